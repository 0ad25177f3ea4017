// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.weathersystem.storm;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import weather2.weathersystem.WeatherManagerServer;

/**
 * A cloud storm. Its intensity stage runs from plain rain up through thunder and hail to tornado
 * stages; a player may steer a tornado for a while.
 */
public class StormObject extends WeatherObject {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_THUNDER = 1;
    public static final int STATE_HIGHWIND = 2;
    public static final int STATE_HAIL = 3;
    public static final int STATE_FORMING = 4;
    public static final int STATE_STAGE1 = 5;

    /** Cloud height of each layer. */
    public static List<Integer> layers = List.of(200, 500, 1000);

    public int layer;
    public int levelCurIntensityStage = STATE_NORMAL;
    public int levelStormIntensityMax = STATE_NORMAL;
    public boolean attrib_precipitation;
    public Entity spawnerEntity;
    public Player playerControlled;
    public int playerControlledTimeLeft;
    public final TornadoHelper tornadoHelper = new TornadoHelper(this);

    public StormObject(WeatherManagerServer manager) {
        super(manager);
    }

    /** Records who made the storm. */
    public void setupStorm(Entity spawner) {
        this.spawnerEntity = spawner;
    }

    public void initPositions(Vec3 position) {
        this.pos = position;
    }

    /** Makes it a real, raining storm; the arguments (a player to centre on, a storm to absorb) may be null. */
    public void initRealStorm(Player player, StormObject absorbed) {
        if (player != null) {
            this.pos = new Vec3(player.getX(), this.pos.y, player.getZ());
        }
        if (absorbed != null) {
            this.levelCurIntensityStage = Math.max(this.levelCurIntensityStage, absorbed.levelCurIntensityStage);
        }
        this.attrib_precipitation = true;
    }

    public void setupPlayerControlledTornado(Player player) {
        this.playerControlled = player;
    }

    public void setPlayerControlledTimeLeft(int ticks) {
        this.playerControlledTimeLeft = ticks;
    }
}
