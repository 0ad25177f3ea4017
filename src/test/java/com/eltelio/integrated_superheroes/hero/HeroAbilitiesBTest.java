/*
 * Each test injects one hero's serum into a new player with HeroSyringeTest.inject and often
 * places a still mob a few blocks ahead with target. It then sends the same ability press the
 * client would send. Only outcomes visible in the world are checked: health, effects, spawned
 * entities, motion or attributes. Some results are checked right after the press, and others after
 * ModHost.tick has advanced the server. The one test that changes a balance config value restores
 * it in a finally block, and the jump helper stands in for the client's movement packet.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.press;
import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.target;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.api.RogueAbsorption;
import com.stxllarplanes.marvellegacy.init.EffectRegistry;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;

import org.junit.jupiter.api.Test;

/** One pressed ability (or passive) per hero, seen through what it does to the world. */
class HeroAbilitiesBTest {
    /**
     * Equals the max and current health that target gives every mob, so any health below it means
     * the ability did damage.
     */
    private static final float FULL = 1000.0F;

    @Test
    void magnetosCrushHurtsAndSlowsWhatHeLooksAt() {
        ServerPlayer magneto = HeroSyringeTest.inject(HeroContent.MAGNETO_SYRINGE);
        // target places mobs along +z, the way a new player faces, so the villager stands three
        // blocks straight in front of Magneto.
        PathfinderMob victim = target(EntityType.VILLAGER, magneto, 3);

        press(magneto, "magnetic_crush");

        assertTrue(victim.getHealth() < FULL);
        // Amplifier 1 is Slowness II, so checking the level, and not just whether the effect is
        // present, pins the crush's strength.
        assertEquals(1, victim.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
    }

    @Test
    void mrFantasticsSofaShapeSpawnsASeatAndRootsHim() {
        ServerPlayer reed = HeroSyringeTest.inject(HeroContent.REED_SYRINGE);
        reed.setOnGround(true); // as the client's movement packets report him standing on the stone

        // Chooses the sofa on the shape wheel first, with the same payload the wheel sends, so the
        // following use press acts on that choice.
        NetworkRegistry.handleOnServer(reed, new HeroWheelChoicePayload(ReedShapes.ABILITY, ReedShapes.SOFA));
        press(reed, ReedShapes.USE_ABILITY);

        // A null seat here would mean the press spawned nothing for Reed.
        FantasticSeat seat = ReedShapes.seat(reed);
        assertNotNull(seat);
        assertTrue(seat.isSofa() && seat.isAlive());
        assertTrue(HeroPowers.data(reed).hasState(ReedShapes.SOFA_STATE));
        // An exact 0.0 checks that he is fully rooted while in the sofa state, not merely slowed.
        assertEquals(0.0, reed.getAttributeValue(Attributes.MOVEMENT_SPEED));
    }

    @Test
    void panthersClawSwipeCutsAndBleeds() {
        ServerPlayer panther = HeroSyringeTest.inject(HeroContent.PANTHER_SYRINGE);
        PathfinderMob victim = target(EntityType.VILLAGER, panther, 2);

        press(panther, "claw_swipe");

        assertTrue(victim.getHealth() < FULL);
        // Bleed is registered by the power mod, so this checks that the swipe applies that mod's
        // effect.
        assertTrue(victim.hasEffect(EffectRegistry.BLEED_EFFECT));
    }

    @Test
    void anArrowShotAtPantherIsBattedAway() {
        ServerPlayer panther = HeroSyringeTest.inject(HeroContent.PANTHER_SYRINGE);
        // The villager serves only as the arrow's owner and starting point, six blocks ahead.
        PathfinderMob archer = target(EntityType.VILLAGER, panther, 6);
        float health = panther.getHealth();
        // Saves the configured chance and then forces it to 1.0, so the deflection is certain and
        // the test cannot fail by chance; the finally block restores it even if ticking throws.
        double chance = MarvelBalanceConfig.ARROW_DEFLECT_CHANCE.get();
        MarvelBalanceConfig.ARROW_DEFLECT_CHANCE.set(1.0);
        Arrow arrow = new Arrow(archer.level(), archer, new ItemStack(Items.ARROW), null);
        try {
            // Aims from the arrow's position at Panther's eye height, at speed 2.0 with zero
            // inaccuracy, so the shot flies straight at him.
            arrow.shoot(panther.getX() - arrow.getX(), panther.getEyeY() - arrow.getY(), panther.getZ() - arrow.getZ(), 2.0F, 0);
            archer.level().addFreshEntity(arrow);
            // Ten ticks let the arrow reach him and the server handle the contact.
            ModHost.tick(10);
        } finally {
            MarvelBalanceConfig.ARROW_DEFLECT_CHANCE.set(chance);
        }

        // Exact equality, so even a fraction of a point of arrow damage fails the test.
        assertEquals(health, panther.getHealth());
        assertFalse(arrow.isRemoved()); // it bounced off instead of landing its hit
    }

    @Test
    void quicksilversSpeedForceSpeedsUpHisTimeAndLegs() {
        ServerPlayer pietro = HeroSyringeTest.inject(HeroContent.QUICKSILVER_SYRINGE);

        press(pietro, QuicksilverPower.SPEED_FORCE);
        // One server tick passes, so the checks read the state after the activation has been
        // ticked.
        ModHost.tick(1);

        assertTrue(QuicksilverPower.isSpeedForceActive(pietro));
        // The personal time rate must sit exactly at the configured start rate; the 1e-9 tolerance
        // only absorbs floating-point noise.
        assertEquals(MarvelBalanceConfig.SPEED_FORCE_START_RATE.get(), TimeDilationApi.getRate(pietro), 1e-9);
        MobEffectInstance speed = pietro.getEffect(MobEffects.MOVEMENT_SPEED);
        // Both must hold: infinite duration and amplifier 1, which is Speed II.
        assertTrue(speed.isInfiniteDuration() && speed.getAmplifier() == 1);
    }

    @Test
    void roguesSiphonTouchTakesTheVillagersMemory() {
        ServerPlayer rogue = HeroSyringeTest.inject(HeroContent.ROGUE_SYRINGE);
        PathfinderMob villager = target(EntityType.VILLAGER, rogue, 2);

        press(rogue, "siphon_touch");
        // One second of ticks passes before any check.
        ModHost.tick(20);

        assertTrue(villager.getHealth() < FULL);
        assertTrue(villager.hasEffect(MobEffects.WEAKNESS));
        // Comparing with a one-element list checks that Rogue holds exactly the villager's memory
        // and nothing else; orElseThrow fails the test if no memory exists for a villager.
        assertEquals(List.of(RogueAbsorption.memoryFor(villager).orElseThrow()), RoguePower.memories(rogue));
        // The villager's memory passive: Hero of the Village while it is held.
        assertTrue(rogue.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
    }

    @Test
    void scarletWitchsRealityWarpTurnsAHydraAgentIntoAnAnimal() {
        ServerPlayer wanda = HeroSyringeTest.inject(HeroContent.SCARLET_WITCH_SYRINGE);
        HydraAgent agent = target(MarvelEntityTypes.HYDRA_AGENT.get(), wanda, 4);

        press(wanda, "reality_warp");

        // The agent itself must be gone from the level, not merely hurt.
        assertTrue(agent.isRemoved());
        // Searches the agent's old bounding box, grown by half a block, for mobs whose registry
        // path is one of the six animals, whatever the namespace.
        List<Mob> animals = wanda.serverLevel().getEntitiesOfClass(Mob.class, agent.getBoundingBox().inflate(0.5),
                mob -> List.of("chicken", "rabbit", "sheep", "pig", "cod", "bat")
                        .contains(EntityType.getKey(mob.getType()).getPath()));
        // Exactly one, so the warp must produce a single animal, neither none nor several.
        assertEquals(1, animals.size());
    }

    @Test
    void squirrelGirlCallsAFullSwarm() {
        ServerPlayer doreen = HeroSyringeTest.inject(HeroContent.SQUIRREL_GIRL_SYRINGE);

        press(doreen, "call_swarm");

        assertTrue(SquirrelGirlPower.swarmOut(doreen));
        // The swarm must match the configured size exactly, so a partial summon fails.
        assertEquals(MarvelBalanceConfig.SWARM_SIZE.get(), SquirrelGirlTest.swarm(doreen).size());
    }

    @Test
    void stormsLightningStrikeHitsWhatSheAimsAt() {
        ServerPlayer ororo = HeroSyringeTest.inject(HeroContent.STORM_SYRINGE);
        PathfinderMob victim = target(EntityType.VILLAGER, ororo, 6);

        press(ororo, "lightning_strike");

        assertTrue(victim.getHealth() < FULL);
        // A LightningBolt entity within one block of the victim shows the strike landed where she
        // aimed.
        assertFalse(ororo.serverLevel().getEntitiesOfClass(LightningBolt.class,
                victim.getBoundingBox().inflate(1)).isEmpty());
    }

    @Test
    void captainAmericasRallyGivesStrengthAndResistance() {
        ServerPlayer steve = HeroSyringeTest.inject(HeroContent.SUPER_SOLDIER_SYRINGE);

        press(steve, "rally");

        assertTrue(steve.hasEffect(MobEffects.DAMAGE_BOOST));
        // Resistance must be at amplifier 1 (Resistance II), while Strength is only checked for
        // presence.
        assertEquals(1, steve.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
    }

    @Test
    void captainAmericasCrouchJumpLeapsHigher() {
        ServerPlayer steve = HeroSyringeTest.inject(HeroContent.SUPER_SOLDIER_SYRINGE);
        // A plain jump first, to record the baseline vertical speed.
        jump(steve);
        double jump = steve.getDeltaMovement().y;

        steve.setShiftKeyDown(true);
        ModHost.tick(1); // he crouches
        jump(steve);

        // The crouch jump must equal the baseline times the configured multiplier; for example, a
        // baseline of 0.4 with a multiplier of 1.5 must give 0.6.
        assertEquals(jump * MarvelBalanceConfig.SUPER_SOLDIER_JUMP_MULTIPLIER.get(), steve.getDeltaMovement().y, 1e-6);
    }

    /** He leaves the ground upward, as his client's move packet tells the server. */
    private static void jump(ServerPlayer player) {
        // The server's move handler calls jumpFromGround only when the player was on the ground,
        // the packet says he no longer is, and the move goes up.
        player.setOnGround(true);
        // Rising 0.4 with the packet's onGround set to false is what a jump start looks like; x, z
        // and rotation stay as they are.
        player.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(player.getX(), player.getY() + 0.4,
                player.getZ(), player.getYRot(), player.getXRot(), false));
    }

    @Test
    void theThingsClobberHurtsAndLaunches() {
        ServerPlayer ben = HeroSyringeTest.inject(HeroContent.THING_SYRINGE);
        PathfinderMob victim = target(EntityType.VILLAGER, ben, 3);

        press(ben, "clobberin_time");

        assertTrue(victim.getHealth() < FULL);
        // Vertical speed must be exactly 1.0, and the push along +z, away from Ben, must exceed
        // 2.0.
        assertEquals(1.0, victim.getDeltaMovement().y, 1e-9);
        assertTrue(victim.getDeltaMovement().z > 2.0);
    }

    @Test
    void viltrumiteBloodMakesThePlayerAViltrumite() {
        ServerPlayer host = HeroSyringeTest.inject(HeroContent.VILTRUMITE_SYRINGE);
        // One tick passes before the race is checked.
        ModHost.tick(1);

        // The cast needs the player to implement ViltrumiteCorePlayer; if it does not, a
        // ClassCastException fails the test.
        assertTrue(((ViltrumiteCorePlayer) host).isViltrumite());
    }
}
