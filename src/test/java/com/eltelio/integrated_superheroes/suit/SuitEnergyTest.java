/*
 * Tests how Iron Man suit pieces gain FE on a running server: a suit charger and a Mark 38 charger
 * draw from buffers filled through the block energy capability, Veronica tops up the suits she
 * stores, lightning strikes a worn suit, and the arc reactor refills a worn suit. Each energy test
 * zeroes a Mark 42 piece with drained, lets ModHost tick the level, then reads the piece's FE
 * through IronManEnergy and compares it with a fraction of the Mark 42 capacity. The last two
 * tests check that a held unibeam and a fired repulsor each kill a villager standing ahead.
 */
package com.eltelio.integrated_superheroes.suit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.tintankgames.marvel.attachment.MarvelAttachmentTypes;
import net.tintankgames.marvel.attachment.VeronicaData;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.entity.VeronicaSentry;
import net.tintankgames.marvel.world.entity.projectile.Repulsor;
import net.tintankgames.marvel.world.item.MarvelItems;
import net.tintankgames.marvel.world.level.block.Mark38ChargerBlock;
import net.tintankgames.marvel.world.level.block.MarvelBlocks;
import net.tintankgames.marvel.world.level.block.entity.SuitChargerBlockEntity;

import org.junit.jupiter.api.Test;

/** Suit FE: chargers, Veronica, lightning, the arc reactor, and the suit weapons' configured damage. */
class SuitEnergyTest {
    /**
     * Suit id handed to SuitKit.piece, which appends a piece suffix to form registry paths such as
     * marvel:iron_man_mark_42_chestplate.
     */
    static final String MK42 = "iron_man_mark_42";
    /**
     * Full FE capacity of a Mark 42 piece as these tests expect it: one charger tick gives
     * 8,600,000 / 600 ≈ 14,333.33 FE, and a lightning strike gives 8,600,000 / 4 = 2,150,000 FE.
     */
    static final double MK42_CAPACITY = 8_600_000;

    /**
     * Returns a fresh piece (0 helmet, 1 chestplate, 2 leggings, 3 boots, in SuitKit's order) set
     * to 0 FE, so any energy read later came from the source under test.
     */
    static ItemStack drained(String suit, int piece) {
        ItemStack stack = SuitKit.piece(suit, piece);
        IronManEnergy.setFE(stack, 0);
        return stack;
    }

    /** A charger block fed by a cable from above, as an FE cable mod offers energy. */
    static IEnergyStorage placeFed(ServerLevel level, BlockPos pos, BlockState state, int fe) {
        // The block has to be in place before its block entity and capability can be looked up at
        // pos.
        level.setBlockAndUpdate(pos, state);
        // Looked up for Direction.UP, the face that a cable running down from above connects to.
        IEnergyStorage storage = Capabilities.EnergyStorage.BLOCK.getCapability(level, pos,
                level.getBlockState(pos), level.getBlockEntity(pos), Direction.UP);
        // Inserts fe for real (simulate false) and requires every unit to be accepted, so the
        // buffer starts at exactly fe and the later drain arithmetic is exact.
        assertEquals(fe, storage.receiveEnergy(fe, false));
        return storage;
    }

    @Test
    void theSuitChargerChargesAPieceFromItsFeBuffer() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(-400, 64, 40);
        // A 100,000 FE buffer, far more than the 14,334 FE that one tick takes.
        IEnergyStorage buffer = placeFed(level, pos, MarvelBlocks.SUIT_CHARGER.get().defaultBlockState(), 100_000);
        // This drained chestplate goes into slot 0 of the charger's inventory.
        ItemStack chest = drained(MK42, 1);
        ((SuitChargerBlockEntity) level.getBlockEntity(pos)).setItem(0, chest);

        // One tick makes one charging step.
        ModHost.tick(1);

