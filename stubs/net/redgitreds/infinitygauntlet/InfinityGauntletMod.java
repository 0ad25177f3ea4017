// Stand-in for Infinity Gauntlet (not served here): only what integrated_superheroes uses.
package net.redgitreds.infinitygauntlet;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.redgitreds.infinitygauntlet.init.InfinityGauntletModEntities;
import net.redgitreds.infinitygauntlet.init.InfinityGauntletModItems;
import net.redgitreds.infinitygauntlet.init.InfinityGauntletModKeyMappings;
import net.redgitreds.infinitygauntlet.init.InfinityGauntletModMobEffects;
import net.redgitreds.infinitygauntlet.procedures.BaseUIProcProcedure;
import net.redgitreds.infinitygauntlet.procedures.GauntletSlottingProcedure;
import net.redgitreds.infinitygauntlet.procedures.TimeStopProcProcedure;

/** The mod object: binds the effects, puts the per-tick procedures on the game bus and the key mappings on the mod bus. */
@Mod(InfinityGauntletMod.MODID)
public class InfinityGauntletMod {
    public static final String MODID = "infinity_gauntlet";

    public InfinityGauntletMod(IEventBus modEventBus) {
        InfinityGauntletModMobEffects.REGISTRY.register(modEventBus);
        InfinityGauntletModItems.REGISTRY.register(modEventBus);
        InfinityGauntletModEntities.REGISTRY.register(modEventBus);
        modEventBus.addListener(InfinityGauntletModKeyMappings::registerKeyMappings);
        NeoForge.EVENT_BUS.register(TimeStopProcProcedure.class);
        NeoForge.EVENT_BUS.register(BaseUIProcProcedure.class);
        NeoForge.EVENT_BUS.register(GauntletSlottingProcedure.class);
    }
}
