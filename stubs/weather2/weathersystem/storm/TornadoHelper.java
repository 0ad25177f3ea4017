// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.weathersystem.storm;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Decides which entities a storm's tornado may pick up. */
public class TornadoHelper {
    public final StormObject storm;

    public TornadoHelper(StormObject storm) {
        this.storm = storm;
    }

    /** Anything alive may be grabbed, except creative or spectating players and the storm's own pilot. */
    public boolean canGrabEntity(Entity entity) {
        if (!entity.isAlive() || entity == storm.playerControlled) return false;
        return !(entity instanceof Player player) || !(player.isCreative() || player.isSpectator());
    }

    /** The client's answer to the same question. */
    public boolean canGrabEntityClient(Entity entity) {
        return canGrabEntity(entity);
    }
}