        // Full in 30 s: capacity / 600 per tick, and Marvel's own free percent charge adds nothing.
        assertEquals(MK42_CAPACITY / 600, IronManEnergy.getFE(chest), 1e-6);
        // The buffer pays 14,334 FE, which is the 14,333.33 FE the piece gained rounded up to a
        // whole FE.
        assertEquals(100_000 - 14_334, buffer.getEnergyStored());
    }

    @Test
    void theLargeChargerChargesASentryDockedOnIt() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(-400, 64, 80);
        // The charger faces east, and the sentry below stands centred on this block (+0.5 on x and
        // z), which docks it there.
        placeFed(level, pos, MarvelBlocks.MARK_38_CHARGER.get().defaultBlockState()
                .setValue(Mark38ChargerBlock.FACING, Direction.EAST), 100_000);
        VeronicaSentry sentry = MarvelEntityTypes.IRON_MAN_SENTRY.get().create(level);
        sentry.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        // Only the sentry's chest slot is filled, and it holds a drained chestplate.
        sentry.setItemSlot(EquipmentSlot.CHEST, drained(MK42, 1));
        level.addFreshEntity(sentry);

        ModHost.tick(1);

        // isCharging shows the sentry counts as docked, and the chestplate gains the same
        // 14,333.33 FE per tick as in the suit charger.
        assertTrue(sentry.isCharging());
        assertEquals(MK42_CAPACITY / 600, IronManEnergy.getFE(sentry.getItemBySlot(EquipmentSlot.CHEST)), 1e-6);
    }

    @Test
    void veronicaTricklesFeIntoTheSuitsSheStores() {
        ServerPlayer player = ModHost.newPlayer();
        ItemStack helmet = drained(MK42, 0);
        // Stores a drained helmet in the player's Veronica attachment as a one-piece suit.
        player.getData(MarvelAttachmentTypes.VERONICA).addSuit(new VeronicaData.Suit("mk42", List.of(helmet)));

        ModHost.tick(3);

        // 300 FE after 3 ticks works out to 100 FE per tick, far below the charger rate.
        assertEquals(300, IronManEnergy.getFE(helmet), 1e-6);
    }

    @Test
    void lightningChargesAQuarterOfTheSuitsCapacity() {
        ServerPlayer player = ModHost.newPlayer();
        // The chestplate is worn, and SuitKit.fe reads the chest slot, so this is the piece that
        // gets measured.
        player.setItemSlot(EquipmentSlot.CHEST, drained(MK42, 1));
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(player.serverLevel());
        // The bolt is set down one block east of the player.
        bolt.moveTo(player.getX() + 1, player.getY(), player.getZ(), 0, 0);
        player.serverLevel().addFreshEntity(bolt);

        // Two ticks give the bolt time to strike.
        ModHost.tick(2);

        // Expects 2,150,000 FE, within 1 FE.
        assertEquals(MK42_CAPACITY / 4, SuitKit.fe(player), 1.0);
    }

    @Test
    void theArcReactorRefillsAWornSuitAndPausesAfterASpend() {
        ServerPlayer player = ModHost.newPlayer();
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // Only the chestplate starts at 1,000,000 FE; the other three pieces come fresh from
        // SuitKit.piece, with slot index i matching piece index i.
        ItemStack chest = SuitKit.piece(MK42, 1);
        IronManEnergy.setFE(chest, 1_000_000);
        for (int i = 0; i < 4; i++) {
            player.setItemSlot(slots[i], i == 1 ? chest : SuitKit.piece(MK42, i));
        }
        // After twenty ticks in the full suit, the reactor must have raised the chestplate above
        // its preset.
        ModHost.tick(20);
        assertTrue(SuitKit.fe(player) > 1_000_000, "the reactor refills the worn suit");

        SuitKit.press(player, SuitAbilities.AFTERBURNER); // 5 % of the base: 12,500 FE
        // Energy just after the afterburner spend, used as the baseline for the pause check.
        double afterSpend = SuitKit.fe(player);
        ModHost.tick(20);
        // If the value is unchanged within 1e-6 after 20 more ticks, the reactor has not refilled
        // during the pause that follows a spend.
        assertEquals(afterSpend, SuitKit.fe(player), 1e-6);
    }

    @Test
    void aReleasedUnibeamHitsWithTheSuitsConfiguredDamage() {
        ServerPlayer player = SuitKit.wearing(MK42);
        // The villager stands 6 blocks ahead on +z, the way the player faces.
        LivingEntity target = SuitKit.villagerAhead(player, 6);
        ItemStack unibeam = new ItemStack(MarvelItems.UNIBEAM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, unibeam);

        // Starts using the unibeam through the server game mode, as a right click does; the beam
        // is held for 20 ticks and then released.
        player.gameMode.useItem(player, player.serverLevel(), unibeam, InteractionHand.MAIN_HAND);
        ModHost.tick(20);
        player.releaseUsingItem();

        // Marvel's own beam deals at most 20; the Mk42's unibeam deals 233.
        assertFalse(target.isAlive());
    }

    @Test
    void aRepulsorHitsWithTheSuitsConfiguredDamage() {
        ServerPlayer player = ModHost.newPlayer();
        player.setItemSlot(EquipmentSlot.CHEST, SuitKit.piece(MK42, 1));
        LivingEntity target = SuitKit.villagerAhead(player, 5);
        Repulsor repulsor = new Repulsor(player.serverLevel(), player);
        // Yaw 0 and pitch 0 aim along +z at the villager 5 blocks ahead, 1.5 is the speed, and the
        // final 0 gives no spread.
        repulsor.shootFromRotation(player, 0, 0, 0, 1.5F, 0);
        player.serverLevel().addFreshEntity(repulsor);

        // Ten ticks give the repulsor time to fly and hit.
        ModHost.tick(10);

        // Marvel's own repulsor deals 6; the Mk42's deals 56.
        assertFalse(target.isAlive());
    }
}
