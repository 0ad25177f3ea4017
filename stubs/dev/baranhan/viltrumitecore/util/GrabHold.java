// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Grabs: the tag a held entity carries, where it is held and who holds it. */
public final class GrabHold {
    /** Carried by an entity while a Viltrumite holds it. */
    public static final String GRABBED_TAG = "ViltrumiteGrabbed";

    private GrabHold() {
    }

    /** The grabber's hand: an arm's length along his look from the eyes, half a block down. */
    public static Vec3 handPosition(Player grabber) {
        return grabber.getEyePosition().add(grabber.getLookAngle()).subtract(0.0, 0.5, 0.0);
    }

    /** The player of the entity's level who holds it, or null. */
    @Nullable
    public static Player grabberOf(Entity entity) {
        for (Player player : entity.level().players()) {
            if (player instanceof ViltrumiteCorePlayer core && core.getGrabbedTarget() == entity) {
                return player;
            }
        }
        return null;
    }
}
