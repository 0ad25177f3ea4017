// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.mixin;

import dev.baranhan.viltrumitecore.util.ChopImpactManager;
import dev.baranhan.viltrumitecore.util.GrabHold;
import dev.baranhan.viltrumitecore.util.PunchImpactManager;
import dev.baranhan.viltrumitecore.util.ThunderClapManager;
import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteCosmeticsPlayer;
import dev.baranhan.viltrumitecore.util.ViltrumiteStatHolder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Viltrumite Core adds its player state to every player, and each server tick of a player runs the
 * level's punch meteors, bleeding and thunderclaps and holds what the player has grabbed.
 */
@Mixin(Player.class)
public abstract class PlayerEntityCoreMixin implements ViltrumiteCorePlayer, ViltrumiteStatHolder, ViltrumiteCosmeticsPlayer {
    @Inject(method = "aiStep", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        if (((Player) (Object) this).level() instanceof ServerLevel level) {
            PunchImpactManager.tickMeteorPhysics(level);
            ChopImpactManager.tickBleeding(level);
            ThunderClapManager.tickThunderclaps(level);
            tickGrab();
        }
    }

    /** Holds the grabbed entity at the hand, tagged, and keeps a held player from flying; lets go of the dead. */
    private void tickGrab() {
        LivingEntity target = getGrabbedTarget();
        if (target == null) {
            return;
        }
        if (!target.isAlive()) {
            releaseTarget();
            return;
        }
        target.addTag(GrabHold.GRABBED_TAG);
        Vec3 hand = GrabHold.handPosition((Player) (Object) this);
        target.setPos(hand.x, hand.y, hand.z);
        if (target instanceof Player held && held.getAbilities().mayfly) {
            held.getAbilities().mayfly = false;
            held.getAbilities().flying = false;
            held.onUpdateAbilities();
        }
    }

    /** Lets go: the held entity loses the tag, and a held player lands with flight only if he is a Viltrumite. */
    @Override
    public void releaseTarget() {
        LivingEntity target = getGrabbedTarget();
        if (target == null) {
            return;
        }
        grab(null);
        target.removeTag(GrabHold.GRABBED_TAG);
        if (target instanceof Player held) {
            held.getAbilities().mayfly = held instanceof ViltrumiteCorePlayer core && core.isViltrumite();
            held.getAbilities().flying = false;
            held.onUpdateAbilities();
        }
    }
}
