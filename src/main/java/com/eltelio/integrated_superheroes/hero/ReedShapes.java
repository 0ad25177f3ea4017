/*
 * Runs a hero's shape abilities: a wheel choice stored per player, a right-click that either ends
 * the active shape or starts the chosen one, and per-tick server and client handlers that keep or
 * end each shape. Each start method records a named state in the player's PlayerData, syncs it,
 * and puts side data in static UUID-keyed maps (anchors, seats, bridges, ball deadlines, sling
 * counters). end is the one teardown path and undoes all of these at once. The server tick checks
 * each state's exit conditions and otherwise runs its effect (bridge squish, pogo stomp, ball
 * hits, sling launch), while the client tick drives pogo, boat and ball motion for the local
 * player. The maps are shared by all players, and clear removes a player's entries, including the
 * wheel choice.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.registry.HeroEntities;
import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Mister Fantastic is the shape-shifter. Right-click ({@link #use(ServerPlayer, int)}) fires whichever
 * shape is the one currently selected from the abilities wheel.
 */
public final class ReedShapes {
    /**
     * Option ids shared by OPTIONS, the SELECTED map and the switch in use, so a new shape needs a
     * matching id in all three.
     */
    public static final String ABILITY = "shape_shift";
    public static final String USE_ABILITY = "use_shape";
    public static final String PARACHUTE = "parachute";
    public static final String BOAT = "boat";
    public static final String SOFA = "sofa";
    public static final String BRIDGE = "bridge";
    public static final String SLINGSHOT = "slingshot";
    public static final String BALL = "bouncy_ball";
    public static final String NECK = "periscope_neck";
    public static final String POGO = "pogo_stick";
    public static final String STILTS = "stilts";

    /**
     * State names written into PlayerData; has() and tick test them, and end removes each one it
     * finds.
     */
    public static final String BOAT_STATE = "integrated_superheroes_boat";
    public static final String SOFA_STATE = "integrated_superheroes_sofa";
    public static final String BRIDGE_STATE = "integrated_superheroes_bridge";
    public static final String BALL_STATE = "integrated_superheroes_ball";
    public static final String NECK_STATE = "integrated_superheroes_neck";
    public static final String POGO_STATE = "integrated_superheroes_pogo";
    public static final String STILTS_STATE = "integrated_superheroes_stilts";

