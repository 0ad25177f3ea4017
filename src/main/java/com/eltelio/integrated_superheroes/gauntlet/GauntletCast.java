/*
 * Bundles one ability activation: the caster, the gauntlet stack, the ability, and whether the
 * Infinity tier and crouching apply. Its helpers derive the level and the power scale. They
 * forward cooldown and message calls to GauntletAbilityController, keyed by the ability's stone
 * and index.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public record GauntletCast(ServerPlayer player, ItemStack gauntlet, GauntletAbility ability, boolean infinity,
        boolean crouching) {
    public ServerLevel level() {
        return player.serverLevel();
    }

    public double power() {
        // For example, a powerMultiplier of 2.0 gives 2.0 normally and 3.0 at the Infinity tier.
        return GauntletConfig.powerMultiplier() * (infinity ? 1.5 : 1.0);
    }

    public void cooldown() {
        GauntletAbilityController.addAbilityCooldown(player, ability.stone(), ability.index(),
                ability.cooldownTicks(infinity));
    }

    public void cooldown(int ticks) {
        // An explicit duration is halved at the Infinity tier using integer division, so 15 ticks
        // becomes 7.
        GauntletAbilityController.addAbilityCooldown(player, ability.stone(), ability.index(),
                infinity ? ticks / 2 : ticks);
    }

    public void refundCooldown() {
        // A refund removes the whole cooldown rather than shortening it.
        GauntletAbilityController.clearAbilityCooldown(player, ability.stone(), ability.index());
    }

    public boolean onCooldown() {
        return GauntletAbilityController.isAbilityOnCooldown(player, ability.stone(), ability.index());
    }

    public void message(String key, Object... args) {
        // The key is appended to the gauntlet message prefix, and true shows the text in the
        // action bar instead of chat.
        player.displayClientMessage(Component.translatable("message.integrated_superheroes.gauntlet." + key, args),
                true);
    }
}
