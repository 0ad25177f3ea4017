/*
 * Builds the AI goals that run a colony member's mob for its owner, and removes them again.
 * install adds each goal to the mob's goal selector at a negative priority and the target goal to
 * its target selector, and records them in the member's lists so that uninstall removes just
 * those. The goals share state through the member: its order string, guard position, focus,
 * overrun and dive targets, carried stack, screen and overrun slots and tick counters, which
 * PymColony also reads and sets. Riding outranks everything, then overrun or dive, stay, melee,
 * the order-specific behaviour, and last, following the owner.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.AntarchyColony;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemHandlerHelper;

final class PymGoals {
    private PymGoals() {
    }

    /**
     * Lower numbers win in the goal selector, so while one goal holds a flag it blocks goals with
     * a higher number that need the same flag. All of these numbers are negative, so they also win
     * over the mob's own goals at zero or above.
     */
    static void install(PymColony.Member member) {
        PathfinderMob mob = member.mob;
        boolean ant = member.kind == PymHelmets.Kind.ANT;
        goal(member, -7, new RiddenGoal(member));
        goal(member, -6, ant ? new OverrunGoal(member) : new DiveGoal(member));
        goal(member, -5, new StayGoal(member));
        goal(member, -4, new StrikeGoal(member));
        goal(member, -3, new GuardGoal(member));
        // Four goals share priority -3 and take part based on kind: a non-anthony ant gets
        // ForageGoal and, if the mob is a termite, ChewGoal; a wasp gets ScreenGoal; an anthony
        // ant gets neither.
        if (ant && !member.anthony()) {
            goal(member, -3, new ForageGoal(member));
            if (AntarchyColony.isTermite(mob)) goal(member, -3, new ChewGoal(member));
        } else if (!ant) {
            goal(member, -3, new ScreenGoal(member));
        }
        goal(member, -2, new HeelGoal(member));
        // The target goal goes on the target selector, not the goal selector, so it is kept in its
        // own list and uninstall removes it from the matching selector.
        Goal target = new CommandTargetGoal(member);
        member.targetGoals.add(target);
        mob.targetSelector.addGoal(-1, target);
    }

    /**
     * Each goal is removed from the selector it was added to before the lists are cleared;
     * clearing first would leave the goals running on the mob with no record of them.
     */
    static void uninstall(PymColony.Member member) {
        member.goals.forEach(member.mob.goalSelector::removeGoal);
        member.targetGoals.forEach(member.mob.targetSelector::removeGoal);
        member.goals.clear();
        member.targetGoals.clear();
    }

    private static void goal(PymColony.Member member, int priority, Goal goal) {
        member.goals.add(goal);
        member.mob.goalSelector.addGoal(priority, goal);
    }

    /**
     * Gives the owner only while the member is bound, otherwise null, so callers can test binding
     * and get the player with one call.
     */
    private static ServerPlayer ready(PymColony.Member member) {
        return member.bound() ? member.owner() : null;
    }

    private static boolean free(PymColony.Member member) {
        return ready(member) != null && !member.busy();
    }

    /**
     * Makes up to ten random tries at a spot in the 5 by 5 square around the owner, each offset
     * being nextInt(5) - 2, from -2 to 2. Wasps try one block up and need only air, other kinds
     * need air with a non-empty block below. If all ten fail the mob stays where it is, and
     * HeelGoal calls this again on its next tick.
     */
    private static void teleportNear(PymColony.Member member, ServerPlayer owner) {
        ServerLevel level = owner.serverLevel();
        for (int attempt = 0; attempt < 10; attempt++) {
            BlockPos pos = owner.blockPosition().offset(
                    level.random.nextInt(5) - 2, member.kind == PymHelmets.Kind.WASP ? 1 : 0, level.random.nextInt(5) - 2);
            if (level.isEmptyBlock(pos) && (member.kind == PymHelmets.Kind.WASP || !level.isEmptyBlock(pos.below()))) {
                // Adding 0.5 centres the mob on the block; navigation is stopped so an old path
                // does not drag it back.
                member.mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, member.mob.getYRot(),
                        member.mob.getXRot());
                member.mob.getNavigation().stop();
                return;
            }
        }
    }

    /**
     * While the bound mob is ridden, holds the move, look and jump flags so
     * no other goal steers it.
     */
    private static final class RiddenGoal extends Goal {
        private final PymColony.Member member;

        private RiddenGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            // Holding move, look and jump at the highest priority blocks every other goal that
            // needs them for as long as the mob carries a rider.
            return member.bound() && member.mob.isVehicle();
        }

        @Override
        public void start() {
            member.mob.getNavigation().stop();
        }
    }

    /**
     * Holds a member where it stands while it has the "stay" order and
     * nothing to guard, focus or attack.
     */
    private static final class StayGoal extends Goal {
        private final PymColony.Member member;

        private StayGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            // No canContinueToUse is overridden, so the default repeats this test each tick and
            // the goal ends once a focus, guard spot or target appears.
            return free(member) && "stay".equals(member.order())
                    && member.focus == null && member.guard == null && member.mob.getTarget() == null;
        }

        @Override
        public void start() {
            member.mob.getNavigation().stop();
        }
    }

    /**
     * Melee attack, only while the member is bound to its owner and not busy.
     */
    private static final class StrikeGoal extends MeleeAttackGoal {
        private final PymColony.Member member;

        private StrikeGoal(PymColony.Member member) {
            // Moves at 1.35 times base speed and, with true, keeps following a target it cannot
            // see.
            super(member.mob, 1.35, true);
            this.member = member;
        }

        @Override
        public boolean canUse() {
            return free(member) && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return free(member) && super.canContinueToUse();
        }
    }

    /**
     * Keeps a member within 2.5 blocks of its guard position, the square of which is 6.25. It runs
     * only while the mob has no attack target, so StrikeGoal can take over when one is set.
     */
    private static final class GuardGoal extends Goal {
        private final PymColony.Member member;
        private int repath;

        private GuardGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return free(member) && member.guard != null && member.mob.getTarget() == null;
        }

        @Override
        public void tick() {
            BlockPos pos = member.guard;
            if (pos == null) return;
            Vec3 spot = Vec3.atBottomCenterOf(pos);
            if (member.mob.distanceToSqr(spot) > 6.25) {
                // repath starts at 0, so the first tick paths at once; later ticks path only once
                // every ten of this goal's ticks. The counter is not reset in start, so a
                // restarted goal goes on from where it stopped.
                if (--repath <= 0) {
                    repath = 10;
                    member.mob.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.25);
                }
            } else {
                member.mob.getNavigation().stop();
            }
        }
    }

    /**
     * Following the owner, the lowest-ranked goal here; it runs whenever the member is free and
     * has no guard position, and yields the move and look flags to any goal above it that needs
     * them.
     */
    private static final class HeelGoal extends Goal {
        private final PymColony.Member member;
        private int repath;

        private HeelGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return free(member) && member.guard == null;
        }

        @Override
        public void tick() {
            ServerPlayer owner = member.owner();
            if (owner == null) return;
            PathfinderMob mob = member.mob;
            double distance = mob.distanceToSqr(owner);
            double leash = PymConfig.LEASH_RANGE.get();
            // Compares squared distances, so the leash is squared too: a range of 16 gives 256,
            // and a mob 17.4 blocks away, 302 squared, is teleported instead of walking.
            if (distance > leash * leash) {
                teleportNear(member, owner);
                return;
            }
            // Anthony ants stop at 3 blocks, squared 9, and walk at 1.3; others stop near 3.46
            // blocks, squared 12, and walk at 1.2.
            double stop = member.anthony() ? 9.0 : 12.0;
            if (distance > stop) {
                if (--repath <= 0) {
                    repath = 10;
                    mob.getNavigation().moveTo(owner, member.anthony() ? 1.3 : 1.2);
                }
            } else {
                mob.getNavigation().stop();
                // A 1 in 40 chance per tick gives the idle mob an occasional glance at its owner.
                if (mob.getRandom().nextInt(40) == 0) mob.getLookControl().setLookAt(owner, 30.0f, 30.0f);
            }
        }
    }

    /**
     * Ants fetch: go to the nearest drop within the forage range of the owner,
     * carry one at a time, and bring it to the owner. Claims keep members off
     * each other's drops.
     */
    private static final class ForageGoal extends Goal {
        private final PymColony.Member member;
        private int repath;

        private ForageGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        private boolean foraging() {
            return free(member) && "forage".equals(member.order()) && member.mob.getTarget() == null && member.guard == null;
        }

        @Override
        public boolean canUse() {
            if (!foraging()) return false;
            // A member already carrying something may start without a drop in sight, since its
            // only job then is to bring the item back.
            if (!member.carried.isEmpty()) return true;
            member.forage = find();
            return member.forage != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Keeps running while the item is being carried, or while the claimed drop still
            // exists in the world; once the item is handed over and nothing is claimed this fails
            // and stop runs.
            return foraging() && (!member.carried.isEmpty()
                    || (member.forage != null && member.forage.isAlive()));
        }

        @Override
        public void stop() {
            // Clearing forage lifts the claim, so find lets other members pick this drop again.
            member.forage = null;
        }

        @Override
        public void tick() {
            ServerPlayer owner = member.owner();
            PathfinderMob mob = member.mob;
            if (owner == null) return;
            if (!member.carried.isEmpty()) {
                // Hands over within 2 blocks, the square of which is 4.0. giveItemToPlayer drops
                // onto the ground whatever does not fit in the inventory, so nothing is lost.
                if (mob.distanceToSqr(owner) < 4.0) {
                    ItemHandlerHelper.giveItemToPlayer(owner, member.carried);
                    member.carried = ItemStack.EMPTY;
                    mob.playSound(SoundEvents.ITEM_PICKUP, 0.3f, 1.4f + mob.getRandom().nextFloat() * 0.3f);
                } else if (--repath <= 0) {
                    repath = 10;
                    mob.getNavigation().moveTo(owner, 1.3);
                }
                return;
            }
            ItemEntity drop = member.forage;
            if (drop == null || !drop.isAlive()) return;
            mob.getLookControl().setLookAt(drop, 30.0f, 30.0f);
            // Picks up within about 1.41 blocks, the square root of 2.0. The stack is copied
            // before the entity is discarded, and repath is set to 0 so that the next tick paths
            // straight to the owner.
            if (mob.distanceToSqr(drop) <= 2.0) {
                member.carried = drop.getItem().copy();
                drop.discard();
                member.forage = null;
                mob.playSound(SoundEvents.ITEM_PICKUP, 0.3f, 1.6f);
                repath = 0;
            } else if (--repath <= 0) {
                repath = 10;
                mob.getNavigation().moveTo(drop.getX(), drop.getY(), drop.getZ(), 1.2);
            }
        }

        /**
         * Looks for drops in the owner's box grown by the forage range, not the mob's, but picks
         * the one nearest the mob. Drops with a pickup delay are skipped, and so is any drop that
         * another member of the same owner holds in its forage field. A drop at the same distance
         * as the best does not replace it, so the first one found wins.
         */
        private ItemEntity find() {
            ServerPlayer owner = member.owner();
            if (owner == null) return null;
            double range = PymConfig.FORAGE_RANGE.get();
            List<PymColony.Member> others = PymColony.members(owner, false);
            ItemEntity best = null;
            double bestDistance = Double.MAX_VALUE;
            for (ItemEntity drop : owner.level().getEntitiesOfClass(ItemEntity.class,
                    owner.getBoundingBox().inflate(range),
                    entity -> entity.isAlive() && !entity.hasPickUpDelay())) {
                boolean claimed = others.stream().anyMatch(other -> other != member && other.forage == drop);
                if (claimed) continue;
                double distance = member.mob.distanceToSqr(drop);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = drop;
                }
            }
            return best;
        }
    }

    /**
     * Termites chew: walk up to the owner's chew target and gnaw at it.
     */
    private static final class ChewGoal extends Goal {
        private final PymColony.Member member;
        private int repath;

        private ChewGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // With the default canContinueToUse this test runs again each tick, so the goal ends
            // as soon as the owner's chew target is cleared.
            return free(member) && "chew".equals(member.order())
                    && member.mob.getTarget() == null && member.guard == null
                    && PymColony.chewTarget(member.owner) != null;
        }

        @Override
        public void tick() {
            BlockPos pos = PymColony.chewTarget(member.owner);
            if (pos == null) return;
            PathfinderMob mob = member.mob;
            Vec3 center = Vec3.atCenterOf(pos);
            mob.getLookControl().setLookAt(center.x, center.y, center.z);
            // Within 2 blocks of the block centre the mob stands still and swings on a 1 in 12
            // chance per tick; farther off it paths there every ten ticks.
            if (mob.distanceToSqr(center) < 4.0) {
                mob.getNavigation().stop();
                if (mob.getRandom().nextInt(12) == 0) mob.swing(InteractionHand.MAIN_HAND);
            } else if (--repath <= 0) {
                repath = 10;
                mob.getNavigation().moveTo(center.x, center.y, center.z, 1.25);
            }
        }
    }

    /**
     * Wasps screen: a circling ring around the bound player.
     */
    private static final class ScreenGoal extends Goal {
        private final PymColony.Member member;

        private ScreenGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return free(member) && "screen".equals(member.order())
                    && member.mob.getTarget() == null && member.guard == null;
        }

        /**
         * Returning true makes the selector tick this goal on every game tick, which the moving
         * ring position needs.
         */
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            ServerPlayer owner = member.owner();
            if (owner == null) return;
            PathfinderMob mob = member.mob;
            // Beyond 8 blocks, squared 64, the ring would be too far to steer to directly, so the
            // mob paths to the owner first.
            if (mob.distanceToSqr(owner) > 64.0) {
                mob.getNavigation().moveTo(owner, 1.4);
                return;
            }
            // Spaces members evenly around the owner and turns the ring by 0.12 radians per owner
            // tick: with four members, index 1 sits a quarter turn, π/2, ahead of index 0.
            // Math.max keeps the division defined when screenCount is 0.
            double angle = 2 * Math.PI * member.screenIndex / Math.max(1, member.screenCount)
                    + owner.tickCount * 0.12;
            // For a player 0.6 wide and 1.8 tall this gives a 1.8 block radius at about 1.26 above
            // the feet, bobbing up to 0.25 either way, out of step per index.
            double radius = 1.2 + owner.getBbWidth();
            double height = owner.getY() + owner.getBbHeight() * 0.7
                    + Math.sin(owner.tickCount * 0.2 + member.screenIndex) * 0.25;
            // Navigation is stopped so that it does not replace the wanted position set on the
            // move control just after.
            mob.getNavigation().stop();
            mob.getMoveControl().setWantedPosition(
                    owner.getX() + Math.cos(angle) * radius, height,
                    owner.getZ() + Math.sin(angle) * radius, 1.4);
        }
    }

    /**
     * Ants swarm over the overrun target: each tick a member moves to its own
     * point across the target's body, and every ten ticks bites it. When the
     * overrun ends the member drops off and attacks the target normally.
     */
    private static final class OverrunGoal extends Goal {
        private final PymColony.Member member;

        private OverrunGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return member.bound() && member.overrun != null && !member.mob.isVehicle();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void start() {
            member.mob.getNavigation().stop();
        }

        @Override
        public void stop() {
            member.mob.setNoGravity(false);
            member.overrun = null;
        }

        @Override
        public void tick() {
            PathfinderMob mob = member.mob;
            LivingEntity target = member.overrun;
            if (target == null || !target.isAlive() || target.level() != mob.level()
                    || member.overrunTicks-- <= 0) {
                member.overrun = null;
                mob.setNoGravity(false);
                // Gravity is restored and a small random sideways push with a 0.3 lift throws the
                // mob off the target. If PymColony still allows the target, it becomes the focus
                // and an ordinary attack order.
                mob.setDeltaMovement(mob.getRandom().nextGaussian() * 0.15, 0.3,
                        mob.getRandom().nextGaussian() * 0.15);
                if (target != null && PymColony.allowed(member, target)) {
                    member.focus = target;
                    PymColony.command(member, target);
                }
                return;
            }
            // 2.39996 radians, about the golden angle, spreads consecutive indexes around the
            // target so they do not stack, while the 0.05 per tick term turns the swarm slowly.
            // index % 4 picks one of four heights, 0.2, 0.4, 0.6 or 0.8 of the target's height, so
            // index 5 rides at 0.4.
            double angle = member.overrunIndex * 2.39996 + mob.tickCount * 0.05;
            double radius = target.getBbWidth() * 0.5 + mob.getBbWidth() * 0.3;
            double height = target.getBbHeight() * (0.2 + (member.overrunIndex % 4) * 0.2);
            Vec3 spot = target.position().add(Math.cos(angle) * radius,
                    Math.min(height, target.getBbHeight()), Math.sin(angle) * radius);
            // Move at most 0.8 blocks per tick toward the spot instead of jumping there.
            Vec3 step = spot.subtract(mob.position());
            if (step.length() > 0.8) spot = mob.position().add(step.normalize().scale(0.8));
            // The position is set directly with no motion and no gravity so the mob clings to the
            // target, and fallDistance is reset so the mob takes no fall damage when it drops off.
            mob.setPos(spot.x, spot.y, spot.z);
            mob.setDeltaMovement(Vec3.ZERO);
            mob.setNoGravity(true);
            mob.fallDistance = 0;
            mob.lookAt(target, 30.0f, 30.0f);
            // Bites when the remaining count is a multiple of ten and the target is within 3
            // blocks. Clearing invulnerableTime lets bites from several ants land on the same
            // tick, and restoring the saved motion cancels knockback so the target is not pushed
            // out of the swarm.
            if (member.overrunTicks % 10 == 0 && mob.distanceToSqr(target) < 9.0) {
                Vec3 motion = target.getDeltaMovement();
                target.invulnerableTime = 0;
                target.hurt(mob.damageSources().mobAttack(mob),
                        PymConfig.OVERRUN_BITE_DAMAGE.get().floatValue());
                target.setDeltaMovement(motion);
                mob.swing(InteractionHand.MAIN_HAND);
            }
        }
    }

    /**
     * Wasp dive: fly straight at the dive target and, on contact, sting it
     * once with extra damage and poison, then bounce off and attack it
     * normally.
     */
    private static final class DiveGoal extends Goal {
        private final PymColony.Member member;

        private DiveGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return member.bound() && member.dive != null && !member.mob.isVehicle();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void start() {
            member.mob.getNavigation().stop();
        }

        @Override
        public void stop() {
            member.dive = null;
        }

        private void finish(LivingEntity target) {
            member.dive = null;
            member.diveTicks = 0;
            if (target != null && PymColony.allowed(member, target)) {
                member.focus = target;
                PymColony.command(member, target);
            }
        }

        @Override
        public void tick() {
            PathfinderMob mob = member.mob;
            LivingEntity target = member.dive;
            if (target == null || !target.isAlive() || target.level() != mob.level()
                    || member.diveTicks > 80) {
                finish(null);
                return;
            }
            Vec3 aim = target.getBoundingBox().getCenter();
            mob.getLookControl().setLookAt(aim.x, aim.y, aim.z);
            // diveDelay ticks keep the wasp hovering and aiming; they do not count toward the 80
            // tick limit, since diveTicks only rises after them.
            if (member.diveDelay > 0) {
                member.diveDelay--;
                mob.getNavigation().stop();
                return;
            }
            member.diveTicks++;
            Vec3 toward = aim.subtract(mob.position());
            // Sets velocity straight at the target's bounding box centre at 0.85 blocks per tick
            // each tick, so the path bends as the target moves.
            mob.setDeltaMovement(toward.normalize().scale(0.85));
            // Contact means the wasp's box grown by 0.4 touches the target's box, or the centre is
            // within about 1.1 blocks, the square root of 1.2.
            if (mob.getBoundingBox().inflate(0.4).intersects(target.getBoundingBox())
                    || toward.lengthSqr() < 1.2) {
                // Damage is the attack attribute, or 0 if the mob has none, plus the configured
                // sting damage; an attack of 2 and a configured 4 give 6. Poison lasts 100 ticks
                // at level one, and the wasp recoils 0.3 away and 0.6 up before finish turns the
                // hit into an ordinary attack.
                double attack = mob.getAttribute(Attributes.ATTACK_DAMAGE) == null ? 0
                        : mob.getAttributeValue(Attributes.ATTACK_DAMAGE);
                target.invulnerableTime = 0;
                target.hurt(mob.damageSources().mobAttack(mob),
                        (float) (attack + PymConfig.STING_STORM_DAMAGE.get()));
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0), mob);
                mob.swing(InteractionHand.MAIN_HAND);
                mob.playSound(SoundEvents.BEE_STING, 0.8f, 1.2f);
                mob.setDeltaMovement(toward.normalize().scale(-0.3).add(0, 0.6, 0));
                finish(target);
            }
        }
    }

    /**
     * Target selection: every few ticks the colony picks a target for the
     * member and commands it there, dropping targets beyond the leash range.
     */
    private static final class CommandTargetGoal extends Goal {
        private final PymColony.Member member;
        /**
         * Holds the target found by canUse until start hands it to PymColony.command.
         */
        private LivingEntity chosen;
        private int cadence;

        private CommandTargetGoal(PymColony.Member member) {
            this.member = member;
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            // cadence begins at 0, so the first call picks at once and then only every fifth call
            // does; the same counter is used again in canContinueToUse while the goal runs.
            if (--cadence > 0) return false;
            cadence = 5;
            ServerPlayer owner = ready(member);
            if (owner == null || member.mob.isVehicle()) return false;
            chosen = PymColony.pickTarget(member, owner);
            // Starting only for a target different from the current one stops the goal from giving
            // the same order again.
            return chosen != null && chosen != member.mob.getTarget();
        }

        @Override
        public void start() {
            PymColony.command(member, chosen);
        }

        @Override
        public boolean canContinueToUse() {
            ServerPlayer owner = ready(member);
            LivingEntity target = member.mob.getTarget();
            if (owner == null || target == null || !PymColony.allowed(member, target)) return false;
            double leash = PymConfig.LEASH_RANGE.get();
            // The leash is measured from the owner, not the mob, so a target that moves beyond it
            // from the owner is dropped even if the mob is close to it.
            if (target.distanceToSqr(owner) > leash * leash) return false;
            // Without a focus target, re-pick every ten checks and switch if a
            // different target comes up.
            if (member.focus == null && --cadence <= 0) {
                cadence = 10;
                LivingEntity better = PymColony.pickTarget(member, owner);
                if (better != null && better != target) PymColony.command(member, better);
            }
            return true;
        }

        @Override
        public void stop() {
            LivingEntity target = member.mob.getTarget();
            // && binds tighter than ||, so the target is cleared when it is no longer allowed, or
            // whenever there is no focus; sanctioned is cleared along with it.
            if (target != null && !PymColony.allowed(member, target) || member.focus == null) {
                member.sanctioned = null;
                member.mob.setTarget(null);
            }
            // A focused target that is still allowed is kept.
            chosen = null;
        }
    }

}
