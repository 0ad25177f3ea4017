/*
 * Tests Baron Zemo's serum dart, his call for help and his defeat. The dart hurts a hero and
 * blocks his abilities for six seconds, but is spent without harm on a Hydra agent. Below three
 * quarters health Zemo calls two agents only once. His death grants the villains/baron_zemo
 * advancement and gives each player the red book only once. Helpers build the dart, press a power
 * through the packet a client would send, and play out a full fight.
 */
package com.eltelio.integrated_superheroes.villain;

import static com.eltelio.integrated_superheroes.villain.BossFights.hitAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.ColossusPower;
import com.eltelio.integrated_superheroes.hero.HeroContent;
import com.eltelio.integrated_superheroes.hero.HeroPowers;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.tintankgames.marvel.world.entity.BaronZemo;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;

import org.junit.jupiter.api.Test;

class ZemoFightTest {
    static BaronZemo spawnZemo(ServerPlayer player, double dx) {
        // dx is his offset from the player; 10 keeps him dormant, outside his engage range, while
        // 3 puts him in the fight.
        return BossFights.spawn(MarvelEntityTypes.BARON_ZEMO.get(), player, dx);
    }

    /** Zemo's serum dart, shot from him at the victim's eyes. */
    static Snowball dart(BaronZemo zemo, LivingEntity victim) {
        // Zemo is the owner, so the hit counts as his; DART_TAG is what marks this snowball as a
        // serum dart.
        Snowball dart = new Snowball(zemo.level(), zemo);
        dart.addTag(Villains.DART_TAG);
        dart.setNoGravity(true);
        // With no gravity, speed 1.9 and no spread, the dart stays on the straight line from its
        // start to the victim's eyes.
        dart.shoot(victim.getX() - dart.getX(), victim.getEyeY() - dart.getY(), victim.getZ() - dart.getZ(), 1.9F, 0);
        zemo.level().addFreshEntity(dart);
        return dart;
    }

    static void press(ServerPlayer player, String name) {
        PlayerData data = HeroPowers.data(player);
        // Searches slots 0 to 9 for an active power with that name and throws if none has it, so a
        // missing power fails the test at once.
        int slot = IntStream.range(0, 10).filter(i -> name.equals(data.getActivePower(i).getName()))
                .findFirst().orElseThrow();
        // handleOnServer runs the press as though the player's client had sent it, so suppression
        // is tested on the real input path.
        NetworkRegistry.handleOnServer(player, new PowerHandlerPacket("press", name, slot));
    }

    @Test
    void zemosDartHurtsAHeroAndSuppressesHisAbilitiesForSixSeconds() {
        ServerPlayer player = ModHost.newPlayer();
        ItemStack syringe = new ItemStack(HeroContent.COLOSSUS_SYRINGE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        // Using the Colossus syringe for 25 ticks and then releasing it gives the player
        // steel_form, so there is an ability to suppress.
        player.gameMode.useItem(player, player.serverLevel(), syringe, InteractionHand.MAIN_HAND);
        ModHost.tick(25);
        player.releaseUsingItem();
        // Out of his engage range, so he stays dormant.
        BaronZemo zemo = spawnZemo(player, 10);
        assertInstanceOf(ZemoBrain.class, Villains.brain(zemo));
        float health = player.getHealth();

        Snowball dart = dart(zemo, player);
        // Ten ticks let the dart cover the 10 blocks and hit before the checks.
        ModHost.tick(10);

        assertTrue(dart.isRemoved());
        assertTrue(player.getHealth() < health);
        // Right after the hit steel form fails to start; after 120 ticks, six seconds at 20 ticks
        // a second, the same press works.
        press(player, "steel_form");
        assertFalse(ColossusPower.isSteel(player));
        ModHost.tick(120);
        press(player, "steel_form");
        assertTrue(ColossusPower.isSteel(player));
        zemo.discard();
    }

    @Test
    void aDartHittingTheVillainSideIsSpentWithoutHarm() {
        ServerPlayer player = ModHost.newPlayer();
        BaronZemo zemo = spawnZemo(player, 10);
        HydraAgent agent = BossFights.agent(player, 4, "rifleman");
        float health = agent.getHealth();

        Snowball dart = dart(zemo, agent);
        ModHost.tick(10);

        assertTrue(dart.isRemoved());
        // Unchanged health shows the dart was used up on the agent without doing harm.
        assertEquals(health, agent.getHealth());
        zemo.discard();
        agent.discard();
    }

    @Test
    void zemoBelowThreeQuartersWhistlesForTwoAgentsOnlyOnce() {
        ServerPlayer player = ModHost.newPlayer();
        BossFights.floor(player);
        BaronZemo zemo = spawnZemo(player, 3);
        zemo.hurt(player.damageSources().playerAttack(player), 10);
        // A hit at 290 is already under the 300 line: three quarters of the 400 that the
        // half-health stop at 200 in beat implies.
        hitAt(zemo, player, 290, 5);

        // After 60 ticks two agents have arrived; 100 further ticks add none, so the call happens
        // only once.
        ModHost.tick(60);
        assertEquals(2, HydraTest.agents(player));
        ModHost.tick(100);
        assertEquals(2, HydraTest.agents(player));
        zemo.discard();
        BossFights.clearAgents(player);
    }

    /** Engages him, breaks him at half health, waits out the smoke, then beats him. */
    static void beat(BaronZemo zemo, ServerPlayer player) {
        // Trace: the first hit engages him; 201 less 10 stops on the 200 half line; 51 ticks clear
        // the smoke; 20 from 5 leaves him on 1 in his death stage; 41 ticks let him die.
        zemo.hurt(player.damageSources().playerAttack(player), 10);
        hitAt(zemo, player, 201, 10);
        assertEquals(200.0F, zemo.getHealth());
        ModHost.tick(51);
        hitAt(zemo, player, 5, 20);
        assertEquals(1.0F, zemo.getHealth());
        ModHost.tick(41);
    }

    @Test
    void aBeatenZemoAwardsNearbyPlayersAndHandsEachTheRedBookOnlyOnce() {
        AdvancementHolder advancement = ModHost.host().server().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "villains/baron_zemo"));
        ServerPlayer player = ModHost.newPlayer();
        // Two Zemos are beaten in turn, so the second death checks that no second book is handed
        // over.
        for (int i = 0; i < 2; i++) {
            BaronZemo zemo = spawnZemo(player, 3);
            beat(zemo, player);
            assertFalse(zemo.isAlive());
        }

        assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());
        // Counts every main-inventory stack that RedBook::isBook accepts, so a single book is
        // exactly one stack.
        assertEquals(1, player.getInventory().items.stream().filter(RedBook::isBook).count());
        BossFights.clearAgents(player);
    }
}
