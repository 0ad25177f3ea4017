/*
 * Clears the bindings of four Infinity Gauntlet key mappings by setting each bound one to the
 * unknown key. The key lookup is rebuilt and the options are saved only if at least one mapping
 * changed. A static flag makes every later call return at once, so this runs at most once per
 * class load.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.redgitreds.infinitygauntlet.init.InfinityGauntletModKeyMappings;

public final class LegacyGauntletControls {
    private static boolean legacyMappingsCleared;

    private LegacyGauntletControls() {}

    public static void unbindLegacyMappings(Minecraft minecraft) {
        if (legacyMappingsCleared) {
            return;
        }

        // The flag is set before the loop, so even an exception partway through prevents a second
        // attempt.
        legacyMappingsCleared = true;
        boolean changed = false;
        for (KeyMapping mapping : List.of(
                InfinityGauntletModKeyMappings.GAUNTLET_POWERS,
                InfinityGauntletModKeyMappings.A_SWAP,
                InfinityGauntletModKeyMappings.UI_KEY,
                InfinityGauntletModKeyMappings.SELECT_U_IKEY)) {
            // Already-unbound mappings are skipped, so the options file is not rewritten when
            // nothing changes.
            if (!mapping.isUnbound()) {
                mapping.setKey(InputConstants.UNKNOWN);
                changed = true;
            }
        }

        if (changed) {
            KeyMapping.resetMapping();
            minecraft.options.save();
        }
    }
}
