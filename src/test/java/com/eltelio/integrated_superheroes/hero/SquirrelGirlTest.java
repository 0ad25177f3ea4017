/*
 * Tests Squirrel Girl's powers through a player injected with her syringe. The powers covered are
 * calling the swarm, losing it when the power is extracted, refusing Sic 'Em with no swarm out,
 * guarding a spot, the Stay order and Tippy-Toe's respawn delay. The squirrels and swarm helpers
 * find her live squirrels near her; swarm leaves Tippy out, so "whole swarm" checks are not
 * confused by her. ModHost.tick advances the shared server so that spawned, moving and despawning
 * squirrels settle before the asserts run.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.press;
import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class SquirrelGirlTest {
    /** Every live squirrel this player owns, Tippy-Toe included. */
    static List<SwarmSquirrel> squirrels(ServerPlayer player) {
        // Only squirrels within 64 blocks of her bounding box are found, so an empty result means
        // none that are alive and hers within that range.
        return player.serverLevel().getEntitiesOfClass(SwarmSquirrel.class, player.getBoundingBox().inflate(64),
                squirrel -> squirrel.isAlive() && squirrel.ownedBy(player));
    }

    static List<SwarmSquirrel> swarm(ServerPlayer player) {
        // Tippy is filtered out so allMatch checks on orders and targets apply to the ordinary
        // swarm only.
        return squirrels(player).stream().filter(squirrel -> !squirrel.isTippy()).toList();
    }

    @Test
    void extractingThePowerSendsTheSwarmAndTippyAway() {
        ServerPlayer doreen = HeroSyringeTest.inject(HeroContent.SQUIRREL_GIRL_SYRINGE);
        press(doreen, "call_swarm");
        // Five ticks let the called squirrels arrive before checking that Tippy is among them.
        ModHost.tick(5);
        assertTrue(squirrels(doreen).stream().anyMatch(SwarmSquirrel::isTippy));

        // Using an empty syringe for 25 ticks and then releasing it draws the power out of her,
        // which leaves her primary power as "none".
        ItemStack empty = new ItemStack(ItemRegistry.SYRINGE_EMPTY.get());
        doreen.setItemInHand(InteractionHand.MAIN_HAND, empty);
        doreen.gameMode.useItem(doreen, doreen.serverLevel(), empty, InteractionHand.MAIN_HAND);
        ModHost.tick(25);
        doreen.releaseUsingItem();

        assertEquals("none", HeroPowers.data(doreen).getPrimaryPower());
        // The whole list, Tippy included, must be empty once the power is gone.
        assertTrue(squirrels(doreen).isEmpty());
    }

    @Test
    void sicEmWithoutASwarmOutIsRefusedWithoutCooldown() {
        ServerPlayer doreen = HeroSyringeTest.inject(HeroContent.SQUIRREL_GIRL_SYRINGE);
        HeroBTestKit.target(EntityType.VILLAGER, doreen, 3);

        // No swarm was called, so the press is refused; a cooldown of 0.0 shows that a refused Sic
        // 'Em doesn't start one.
        press(doreen, "sic_em");

        assertEquals(0.0, HeroPowers.data(doreen).getActivePower(slot(doreen, "sic_em")).getCooldown());
    }

    @Test
    void squirrelsGuardingASpotFightTheMonsterThatComesNear() {
        ServerPlayer doreen = HeroSyringeTest.inject(HeroContent.SQUIRREL_GIRL_SYRINGE);
        // A roof 8 blocks up leaves no open sky to glide in from, so the whole swarm comes up on the ground.
        BlockPos roof = doreen.blockPosition().above(8);
        // Fills a 13 by 13 square of stone, 6 blocks to each side of the point straight above her.
        for (BlockPos pos : BlockPos.betweenClosed(roof.offset(-6, 0, -6), roof.offset(6, 0, 6))) {
            doreen.serverLevel().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        press(doreen, "call_swarm");
        // Nobody in view: Sic 'Em at the stone under her feet sends the swarm to guard that spot.
        doreen.setXRot(90.0F);
        press(doreen, "sic_em");
        Ravager ravager = EntityType.RAVAGER.create(doreen.serverLevel());
        ravager.moveTo(doreen.getX() + 4, doreen.getY(), doreen.getZ(), 0.0F, 0.0F);
        // With no AI the ravager stays 4 blocks away and doesn't act, so any squirrel targeting it
        // comes from the guard order alone.
        ravager.setNoAi(true);
        doreen.serverLevel().addFreshEntity(ravager);

        ModHost.tick(5);

        // Checking that the swarm isn't empty first stops the allMatch below from passing on an
        // empty list.
        assertFalse(swarm(doreen).isEmpty());
        assertTrue(swarm(doreen).stream().allMatch(squirrel -> squirrel.getTarget() == ravager));
    }

    @Test
    void theStayOrderSitsTheWholeSwarm() {
        ServerPlayer doreen = HeroSyringeTest.inject(HeroContent.SQUIRREL_GIRL_SYRINGE);
        press(doreen, "call_swarm");

        // Sends the orders-wheel choice a client would send, picking STAY.
        NetworkRegistry.handleOnServer(doreen,
                new HeroWheelChoicePayload(SquirrelGirlPower.ORDERS_ABILITY, SquirrelGirlPower.STAY));

        assertEquals(SquirrelGirlPower.STAY, SquirrelGirlPower.order(doreen));
        // As above, a non-empty swarm keeps allMatch from passing vacuously.
        assertFalse(swarm(doreen).isEmpty());
        assertTrue(swarm(doreen).stream().allMatch(SwarmSquirrel::isOrderedToSit));
    }

    @Test
    void aKilledTippyToeStaysAwayUntilHerRespawnTime() {
        ServerPlayer doreen = HeroSyringeTest.inject(HeroContent.SQUIRREL_GIRL_SYRINGE);
        // Tippy shows up after injection alone, without call_swarm, once a few ticks have run.
        ModHost.tick(5);
        SwarmSquirrel tippy = squirrels(doreen).stream().filter(SwarmSquirrel::isTippy).findFirst().orElseThrow();

        tippy.kill();
        // Ten ticks after her death she is still absent, so her respawn time is longer than that.
        ModHost.tick(10);

        assertTrue(squirrels(doreen).stream().noneMatch(SwarmSquirrel::isTippy));
    }
}
