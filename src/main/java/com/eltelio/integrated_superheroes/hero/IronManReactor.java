package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Arc reactor: while a full Iron Man suit with Marvel energy is worn, each tick refills every
 * piece up to its mark's reactorCap share of that piece's capacity.
 *
 * A sudden drop in the suit's total FE counts as a weapon or ability use and pauses recharge
 * for a few seconds. Standing still on the ground multiplies the reactor's output.
 */
@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.GAME)
public final class IronManReactor {

    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Example: an 18,750 FE unibeam is well over this, while small per-tick changes stay under it.
     */
    private static final double SPEND_THRESHOLD = 200.0; // per-tick FE drop that counts as a weapon or ability use
    /**
     * Per-player tick state on the server. forget clears all three maps together.
     */
    private static final Map<UUID, Double> LAST_TOTAL = new HashMap<>();
    private static final Map<UUID, Long> PAUSED_UNTIL = new HashMap<>();
    private static final Map<UUID, Vec3> LAST_POSITION = new HashMap<>();

    private IronManReactor() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs only for server players, and only after the suit data has loaded.
        if (!(event.getEntity() instanceof ServerPlayer player) || !IronManSuits.isLoaded()) return;

        UUID id = player.getUUID();
        // Spectators count as suitless, so their state is dropped.
        String suit = player.isSpectator() ? null : IronManSuits.fullSuitId(player);
        var stats = suit == null ? null : IronManSuits.get(suit);
        // No full suit, or a chest piece without Marvel energy: nothing to recharge.
        if (stats == null || !IronManEnergy.hasEnergy(player.getItemBySlot(EquipmentSlot.CHEST))) {
            forget(id);
            return;
        }
        long now = player.serverLevel().getGameTime();
        double total = total(player);

        // A sudden whole-suit drop is an ability or weapon use in real FE; pause recharge for a few seconds.
        Double last = LAST_TOTAL.get(id);
        // Compared with last tick's total, which already includes last tick's regen.
        if (last != null && last - total > SPEND_THRESHOLD) {
            // Seconds to ticks: 3.0 becomes 60. Another spend restarts the pause from the current
            // tick.
            PAUSED_UNTIL.put(id, now + Math.round(IronManEnergy.REACTOR_PAUSE_SECONDS.get() * 20.0));
        }
        Vec3 position = player.position();
        // Recorded every tick, paused or not, so the idle check always compares consecutive ticks.
        Vec3 previous = LAST_POSITION.put(id, position);

        // A player with no entry defaults to 0 and is never paused.
        if (now >= PAUSED_UNTIL.getOrDefault(id, 0L)) {
            double output = stats.reactorOutput().get();
            // Output is FE per tick, split evenly across the four slots; each piece stops at
            // its reactorCap share of its own capacity.
            if (standingStill(player, position, previous)) output *= IronManEnergy.REACTOR_IDLE_MULTIPLIER.get();
            double share = stats.reactorCap().get();
            for (EquipmentSlot slot : SLOTS) {
                ItemStack piece = player.getItemBySlot(slot);
                // Example: capacity 340,000 and share 0.5 make the reactor stop at 170,000.
                double room = IronManEnergy.capacity(piece) * share - IronManEnergy.getFE(piece);
                // Example: output 40 gives each slot up to 10 FE per tick, never past its cap.
                if (room > 0) IronManEnergy.addFE(piece, Math.min(room, output / SLOTS.length));
            }
            total = total(player); // measure regen so it is not mistaken for a spend next tick
        }
        // Stored even while paused, so a continued drain is still compared tick by tick.
        LAST_TOTAL.put(id, total);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.getEntity().getUUID());
    }

    private static void forget(UUID id) {
        LAST_TOTAL.remove(id);
        PAUSED_UNTIL.remove(id);
        LAST_POSITION.remove(id);
    }

    /**
     * A squared distance under 1.0E-4 means it moved less than 0.01 blocks since last tick.
     */
    private static boolean standingStill(ServerPlayer player, Vec3 position, Vec3 last) {
        // Without a previous sample there is nothing to compare, so no idle bonus.
        return last != null
                && player.onGround()
                && !player.getAbilities().flying
                && position.distanceToSqr(last) < 1.0E-4;
    }

    private static double total(ServerPlayer player) {
        double total = 0;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack piece = player.getItemBySlot(slot);
            // Pieces without Marvel energy add nothing to the total.
            if (IronManEnergy.hasEnergy(piece)) total += IronManEnergy.getFE(piece);
        }
        return total;
    }
}
