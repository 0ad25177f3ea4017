/*
 * During common setup, queued as deferred setup work, this unregisters three named classes from
 * the NeoForge event bus so their static handlers stop receiving events. Each class is loaded with
 * initialize set to false, so its static initialisers do not run. Classes that are absent or were
 * never registered are skipped silently.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
public final class LegacyGauntletListeners {
    private static final List<String> DISABLED = List.of(
            "net.redgitreds.infinitygauntlet.procedures.TimeStopProcProcedure",
            "net.redgitreds.infinitygauntlet.procedures.BaseUIProcProcedure",
            "net.redgitreds.infinitygauntlet.procedures.GauntletSlottingProcedure");

    private LegacyGauntletListeners() {
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            for (String name : DISABLED) {
                try {
                    Class<?> dormantClass = Class.forName(name, false, LegacyGauntletListeners.class.getClassLoader());
                    // Passing a Class object removes the static subscriber methods registered for
                    // that class.
                    NeoForge.EVENT_BUS.unregister(dormantClass);
                } catch (ClassNotFoundException | IllegalArgumentException ignored) {
                    // The class is missing or was never registered, so there is nothing to unregister.
                }
            }
        });
    }
}
