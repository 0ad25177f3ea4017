package com.eltelio.integrated_superheroes.hero;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side looks of Mr. Fantastic's body: which first-person hand is away on a stretch, and how
 * far a shape moves his eyes.
 */
public final class FantasticClient {
    /** How far the periscope neck lifts his eyes, in blocks. */
    private static final double NECK_RISE = 3.0;
    /** Eye height while rolled up as a bouncy ball. */
    private static final double BALL_EYES = 0.5;
    /** How far his eyes sink while he is spread out as a boat or sofa. */
    private static final double FLAT_DROP = 1.0;

    private FantasticClient() {
    }

    /**
     * True while that arm is stretched out, so the first-person hand is not drawn at the camera.
     * A punch stretches only the main arm; sweeps, slingshots, hammers and bridges use both.
     */
    public static boolean hidesHand(AbstractClientPlayer player, boolean rightArm) {
        if (!MrFantasticPower.isReed(player)) {
            return false;
        }
        MrFantasticPower.Stretch stretch = MrFantasticPower.stretch(player, player.level().getGameTime());
        if (stretch != null) {
            return stretch.mode() != MrFantasticPower.PUNCH || rightArm == (player.getMainArm() == HumanoidArm.RIGHT);
        }
        return MrFantasticPower.bridgeEnd(player) != null;
    }

    /**
     * The camera's vertical shift for the shape he is in: up on the neck or stilts, down as a ball
     * or a boat or sofa, and 0 otherwise.
     */
    public static double cameraOffset(Player player, float partialTick) {
        if (!MrFantasticPower.isReed(player)) {
            return 0.0;
        }
        if (ReedShapes.has(player, ReedShapes.NECK_STATE)) {
            return NECK_RISE;
        }
        if (ReedShapes.has(player, ReedShapes.STILTS_STATE)) {
            // The stilts are as tall as the step height they give.
            return MarvelBalanceConfig.STILTS_STEP_HEIGHT.get();
        }
        if (ReedShapes.has(player, ReedShapes.BALL_STATE)) {
            return BALL_EYES - player.getEyeHeight();
        }
        if (ReedShapes.has(player, ReedShapes.BOAT_STATE) || ReedShapes.has(player, ReedShapes.SOFA_STATE)) {
            return -FLAT_DROP;
        }
        return 0.0;
    }
}
