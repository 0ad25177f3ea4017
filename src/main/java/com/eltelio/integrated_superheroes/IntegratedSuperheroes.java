/*
 * The NeoForge mod entry point: the loader constructs it with the mod event bus and container, and
 * the constructor wires config and content in one pass. It registers six config specs, five common
 * and one client-only, each under its own file name. It then hands the mod bus to each registry
 * and event holder, subscribes a compat class on the global game bus, and ends with a villain
 * registration that takes no bus. The static helper builds ids in the mod's namespace.
 */
package com.eltelio.integrated_superheroes;

import com.eltelio.integrated_superheroes.cleanup.CleanupConfig;
import com.eltelio.integrated_superheroes.cleanup.CleanupEvents;
import com.eltelio.integrated_superheroes.compat.InfinityGauntletTestEntityBlocker;
import com.eltelio.integrated_superheroes.gauntlet.GauntletClientConfig;
import com.eltelio.integrated_superheroes.gauntlet.GauntletConfig;
import com.eltelio.integrated_superheroes.hero.HeroContent;
import com.eltelio.integrated_superheroes.hero.IronManEnergy;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;
import com.eltelio.integrated_superheroes.hero.MarvelWeaponConfig;
import com.eltelio.integrated_superheroes.registry.GauntletContent;
import com.eltelio.integrated_superheroes.registry.HeroEntities;
import com.eltelio.integrated_superheroes.registry.ModCreativeTab;
import com.eltelio.integrated_superheroes.registry.ModEffects;
import com.eltelio.integrated_superheroes.registry.ModSounds;
import com.eltelio.integrated_superheroes.registry.SuitEntities;
import com.eltelio.integrated_superheroes.villain.VillainConfig;
import com.eltelio.integrated_superheroes.villain.Villains;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("integrated_superheroes")
public final class IntegratedSuperheroes {

    public static final String MODID = "integrated_superheroes";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * NeoForge injects both arguments when it builds the mod, so this constructor is the only
     * place here that sees the mod bus.
     */
    public IntegratedSuperheroes(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, MarvelBalanceConfig.SPEC, "integrated_superheroes-heroes.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, VillainConfig.SPEC, "integrated_superheroes-villains.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, MarvelWeaponConfig.SPEC, "integrated_superheroes-weapons.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, CleanupConfig.SPEC, "integrated_superheroes-cleanup.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, GauntletConfig.SPEC, "integrated_superheroes-gauntlet.toml");
        modContainer.registerConfig(ModConfig.Type.CLIENT, GauntletClientConfig.SPEC, "integrated_superheroes-gauntlet-client.toml");
        // Each of these calls receives the mod event bus rather than the game bus.
        ModEffects.register(modEventBus);
        ModSounds.register(modEventBus);
        ModCreativeTab.register(modEventBus);
        HeroContent.register(modEventBus);
        SuitEntities.register(modEventBus);
        HeroEntities.register(modEventBus);
        GauntletContent.register(modEventBus);
        IronManEnergy.register(modEventBus);
        CleanupEvents.register(modEventBus);
        // Passing the class rather than an instance means only its static subscriber methods are
        // attached.
        NeoForge.EVENT_BUS.register(InfinityGauntletTestEntityBlocker.class);
        Villains.register();
    }

    /**
     * For example, id("snap") yields integrated_superheroes:snap; a path with characters invalid
     * in a resource path makes fromNamespaceAndPath throw.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