    /**
     * Fixed modifier ids let addModifier skip a modifier that is already present and
     * removeModifier find it again; ROOTED is shared by sofa and bridge.
     */
    private static final ResourceLocation ROOTED = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "reed_rooted");
    private static final ResourceLocation STILT_STEP = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "reed_stilt_step");
    private static final ResourceLocation STILT_STRIDE = ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "reed_stilt_stride");
    /**
     * Wheel entries in display order, each pairing an option id with a label and an icon item;
     * label() searches this list.
     */
    private static final List<HeroWheels.Option> OPTIONS = List.of(
        new HeroWheels.Option(BOAT, "Boat", () -> Items.OAK_BOAT),
        new HeroWheels.Option(SOFA, "Sofa", () -> Items.RED_WOOL),
        new HeroWheels.Option(BRIDGE, "Bridge", () -> Items.OAK_SLAB),
        new HeroWheels.Option(SLINGSHOT, "Slingshot", () -> Items.STRING),
        new HeroWheels.Option(BALL, "Bouncy Ball", () -> Items.SLIME_BALL),
        new HeroWheels.Option(NECK, "Periscope Neck", () -> Items.SPYGLASS),
        new HeroWheels.Option(PARACHUTE, "Parachute", () -> Items.FEATHER),
        new HeroWheels.Option(POGO, "Pogo Stick", () -> Items.PISTON),
        new HeroWheels.Option(STILTS, "Stilts", () -> Items.BAMBOO));
    /**
     * Start position of the sofa, bridge or neck shape; tick ends the shape when the player drifts
     * too far from it.
     */
    private static final Map<UUID, Vec3> ANCHORS = new HashMap<>();
    private static final Map<UUID, String> SELECTED = new HashMap<>();
    /**
     * Game-time tick at which the bouncy ball expires.
     */
    private static final Map<UUID, Long> BALL_UNTIL = new HashMap<>();
    /**
     * Pull-back ticks done so far for a slingshot in progress; having an entry at all means a shot
     * is pending.
     */
    private static final Map<UUID, Integer> SLINGS = new HashMap<>();
    /**
     * Seat entity spawned for the sofa or boat, so end can discard it.
     */
    private static final Map<UUID, FantasticSeat> SEATS = new HashMap<>();
    /**
     * Placed barrier positions and deadline for each player's active bridge.
     */
    private static final Map<UUID, Bridge> BRIDGES = new HashMap<>();
    /**
     * Last game time each entity, keyed by its integer entity id, passed ready(); pogo, ball and
     * bridge all share this one map.
     */
    private static final Map<Integer, Long> LAST_HIT = new HashMap<>();
    /**
     * Velocity the client set on the previous tick while the ball is active; bounces reflect this
     * value.
     */
    private static final Map<UUID, Vec3> CLIENT_LAST_MOTION = new HashMap<>();
    private ReedShapes() {
    }

    /**
     * Falls back to the raw id when no option matches, so label("x") returns "x".
     */
    private static String label(String option) {
        return OPTIONS.stream().filter(entry -> entry.id().equals(option)).map(HeroWheels.Option::label).findFirst().orElse(option);
    }

    /**
     * Only records the choice; the shape starts later, when use runs.
     */
    private static void select(ServerPlayer player, String option) {
        SELECTED.put(player.getUUID(), option);
        player.displayClientMessage(Component.literal("§9Shape selected: " + label(option)), true);
        HeroFx.play(player, SoundEvents.SLIME_SQUISH_SMALL, 0.8F, 1.3F);
    }

    public static HeroWheels.Wheel wheel() {
        // The predicate accepts every player and option, so all nine shapes can always be picked.
        return new HeroWheels.Wheel(ABILITY, OPTIONS, (player, option) -> true, ReedShapes::select);
    }

    public static boolean has(Player player, String state) {
        // Both checks must pass, so a state left on a non-Reed player counts as inactive.
        return MrFantasticPower.isReed(player) && HeroPowers.data(player).hasState(state);
    }

    public static FantasticSeat seat(Player player) {
        // A seat that was removed elsewhere yields null, but its stale entry stays in the map
        // until end runs.
        FantasticSeat seat = SEATS.get(player.getUUID());
        return seat != null && !seat.isRemoved() ? seat : null;
    }

    /**
     * Right-click fires whichever shape is currently selected on the wheel, or ends the shape that is
     * currently out.
     */
    public static double use(ServerPlayer player, int slot) {
        // If any shape was active, this right-click only ends it and returns 0.5 instead of
        // starting the selected shape.
        if (end(player) != null) {
            HeroFx.play(player, SoundEvents.SLIME_SQUISH_SMALL, 1.0F, 0.8F);
            return 0.5;
        }
        // With no wheel choice yet, the slingshot is used.
        String option = SELECTED.getOrDefault(player.getUUID(), SLINGSHOT);
        boolean fired = switch (option) {
            case SOFA -> startSofa(player);
            case BRIDGE -> startBridge(player);
            case SLINGSHOT -> startSlingshot(player);
            case BALL -> startBall(player);
            case NECK -> startNeck(player);
            case PARACHUTE -> startParachute(player);
            case POGO -> startPogo(player);
            case STILTS -> startStilts(player);
            case BOAT -> startBoat(player);
            default -> false;
        };
        // A refused start (for example sofa while airborne) has already messaged the player and
        // returns 0.0 with no effects.
        if (!fired) return 0.0;
        player.displayClientMessage(Component.literal("§9" + label(option) + "!"), true);
        HeroFx.play(player, SoundEvents.SLIME_SQUISH, 1.0F, 0.9F + player.getRandom().nextFloat() * 0.4F);
        player.serverLevel().sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.SLIME_BALL)),
            player.getX(), player.getY() + 1.0D, player.getZ(), 12, 0.4D, 0.5D, 0.4D, 0.05D);
        // The slingshot has its own config value; every other shape shares one.
        return SLINGSHOT.equals(option) ? MarvelBalanceConfig.SLINGSHOT_COOLDOWN.get() : MarvelBalanceConfig.SHAPE_COOLDOWN.get();
    }

    /**
     * Ends whatever's active and returns which one was, if any, so the caller can message the player.
     * {@link #clear} discards the return.
     */
    public static String end(ServerPlayer player) {
        // Each state found overwrites previous, so if several were set at once the last checked
        // (stilts) is the one returned.
        String previous = null;
        // The seat leaves the map first; riders are ejected before the entity is discarded.
        FantasticSeat seat = SEATS.remove(player.getUUID());
        if (seat != null) {
            seat.ejectPassengers();
            seat.discard();
        }
        PlayerData data = HeroPowers.data(player);
        boolean changed = false;
        if (data.hasState(SOFA_STATE)) {
            data.removeState(SOFA_STATE);
            // The sofa rooted the player, so its speed modifier must go with the state.
            removeModifier(player, Attributes.MOVEMENT_SPEED, ROOTED);
            previous = SOFA;
            changed = true;
        }
        if (data.hasState(BOAT_STATE)) {
            data.removeState(BOAT_STATE);
            previous = BOAT;
            changed = true;
        }
        if (data.hasState(BRIDGE_STATE)) {
            data.removeState(BRIDGE_STATE);
            removeModifier(player, Attributes.MOVEMENT_SPEED, ROOTED);
            // Releases the temporary barrier blocks and tells clients the bridge is gone.
            clearBridge(player);
            previous = BRIDGE;
            changed = true;
        }
        if (data.hasState(BALL_STATE)) {
            data.removeState(BALL_STATE);
            previous = BALL;
            changed = true;
        }
        if (data.hasState(NECK_STATE)) {
            data.removeState(NECK_STATE);
            previous = NECK;
            changed = true;
        }
        if (data.hasState("integrated_superheroes_parachute")) {
            data.removeState("integrated_superheroes_parachute");
            previous = PARACHUTE;
            changed = true;
        }
        if (data.hasState(POGO_STATE)) {
            data.removeState(POGO_STATE);
            previous = POGO;
            changed = true;
        }
        if (data.hasState(STILTS_STATE)) {
            data.removeState(STILTS_STATE);
            // Stilts added two modifiers, and both are taken off here.
            removeModifier(player, Attributes.STEP_HEIGHT, STILT_STEP);
            removeModifier(player, Attributes.MOVEMENT_SPEED, STILT_STRIDE);
            previous = STILTS;
            changed = true;
        }
        // Anchors and ball deadlines are dropped even when no state was set, so nothing is left
        // over for the next shape.
        ANCHORS.remove(player.getUUID());
        BALL_UNTIL.remove(player.getUUID());
        // Syncs only when a state was removed, so ending with nothing active sends no update.
        if (changed) PlayerData.sync(player);
        return previous;
    }


    public static void clear(ServerPlayer player) {
        // Beyond end, also drops a pending slingshot and the wheel choice, so the next use falls
        // back to the slingshot.
        end(player);
        SLINGS.remove(player.getUUID());
        SELECTED.remove(player.getUUID());
    }

    private static void addModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        // A missing attribute instance is ignored, and the hasModifier check makes repeated calls
        // add the modifier once; transient modifiers are not saved with the player.
        var instance = player.getAttribute(attribute);
        if (instance != null && !instance.hasModifier(id)) instance.addTransientModifier(new AttributeModifier(id, amount, operation));
    }

    private static void removeModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id) {
        var instance = player.getAttribute(attribute);
        if (instance != null) instance.removeModifier(id);
    }

    private static void root(ServerPlayer player) {
        // ADD_MULTIPLIED_TOTAL with -1.0 scales final speed by (1 - 1) = 0, so the player cannot
        // walk while rooted.
        addModifier(player, Attributes.MOVEMENT_SPEED, ROOTED, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static void spawnSeat(ServerPlayer player, boolean sofa) {
        // If create returns null nothing spawns, yet the calling start method still reports
        // success.
        FantasticSeat seat = HeroEntities.FANTASTIC_SEAT.get().create(player.serverLevel());
        if (seat == null) return;
        seat.setSofa(sofa);
        seat.setOwner(player);
        // The seat takes the player's position and yaw with zero pitch.
        seat.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0.0F);
        player.serverLevel().addFreshEntity(seat);
        SEATS.put(player.getUUID(), seat);
    }

    private static boolean startSofa(ServerPlayer player) {
        // Requires ground, then sets the state, anchors at the current position, roots the player
        // and spawns a sofa-type seat.
        if (!player.onGround()) {player.displayClientMessage(Component.literal("§7Stand on the ground first."), true); return false;}
        HeroPowers.data(player).addState(SOFA_STATE);
        PlayerData.sync(player);
        ANCHORS.put(player.getUUID(), player.position());
        root(player);
        spawnSeat(player, true);
        return true;
    }

    private static boolean startBoat(ServerPlayer player) {
        // Requires water; no anchor or rooting, and tick ends the boat on sneak or on dry ground.
        if (!player.isInWater()) {
            player.displayClientMessage(Component.literal("§7Get in the water first."), true);
            return false;
        }
        HeroPowers.data(player).addState(BOAT_STATE);
        PlayerData.sync(player);
        spawnSeat(player, false);
        return true;
    }

    private static boolean startBridge(ServerPlayer player) {
        if (!player.onGround()) {player.displayClientMessage(Component.literal("§7Stand on the ground first."), true); return false;}
        ServerLevel level = player.serverLevel();
        Direction direction = player.getDirection();
        BlockPos feet = player.blockPosition();
        int length = 0;
        // Counts clear columns ahead: each needs no collision at foot and head height. With a
        // length limit of 6 and a wall at the fourth column, the loop breaks at i=4, leaving
        // length 3.
        for (int i = 1; i <= MarvelBalanceConfig.BRIDGE_LENGTH.get(); i++) {
            BlockPos column = feet.relative(direction, i);
            if (!level.getBlockState(column).getCollisionShape(level, column).isEmpty()
                || !level.getBlockState(column.above()).getCollisionShape(level, column.above()).isEmpty()) break;
            length = i;
        }
        // One clear column is not enough; at least two are needed.
        if (length < 2) {
            player.displayClientMessage(Component.literal("§7No room to stretch out."), true);
            return false;
        }
        // Seconds to ticks at 20 per second, so 3.0 seconds gives 60 ticks.
        int ticks = (int) (MarvelBalanceConfig.BRIDGE_SECONDS.get() * 20.0D);
        List<BlockPos> blocks = new ArrayList<>();
        for (int i = 1; i <= length; i++) {
            BlockPos below = feet.relative(direction, i).below();
            // Barriers go one block below each clear column and outlive the bridge by 40 ticks;
            // only positions that placeOver accepted are remembered for release.
            if (TempBlocks.placeOver(level, player, below, Blocks.BARRIER.defaultBlockState(), ticks + 40))
                blocks.add(below.immutable());
        }
        Vec3 start = Vec3.atBottomCenterOf(feet);
        // Centers the player on their block and turns them to face the bridge, keeping height and
        // pitch.
        player.connection.teleport(start.x, player.getY(), start.z, direction.toYRot(), player.getXRot());
        // The end lies length + 0.5 blocks from the start center, at the far edge of the last
        // column; length 3 facing east gives start.x + 3.5.
        Vec3 end = start.add(direction.getStepX() * (length + 0.5D), 0.0D, direction.getStepZ() * (length + 0.5D));
        HeroPowers.data(player).addState(BRIDGE_STATE);
        PlayerData.sync(player);
        // The anchor uses the centered X and Z, so the 0.6 drift limit in tick is measured from
        // the block center.
        ANCHORS.put(player.getUUID(), new Vec3(start.x, player.getY(), start.z));
        root(player);
        // The deadline is absolute game time, compared in tick against the current time.
        BRIDGES.put(player.getUUID(), new Bridge(level, blocks, end, level.getGameTime() + ticks));
        // Sends clients the bridge end and its duration in ticks.
        MrFantasticPower.send(player, MrFantasticPower.BRIDGE, end, ticks);
        return true;
    }

    private static void clearBridge(ServerPlayer player) {
        // Releases only the recorded blocks; the zero-duration message is sent even when no bridge
        // was stored.
        Bridge bridge = BRIDGES.remove(player.getUUID());
        if (bridge != null)
            bridge.blocks().forEach(pos -> TempBlocks.release(bridge.level(), pos));
        MrFantasticPower.send(player, MrFantasticPower.BRIDGE, player.position(), 0);
    }

    /**
     * The level is kept so blocks are released in the world they were placed in.
     */
    private record Bridge(ServerLevel level, List<BlockPos> blocks, Vec3 end, long until) {
    }

    private static boolean startStilts(ServerPlayer player) {
        // Refused in water; adds step height as a flat amount and speed as a multiplier on the
        // total.
        if (player.isInWater()) {player.displayClientMessage(Component.literal("§7Get out of the water first."), true); return false;}
        HeroPowers.data(player).addState(STILTS_STATE);
        PlayerData.sync(player);
        addModifier(player, Attributes.STEP_HEIGHT, STILT_STEP, MarvelBalanceConfig.STILTS_STEP_HEIGHT.get(), AttributeModifier.Operation.ADD_VALUE);
        addModifier(player, Attributes.MOVEMENT_SPEED, STILT_STRIDE, MarvelBalanceConfig.STILTS_SPEED_BONUS.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        return true;
    }

    private static boolean startParachute(ServerPlayer player) {
        // No precondition: only the state is set and synced.
        HeroPowers.data(player).addState("integrated_superheroes_parachute");
        PlayerData.sync(player);
        return true;
    }

    private static boolean startSlingshot(ServerPlayer player) {
        // Starts the pull-back counter at 0; tickSling does the stretching and the launch.
        SLINGS.put(player.getUUID(), 0);
        MrFantasticPower.send(player, MrFantasticPower.SLING, player.position(), 12);
        HeroFx.play(player, SoundEvents.CROSSBOW_LOADING_MIDDLE.value(), 1.0F, 0.8F);
        return true;
    }

    private static boolean startBall(ServerPlayer player) {
        HeroPowers.data(player).addState(BALL_STATE);
        PlayerData.sync(player);
        // Deadline in game ticks, seconds times 20.
        BALL_UNTIL.put(player.getUUID(), player.serverLevel().getGameTime()
            + (long) (MarvelBalanceConfig.BALL_SECONDS.get() * 20.0D));
        // Direction comes from yaw alone with pitch 0, so the hop is 0.7 forward and 0.7 up
        // whatever the look angle.
        Vec3 look = Vec3.directionFromRotation(0.0F, player.getYRot());
        player.setDeltaMovement(look.x * 0.7D, 0.7D, look.z * 0.7D);
        // Marks the velocity to be sent to the client.
        player.hurtMarked = true;
        return true;
    }

    private static boolean startNeck(ServerPlayer player) {
        // Only sets the state and an anchor; tick ends it once the player moves more than 0.4
        // blocks sideways.
        HeroPowers.data(player).addState(NECK_STATE);
        PlayerData.sync(player);
        ANCHORS.put(player.getUUID(), player.position());
        return true;
    }

    private static boolean startPogo(ServerPlayer player) {
        // Requires ground; the first bounce replaces vertical velocity and keeps horizontal
        // motion.
        if (!player.onGround()) {player.displayClientMessage(Component.literal("§7Stand on the ground first."), true); return false;}
        HeroPowers.data(player).addState(POGO_STATE);
        PlayerData.sync(player);
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, MarvelBalanceConfig.POGO_BOUNCE.get(), motion.z);
        player.hurtMarked = true;
        return true;
    }

    /** Extra bounce off the pogo stick, applied on the local client when the player jumps. */
    public static void jump(Player player) {
        // Runs only on the client for the local player with an active pogo, replacing vertical
        // speed with the boost value.
        if (!player.level().isClientSide() || !player.isLocalPlayer() || !has(player, POGO_STATE)) return;
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, MarvelBalanceConfig.POGO_BOOST_BOUNCE.get(), motion.z);
    }

    public static void tick(ServerPlayer player) {
        // The slingshot advances every tick, whatever shape state is set.
        tickSling(player);
        PlayerData data = HeroPowers.data(player);
        // Read once; every check below also needs its state, and end removes all states, so later
        // checks skip after an earlier one has ended the shape.
        Vec3 anchor = ANCHORS.get(player.getUUID());
        // Sofa ends on a missing anchor, sneaking, rising more than 0.6 above the start, or
        // drifting more than 1 block sideways.
        if (data.hasState(SOFA_STATE) && (anchor == null || player.isShiftKeyDown()
            || player.getY() > anchor.y + 0.6D || horizontal(player.position(), anchor) > 1.0D)) {
            end(player);
        }
        // Since && binds tighter than ||, the boat ends on sneak, or when the player is both out
        // of water and on the ground.
        if (data.hasState(BOAT_STATE) && (player.isShiftKeyDown() || !player.isInWater() && player.onGround())) {
            end(player);
        }
        if (data.hasState(BRIDGE_STATE)) {
            Bridge bridge = BRIDGES.get(player.getUUID());
            // Bridge ends without its record or anchor, on sneak, after 0.6 blocks of drift, or at
            // the deadline; otherwise walkers on it are checked.
            if (bridge == null || anchor == null || player.isShiftKeyDown() || horizontal(player.position(), anchor) > 0.6D
                || player.serverLevel().getGameTime() >= bridge.until()) end(player);
            else tickBridge(player, anchor, bridge);
        }
        // Neck ends without an anchor, on sneak, or after 0.4 blocks of sideways drift.
        if (data.hasState(NECK_STATE) && (anchor == null || player.isShiftKeyDown() || horizontal(player.position(), anchor) > 0.4D)) {
            end(player);
        }
        if (data.hasState(POGO_STATE)) {
            // Pogo ends on sneak, in water, when riding or when flying; otherwise stomping is
            // checked.
            if (player.isShiftKeyDown() || player.isInWater() || player.isPassenger() || player.getAbilities().flying) end(player);
            else tickPogo(player);
        }
        // Stilts end on the same four conditions as the pogo.
        if (data.hasState(STILTS_STATE) && (player.isShiftKeyDown() || player.isInWater() || player.isPassenger() || player.getAbilities().flying)) {
            end(player);
        }
        if (data.hasState(BALL_STATE)) {
            Long until = BALL_UNTIL.get(player.getUUID());
            // Ball ends without a deadline, once it expires, or on sneak; otherwise contact hits
            // are checked.
            if (until == null || player.serverLevel().getGameTime() >= until || player.isShiftKeyDown()) end(player);
            else tickBall(player);
        }
    }

    /** Drives Mister Fantastic's wheel-held shapes locally so they feel instant. */
    public static void tickClient(Player player) {
        // Motion is set only for the local player on the client side.
        if (!player.level().isClientSide() || !player.isLocalPlayer()) return;
        if (has(player, POGO_STATE)) tickPogoClient(player);
        if (has(player, BOAT_STATE)) tickBoatClient(player);
        // Clearing the remembered motion means a later ball starts without bouncing off stale
        // velocity.
        if (!has(player, BALL_STATE)) {
            CLIENT_LAST_MOTION.remove(player.getUUID());
            return;
        }
        // Kept-momentum bouncing: on landing or hitting a wall, reflect the previous tick's velocity
        // with some loss, so the ball slowly settles instead of stopping dead.
        Vec3 motion = player.getDeltaMovement();
        Vec3 last = CLIENT_LAST_MOTION.get(player.getUUID());
        double vx = motion.x, vy = motion.y, vz = motion.z;
        if (last != null) {
            // Bounces only after falling faster than 0.2 per tick; landing at last.y = -0.8 gives
            // 0.8 * 0.85 + 0.15 = 0.83 up, capped at 1.4.
            if (player.onGround() && last.y < -0.2D) vy = Math.min(1.4D, (-last.y) * 0.85D + 0.15D);
            if (player.horizontalCollision) {
                double moveX = player.getX() - player.xo;
                double moveZ = player.getZ() - player.zo;
                // A wall is inferred per axis when actual movement fell below half the previous
                // velocity; last.x = 0.6 with 0.1 moved gives vx = -0.54.
                if (Math.abs(moveX) < Math.abs(last.x) * 0.5D) vx = -last.x * 0.9D;
                if (Math.abs(moveZ) < Math.abs(last.z) * 0.5D) vz = -last.z * 0.9D;
            }
        }
        // Gentle forward control so the ball isn't purely random, with a top-speed cap so it can't take off.
        Vec3 push = Vec3.directionFromRotation(0.0F, player.getYRot()).scale(0.05D);
        vx += push.x;
        vz += push.z;
        // The cap keeps direction; vx 0.9 and vz 0.6 give 1.08, scaled to 0.75 and 0.5.
        double horizontal = Math.sqrt(vx * vx + vz * vz);
        if (horizontal > 0.9D) {
            vx = vx / horizontal * 0.9D;
            vz = vz / horizontal * 0.9D;
        }
        player.setDeltaMovement(vx, vy, vz);
        // Bouncing never builds up fall damage.
        player.fallDistance = 0.0F;
        // The adjusted velocity is stored, so the next bounce reflects what was actually set.
        CLIENT_LAST_MOTION.put(player.getUUID(), new Vec3(vx, vy, vz));
    }

    private static void tickPogoClient(Player player) {
        Vec3 motion = player.getDeltaMovement();
        // Re-bounces only on the ground while not rising, so upward motion after a bounce is left
        // alone.
        double y = player.onGround() && motion.y <= 0.0D ? MarvelBalanceConfig.POGO_BOUNCE.get() : motion.y;
        double vx = motion.x;
        double vz = motion.z;
        // Forward input only adds 0.04 per tick along the yaw, and horizontal speed is capped at
        // 0.6 blocks per tick.
        if (player.zza > 0.0F) {
            Vec3 push = Vec3.directionFromRotation(0.0F, player.getYRot()).scale(0.04D);
            vx += push.x;
            vz += push.z;
        }
        double horizontal = Math.sqrt(vx * vx + vz * vz);
        if (horizontal > 0.6D) {
            vx = vx / horizontal * 0.6D;
            vz = vz / horizontal * 0.6D;
        }
        player.setDeltaMovement(vx, y, vz);
        player.fallDistance = 0.0F;
    }

    private static void tickBoatClient(Player player) {
        // Out of water the boat leaves motion untouched.
        if (!player.isInWater()) return;
        Vec3 motion = player.getDeltaMovement();
        // Buoyancy is proportional to how far the water surface is above 0.35 on the player: fluid
        // height 0.6 gives 0.1 up, 0.2 gives -0.06, clamped to -0.08..0.1.
        double buoyant = (player.getFluidHeight(FluidTags.WATER) - 0.35D) * 0.4D;
        double y = Mth.clamp(buoyant, -0.08D, 0.1D);
        double max = MarvelBalanceConfig.BOAT_SPEED.get();
        // Forward input adds 20% of the top speed each tick, backward subtracts 10%, no input adds
        // nothing; the sum is then capped at the top speed.
        double thrust = player.zza > 0.0F ? max * 0.2D : player.zza < 0.0F ? -max * 0.1D : 0.0D;
        Vec3 forward = Vec3.directionFromRotation(0.0F, player.getYRot());
        double x = motion.x + forward.x * thrust;
        double z = motion.z + forward.z * thrust;
        double horizontal = Math.sqrt(x * x + z * z);
        if (horizontal > max) {
            x = x / horizontal * max;
            z = z / horizontal * max;
        }
        player.setDeltaMovement(x, y, z);
        player.fallDistance = 0.0F;
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        // Distance on the X/Z plane only; height differences are ignored.
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** True once per {@code gap} ticks per entity, so a sustained overlap hurts on a cadence. */
    private static boolean ready(Entity entity, long now, long gap) {
        // Records the time only when it returns true, so a blocked call does not restart the wait.
        Long last = LAST_HIT.get(entity.getId());
        if (last != null && now - last < gap) return false;
        LAST_HIT.put(entity.getId(), now);
        // Past 256 entries, entries older than 200 ticks are pruned; every gap passed here is at
        // most 20, so pruning never blocks a ready entity.
        if (LAST_HIT.size() > 256) LAST_HIT.values().removeIf(time -> now - time > 200L);
        return true;
    }

    /** Walkers on the bridge make it squish, at most once a second per walker. */
    private static void tickBridge(ServerPlayer player, Vec3 anchor, Bridge bridge) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Box spans anchor to end, widened 0.5 on X and Z and raised 1 block, catching grounded
        // living entities other than the player.
        AABB path = new AABB(anchor, bridge.end()).inflate(0.5D, 0.0D, 0.5D).expandTowards(0.0D, 1.0D, 0.0D);
        for (LivingEntity walker : level.getEntitiesOfClass(LivingEntity.class, path,
                entity -> entity != player && entity.isAlive() && entity.onGround())) {
            // Per-walker 20-tick gap; the squish plays at the walker and a hurt sound at the
            // player.
            if (!ready(walker, now, 20L)) continue;
            HeroFx.play(walker, SoundEvents.SLIME_SQUISH_SMALL, 0.8F, 0.6F);
            HeroFx.play(player, SoundEvents.PLAYER_HURT, 0.5F, 0.8F + player.getRandom().nextFloat() * 0.3F);
        }
    }

    /**
     * The pogo is for stomping: a downward hit on anything at foot level hurts it as the wielder and
     * bounces them back up.
     */
    private static void tickPogo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Landing sound at most every 6 ticks, using the player's own entry in LAST_HIT.
        if (player.onGround() && ready(player, now, 6L))
            HeroFx.play(player, SoundEvents.SLIME_JUMP_SMALL, 0.7F, 0.9F + player.getRandom().nextFloat() * 0.3F);
        // Stomps only while falling faster than 0.05 blocks per tick.
        if (player.getY() - player.yOld >= -0.05D) return;
        float damage = MarvelBalanceConfig.POGO_STOMP_DAMAGE.get().floatValue();
        // One-block-wide box from 0.8 below the feet to 0.2 above; the filter keeps targets whose
        // top is at most 0.4 above the feet.
        AABB feet = new AABB(player.getX() - 0.5D, player.getY() - 0.8D, player.getZ() - 0.5D,
            player.getX() + 0.5D, player.getY() + 0.2D, player.getZ() + 0.5D);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, feet,
                entity -> entity != player && entity.isAlive() && entity.getBoundingBox().maxY <= player.getY() + 0.4D)) {
            // Each target can be stomped once per 10 ticks; the break limits a tick to one stomp
            // and one boost bounce.
            if (!ready(target, now, 10L)) continue;
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x, MarvelBalanceConfig.POGO_BOOST_BOUNCE.get(), motion.z);
            player.hurtMarked = true;
            HeroFx.play(target, SoundEvents.SLIME_ATTACK, 1.2F, 0.6F);
            level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.SLIME_BALL)),
                target.getX(), target.getBoundingBox().maxY, target.getZ(), 10, 0.3D, 0.1D, 0.3D, 0.1D);
            break;
        }
    }

    /** Rolling hurts: anything the ball touches while it moves fast enough is hit and knocked away. */
    private static void tickBall(ServerPlayer player) {
        // Speed is the actual position change this tick; below 0.2 blocks per tick the ball does
        // no harm.
        double speed = Math.sqrt(Math.pow(player.getX() - player.xo, 2.0D) + Math.pow(player.getZ() - player.zo, 2.0D));
        if (speed < 0.2D) return;
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        float damage = MarvelBalanceConfig.BALL_DAMAGE.get().floatValue();
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(0.4D),
                entity -> entity != player && entity.isAlive())) {
            // Each target is hit at most once per 10 ticks, then pushed 1.2 away from the player
            // horizontally and 0.45 up.
            if (!ready(target, now, 10L)) continue;
            HeroAbilities.runAsAbilityDamage(() -> target.hurt(player.damageSources().playerAttack(player), damage));
            Vec3 push = target.position().subtract(player.position()).normalize().scale(1.2D);
            target.setDeltaMovement(push.x, 0.45D, push.z);
            target.hurtMarked = true;
            HeroFx.play(target, SoundEvents.SLIME_ATTACK, 1.2F, 0.6F);
        }
    }

    /** Draw-and-fire chain: 8 visible stretch ticks, then a launch along the look vector with a little up. */
    private static void tickSling(ServerPlayer player) {
        Integer ticks = SLINGS.get(player.getUUID());
        if (ticks == null) return;
        Vec3 look = player.getLookAngle();
        // Counter values 0 to 7 pull the player back at 0.12 against the look direction, keeping
        // vertical speed; the ninth tick, with the counter at 8, launches.
        if (ticks < 8) {
            SLINGS.put(player.getUUID(), ticks + 1);
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(-look.x * 0.12D, motion.y, -look.z * 0.12D);
            player.hurtMarked = true;
            return;
        }
        // The entry goes before launching, so each shot fires once.
        SLINGS.remove(player.getUUID());
        double speed = MarvelBalanceConfig.SLINGSHOT_SPEED.get();
        // Launch is look times speed plus 0.45 up; speed 2 looking level gives 2 horizontally and
        // 0.45 vertically.
        player.setDeltaMovement(look.x * speed, look.y * speed + 0.45D, look.z * speed);
        player.hurtMarked = true;
        HeroFx.play(player, SoundEvents.CROSSBOW_SHOOT, 1.2F, 0.7F);
        HeroFx.play(player, SoundEvents.SLIME_JUMP, 1.0F, 1.5F);
    }
}
