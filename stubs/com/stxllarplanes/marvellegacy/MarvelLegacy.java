// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy;

import com.stxllarplanes.marvellegacy.client.renderer.WebLineRenderer;
import com.stxllarplanes.marvellegacy.client.renderer.WebNetRenderer;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.event.PlayerLandingEvent;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.init.CreativeTabRegistry;
import com.stxllarplanes.marvellegacy.init.EffectRegistry;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;
import com.stxllarplanes.marvellegacy.init.ModKeyMappings;
import com.stxllarplanes.marvellegacy.network.MarvelLegacyNetwork;
import com.stxllarplanes.marvellegacy.power.SpiderPowers;
import com.stxllarplanes.marvellegacy.power.WolverinePowers;
import com.stxllarplanes.marvellegacy.power.wolverineattacks.WolverineAttacks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/** The mod object: binds the registries, the payloads, the config and the game-bus listeners. */
@Mod(MarvelLegacy.MODID)
public class MarvelLegacy {
    public static final String MODID = "marvellegacy";

    public MarvelLegacy(IEventBus modEventBus, ModContainer modContainer) {
        ItemRegistry.ITEMS.register(modEventBus);
        CreativeTabRegistry.TABS.register(modEventBus);
        EffectRegistry.EFFECTS.register(modEventBus);
        AttachmentsRegistry.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(MarvelLegacyNetwork::register);
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.SPEC, "marvellegacy-client.toml");

        NeoForge.EVENT_BUS.register(PlayerData.class);
        NeoForge.EVENT_BUS.register(PlayerLandingEvent.class);
        NeoForge.EVENT_BUS.register(SpiderPowers.class);
        NeoForge.EVENT_BUS.register(WolverinePowers.class);
        NeoForge.EVENT_BUS.register(WolverineAttacks.class);
        // Client listeners: their events are only posted where a client runs.
        modEventBus.addListener(ModKeyMappings::registerKeys);
        NeoForge.EVENT_BUS.register(ModKeyMappings.KeyHandler.class);
        NeoForge.EVENT_BUS.register(WebNetRenderer.class);
        NeoForge.EVENT_BUS.register(WebLineRenderer.class);
    }
}
