/*
 * Tests one ability or passive per hero on a player injected with that hero's syringe. Abilities
 * are pressed by name through `HeroKit.press`, and targets are villagers placed ahead with
 * `HeroKit.villagerAhead`. Assertions read effects, entity flags and tags, projectiles found near
 * the player, and blocks in the world. `near` lists entities of a class within eight blocks of the
 * player's box. `hurt` is true for any target below its maximum health. Tests whose effect takes
 * several ticks, such as projectiles in flight, beams, flight mirroring and the glass charge,
 * advance the host by a fixed number of ticks.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroKit.press;
import static com.eltelio.integrated_superheroes.hero.HeroKit.villagerAhead;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** One ability (or passive) per hero, pressed through Marvel Legacy's power packet or driven by its event. */
class HeroAbilitiesATest {
    private static <T extends Entity> List<T> near(ServerPlayer player, Class<T> type) {
        // Looks eight blocks around the player's bounding box in every direction.
        return player.serverLevel().getEntitiesOfClass(type, player.getBoundingBox().inflate(8));
    }

    private static boolean hurt(LivingEntity target) {
        // Any damage at all counts, however small.
        return target.getHealth() < target.getMaxHealth();
    }

    @Test
    void binaryModeGivesResistanceFourAndAGlow() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.BINARY_SYRINGE);
        press(player, "binary_mode");

        // Amplifier 3 is Resistance IV, since amplifiers count from zero.
        assertEquals(3, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.GLOWING));
        // The slot power itself must also report itself as active.
        assertTrue(HeroAbilities.slotPower(player, "binary_mode").isActive());
    }

    @Test
    void binaryFlyingIsMirroredIntoTheSharedFlightState() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.BINARY_SYRINGE);
        // One tick lets the passive flight toggle grant flight before it is checked.
        ModHost.tick(1);
        assertTrue(player.mayFly(), "the flight toggle is on by default");

        // Flying is set on the server abilities; the next tick must copy it into BinaryFlight's
        // shared state.
        player.getAbilities().flying = true;
        ModHost.tick(1);
        assertTrue(BinaryFlight.isFlying(player));
    }

    @Test
    void colossusIronSlamDrivesTheTargetIntoTheGround() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.COLOSSUS_SYRINGE);
        press(player, "steel_form");
        // Steel form is pressed first, and the villager stands 2.5 blocks ahead, within the slam's
        // reach.
        LivingEntity target = villagerAhead(player, 2.5);

        press(player, "iron_slam");

        assertTrue(hurt(target));
        // The slam sets the target's vertical speed to exactly -1.5, driving it downward.
        assertEquals(-1.5, target.getDeltaMovement().y, 1e-6);
    }

    @Test
    void cyclopsWithoutAVisorFiresUncontrolledAtWhatIsAhead() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.CYCLOPS_SYRINGE);
        LivingEntity target = villagerAhead(player, 4);

        // No ability is pressed: without a visor, three ticks of the passive beam are enough to
        // hurt the villager ahead.
        ModHost.tick(3);
        HeroPowers.strip(player, HeroPowers.get(CyclopsPower.ID)); // stop the beam for the other tests

        assertTrue(hurt(target));
    }

    @Test
    void daredevilTakedownStrikesAndStunsTheTargetAhead() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DAREDEVIL_SYRINGE);
        PathfinderMob target = villagerAhead(player, 4);

        press(player, "takedown");

        assertTrue(hurt(target));
        // Being stunned means both no AI and the STUN_TAG tag.
        assertTrue(target.isNoAi() && target.getTags().contains(HeroStun.STUN_TAG), "stunned");
        // The lunge pushes him south toward the target at more than 0.5 z speed.
        assertTrue(player.getDeltaMovement().z > 0.5, "lunges at the target");
    }

    @Test
    void gambitsKineticThrowChargesAProjectileThatBlowsUpOnTheTarget() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.GAMBIT_SYRINGE);
        LivingEntity target = villagerAhead(player, 5);

        press(player, "kinetic_throw");
        // The charge must exist as soon as the ability is pressed, and it is owned by the thrower.
        KineticCharge charge = near(player, KineticCharge.class).getFirst();
        assertEquals(player, charge.getOwner());
        // Ten ticks are enough for the charge to cross five blocks, burst and be removed.
        ModHost.tick(10);

        assertTrue(charge.isRemoved());
        assertTrue(hurt(target));
    }

    @Test
    void hulkOutThenChargingSmashesTheGlassAhead() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.HULK_SYRINGE);
        press(player, "hulk_out");
        assertTrue(HulkPower.isHulk(player));

        // `south()` is the block directly ahead of a player facing south.
        BlockPos glass = player.blockPosition().south();
        player.serverLevel().setBlockAndUpdate(glass, Blocks.GLASS.defaultBlockState());
        // Sprinting counts as the charge, and one tick of it must break the glass.
        player.setSprinting(true);
        ModHost.tick(1);

        assertTrue(player.serverLevel().getBlockState(glass).isAir());
    }

    @Test
    void humanTorchFireballSetsTheTargetAlight() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.TORCH_SYRINGE);
        LivingEntity target = villagerAhead(player, 4);
        press(player, "fireball");
        // Before flame on, the fireball press spawns no projectile at all.
        assertTrue(near(player, Projectile.class).isEmpty(), "no fireball before flaming on");

        press(player, "flame_on");
        press(player, "fireball");
        // Five ticks let the fireball reach the villager four blocks away.
        ModHost.tick(5);

        assertTrue(hurt(target));
        assertTrue(target.isOnFire());
    }

    @Test
    void icemanIceWallRaisesIceThreeBlocksAhead() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.ICEMAN_SYRINGE);
        press(player, "ice_wall");

        BlockPos ahead = player.blockPosition().offset(0, 0, 3);
        // The wall is centred three blocks ahead; the block two above the centre and the blocks
        // two east and two west must all be packed ice.
        for (BlockPos pos : List.of(ahead, ahead.offset(0, 2, 0), ahead.offset(2, 0, 0), ahead.offset(-2, 0, 0))) {
            assertEquals(Blocks.PACKED_ICE, player.serverLevel().getBlockState(pos).getBlock(), pos.toString());
        }
    }

    @Test
    void invisibleWomanVanishesUntilSheAttacks() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.SUE_SYRINGE);
        // At 1.5 blocks the villager is in melee reach, so the attack below lands.
        LivingEntity target = villagerAhead(player, 1.5);
        press(player, "vanish");
        assertTrue(InvisibleWomanPower.isInvisible(player));

        // Her own attack is what ends invisibility.
        player.attack(target);

        assertFalse(InvisibleWomanPower.isInvisible(player));
    }

    @Test
    void jubileePaffShootsOneOfHerRockets() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.JUBILEE_SYRINGE);
        press(player, "paff");

        // The rocket is owned by her and tagged as hers, which tells it apart from other
        // fireworks.
        FireworkRocketEntity rocket = near(player, FireworkRocketEntity.class).getFirst();
        assertEquals(player, rocket.getOwner());
        assertTrue(rocket.getTags().contains(JubileePower.ROCKET_TAG));
        assertTrue(rocket.getDeltaMovement().z > 0, "flies where she looks");
    }

    @Test
    void jubileesPyroJumpBoostWhileGlidingDoesNotHurtHer() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.JUBILEE_SYRINGE);
        // She is gliding, so the pyro jump acts as a boost.
        player.setFallFlying(true);
        float health = player.getHealth();
        press(player, "pyro_jump");
        FireworkRocketEntity boost = near(player, FireworkRocketEntity.class).getFirst();

        // 200 ticks (ten seconds) is long enough for the boost rocket to burst.
        ModHost.tick(200);

        assertTrue(boost.isRemoved(), "the boost has burst");
        // Exact health equality: the burst must not hurt her at all.
        assertEquals(health, player.getHealth());
    }

    @Test
    void kittyPhaseTogglesPhasingAndNoPhysicsOnBothSides() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.KITTY_SYRINGE);
        // `asClient` gives the client's copy of the player, so each toggle can be checked on both
        // sides after a tick.
        ModHost.asClient(player, client -> {
            press(player, "phase");
            assertTrue(KittyPower.isPhasing(player));
            ModHost.tick(1);
            // One tick after phasing turns on, no-physics must be set on both the server and the
            // client copy.
            assertTrue(player.noPhysics && client.noPhysics);

            press(player, "phase");
            assertFalse(KittyPower.isPhasing(player));
            ModHost.tick(1);
            // After the second press and one tick, neither side has no-physics left.
            assertFalse(player.noPhysics || client.noPhysics);
        });
    }
}
