package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * Hulk body proportions, applied on the client to every transformed player's model.
 *
 * The model's parts are scaled and moved, the body leans forward about the hips,
 * and the amount of change follows both the transformation blend and the
 * player's rage. Raging Hulks also give off gamma particles.
 */
@EventBusSubscriber(modid = "integrated_superheroes", value = Dist.CLIENT)
public final class HulkProportions {
    private HulkProportions() {}

    /** Gamma dust given off around a raging Hulk. */
    private static final DustParticleOptions GAMMA = new DustParticleOptions(new Vector3f(0.35F, 1F, 0.2F), 1.3F);

    // Blended between the un-transformed model and full Hulk so that going green —
    // and going back to normal — is a change you can watch instead of a snap. Rage
    // is smoothed the same way.
    private static final Map<UUID, Blend> BLENDS = new HashMap<>();

    private static final class Blend {
        float hulk;     // 0 human .. 1 Hulk
        float hulkO;
        float rage;     // 0 calm .. 1 full rage
        float rageO;
    }

    // ---------- state ----------

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) { BLENDS.clear(); return; }
        // While paused the blends freeze instead of advancing.
        if (mc.isPaused()) return;

        for (Player player : level.players()) {
            final boolean hulk = HulkPower.isHulk(player);
            Blend blend = BLENDS.get(player.getUUID());
            if (blend == null) {
                // Never allocate a blend for an un-transformed player — most of the
                // players on a server are that, and the map should stay empty.
                if (!hulk) continue;
                blend = new Blend();
                BLENDS.put(player.getUUID(), blend);
            }

            // Last tick's values are kept so pose() can interpolate by the partial tick between
            // them and the current ones.
            blend.hulkO = blend.hulk;
            blend.rageO = blend.rage;
            // Moves at most 0.34 per tick, so a full change takes three ticks: 0.34, 0.68, then
            // clamped to 1.
            blend.hulk = Mth.approach(blend.hulk, hulk ? 1F : 0F, 0.34F);
            // Divided by 100 so that 100 maps to the blend's full rage of 1.
            final float rage = hulk ? HulkPower.clientRage(player) / 100F : 0F;
            // Closes 12% of the remaining gap each tick, so from 0 towards 1 rage reads 0.12, then
            // 0.2256. It never reaches the target exactly.
            blend.rage += (rage - blend.rage) * 0.12F;

            // The 0.01 cut-off is needed because the smoothed rage only approaches 0 and would
            // otherwise keep the entry forever.
            if (!hulk && blend.hulk <= 0F && blend.rage < 0.01F) {
                // Fully returned to normal. Drop the entry so the map empties.
                BLENDS.remove(player.getUUID());
                continue;
            }

            // Gamma follows the raw target rage, not the smoothed value.
            if (hulk) emitGamma(mc, level, player, rage);
        }

        // Drop blends for players who have left so the map does not grow forever.
        BLENDS.keySet().removeIf(id -> level.getPlayerByUUID(id) == null);
    }

    private static void emitGamma(Minecraft mc, ClientLevel level, Player player, float rage) {
        // Only a strongly raging, visible Hulk gives off gamma.
        if (rage < 0.6F || player.isInvisible()) return;
        // Never emit for your own first-person camera — gamma in your face would
        // obscure the world.
        if (player == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson()) return;

        RandomSource r = level.getRandom();
        // Chance rises from 0.2 at 60% rage to 1.0 at full rage; full rage emits two.
        float chance = (rage - 0.6F) / 0.4F * 0.8F + 0.2F;
        // At 0.8 rage the chance is 0.6. Two particles need rage of at least 1.
        int count = r.nextFloat() < chance ? 1 + (rage >= 1F ? 1 : 0) : 0;
        // Orbit radius is 0.6 of the bounding width, just past the box's half-width.
        double orbit = player.getBbWidth() * 0.6D;
        for (int i = 0; i < count; i++) {
            double ang = r.nextDouble() * Math.PI * 2D;
            level.addParticle(GAMMA,
                player.getX() + Math.cos(ang) * orbit,
                player.getY() + r.nextDouble() * player.getBbHeight(),
                player.getZ() + Math.sin(ang) * orbit,
                0D, 0.02D, 0D);
        }
    }

    /** Forget every blend when leaving the world. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        BLENDS.clear();
    }

    // ---------- model ----------

    // Every part that is moved or scaled, each body part next to its overlay layer.
    private static ModelPart[] parts(PlayerModel<?> model) {
        return new ModelPart[] {
            model.head, model.hat, model.body, model.jacket, model.rightArm,
            model.leftArm, model.rightSleeve, model.leftSleeve, model.rightLeg,
            model.leftLeg, model.rightPants, model.leftPants
        };
    }

    // The parts' positions before the transform, so reset() can restore them.
    private static final float[] SAVED = new float[36];
    private static boolean applied = false;

    /**
     * Part i is stored at i*3 (x), i*3+1 (y) and i*3+2 (z), in parts() order: 12 parts, 36 floats.
     * There is one snapshot, so every pose() must be followed by reset() before the model is posed
     * again. Otherwise the next save captures transformed positions.
     */
    private static void save(PlayerModel<?> model) {
        ModelPart[] parts = parts(model);
        for (int i = 0; i < parts.length; i++) {
            SAVED[i * 3] = parts[i].x;
            SAVED[i * 3 + 1] = parts[i].y;
            SAVED[i * 3 + 2] = parts[i].z;
        }
        applied = true;
    }

    /** Put the model back as it was before the transform. */
    public static void reset(PlayerModel<?> model) {
        if (!applied) return;
        ModelPart[] parts = parts(model);
        for (int i = 0; i < parts.length; i++) {
            parts[i].x = SAVED[i * 3];
            parts[i].y = SAVED[i * 3 + 1];
            parts[i].z = SAVED[i * 3 + 2];
            parts[i].xScale = 1F;
            parts[i].yScale = 1F;
            parts[i].zScale = 1F;
        }
        applied = false;
    }

    /**
     * Move or rotate a part before calling this, because the layer copies the part's state here
     * and does not follow later changes.
     */
    private static void scale(ModelPart part, ModelPart layer, float sx, float sy, float sz) {
        part.xScale = sx;  part.yScale = sy;  part.zScale = sz;
        layer.copyFrom(part);
        layer.xScale = sx; layer.yScale = sy; layer.zScale = sz;
    }

    public static void pose(Player player, PlayerModel<?> model, float partial, PoseStack pose) {
        Blend blend = BLENDS.get(player.getUUID());
        if (blend == null) return;

        float h = Mth.lerp(partial, blend.hulkO, blend.hulk);
        // Returning before save() leaves applied false, so reset() does nothing for this player.
        if (h <= 0F) return;

        // Smoothstep: transforming and reverting both ease in and out instead of
        // moving at a constant rate.
        h = h * h * (3F - 2F * h);
        // Rage only shows as far as the transformation has progressed.
        final float r = Mth.lerp(partial, blend.rageO, blend.rage) * h;

        save(model);

        // At full Hulk and full rage, body width is 1.5 and arm width 1.75. legY and headS drop
        // below 1, so legs and head shrink.
        float bodyX = 1F + h * 0.35F + r * 0.15F;
        float bodyY = 1F + h * 0.05F + r * 0.03F;
        float bodyZ = 1F + h * 0.40F + r * 0.15F;
        float armX  = 1F + h * 0.55F + r * 0.20F;
        float armY  = 1F + h * 0.12F + r * 0.05F;
        float armZ  = 1F + h * 0.50F + r * 0.20F;
        float legX  = 1F + h * 0.30F + r * 0.12F;
        float legY  = 1F - h * 0.12F - r * 0.03F;
        float legZ  = 1F + h * 0.30F + r * 0.12F;
        float headS = 1F - h * 0.12F - r * 0.04F;

        // Leaned forward, not upright.
        float lean = (h * 8F + r * 5F) * Mth.DEG_TO_RAD;

        // ---- Body ----
        scale(model.body, model.jacket, bodyX, bodyY, bodyZ);
        // A taller torso ends lower; the legs are moved down by the same amount.
        float bodyBottom = model.body.y + 12F * bodyY;
        // At h=1, r=0: bodyY 1.05, gap 0.6 pixels.
        float legGap = 12F * (bodyY - 1F);

        // ---- Arms ----
        for (boolean right : new boolean[] { true, false }) {
            float s = right ? -1F : 1F;
            ModelPart arm = right ? model.rightArm : model.leftArm;
            ModelPart sleeve = right ? model.rightSleeve : model.leftSleeve;
            // Vanilla places the arm pivot at x=±5, so undo that before placing it
            // against the widened body.
            arm.x = arm.x - s * 5F + s * (4F * bodyX + armX);
            arm.y -= h * 0.6F + r * 0.5F;
            arm.z -= h * 0.5F;
            scale(arm, sleeve, armX, armY, armZ);
        }

        // ---- Legs ----
        for (boolean right : new boolean[] { true, false }) {
            float s = right ? -1F : 1F;
            ModelPart leg = right ? model.rightLeg : model.leftLeg;
            ModelPart pants = right ? model.rightPants : model.leftPants;
            // Set outright rather than offset; at h=0 this is ±1.9.
            leg.x = s * (1.9F + h * 0.7F + r * 0.35F);
            leg.y += legGap;
            // Works against the forward lean applied at the end, so the legs stay roughly upright.
            leg.xRot -= lean;
            scale(leg, pants, legX, legY, legZ);
        }

        // ---- Head: lower and forward ----
        model.head.y += h * 1.6F + r * 0.6F;
        model.head.z -= h * 1.0F + r * 0.5F;
        // Only 70% is countered, so the head keeps part of the lean.
        model.head.xRot -= lean * 0.7F;
        scale(model.head, model.hat, headS, headS, headS);

        // ---- Planting ----
        // Shift the whole model vertically so the transformed feet end up where
        // the untransformed ones were.
        float restY = SAVED[25] + 12F;                     // legs' bottom, untransformed
        // SAVED[25] is the y of part 8, rightLeg; reordering parts() breaks this index.
        float floorY = model.rightLeg.y + 12F * legY;      // legs' bottom, transformed
        float drop = (restY - floorY) / 16F;               // model units -> block units
        if (drop != 0F) pose.translate(0F, drop, 0F);

        // ...then tip the bulk forward about the hips.
        float pivot = bodyBottom / 16F;
        // Translate, rotate, translate back: the turn happens about the hip line, not the model
        // origin.
        pose.translate(0F, pivot, 0F);
        pose.mulPose(Axis.XP.rotation(lean));
        pose.translate(0F, -pivot, 0F);
    }

    /** The width multiplier for the first-person arm. */
    public static float handWidth(Player player) {
        Blend blend = BLENDS.get(player.getUUID());
        if (blend == null || blend.hulk <= 0F) return 1F;
        // Uses the unsmoothed tick value with no partial tick. Full Hulk at full rage gives 1.55.
        return 1F + blend.hulk * 0.40F + blend.rage * blend.hulk * 0.15F;
    }
}
