/*
 * Runs a hero power whose abilities throw kinetic charges, fan them out, arm entities or blocks to
 * burst after a fuse, launch the player in a vault, and queue homing cards at nearby hostiles.
 * Static maps keyed by UUID or by block position hold the armed marks, the vaults in progress and
 * the charged projectiles, and a list holds the queued cards. The ability methods fill this state,
 * and tickServer advances it once per server tick. The event handlers tag projectiles fired while
 * the ammo toggle is on and detonate them on impact or on destroying removal. The per-player tick
 * hook keeps the vault and the passive effect going.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsWeapons;
import com.eltelio.integrated_superheroes.mixin.FireworkRocketAccessor;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Kinetic Charge (Remy LeBeau): thrown charged items, card fans, charged marks, a bo vault and charged projectiles. */
public final class GambitPower {
    /**
     * Compared against the player's primary power in isGambit, so a player only counts as this
     * hero while this power is primary.
     */
    public static final String ID = "kinetic_charge_remy_lebeau";
    /** When on, projectiles fired by the player are charged and burst on impact. */
    public static final HeroPower.Toggle CHARGED_AMMO = new HeroPower.Toggle(
            "integrated_superheroes_off_charged_ammo", "Charged Ammo", () -> Items.AMETHYST_SHARD);
    /**
     * Entity tag set when a projectile is charged; onJoin skips entities that already carry it,
     * and detonateAmmo clears it so each projectile bursts at most once.
     */
    private static final String CHARGED_TAG = "integrated_superheroes_kinetic_ammo";

    /**
     * Keyed by projectile UUID. An entry leaves the map when it detonates or when tickServer can
     * no longer find the entity in its dimension.
     */
    private static final Map<UUID, ChargedAmmo> AMMO = new HashMap<>();
    /**
     * Keyed by target UUID, so one target holds one mark; a new Charge Touch on the same target
     * replaces the older mark and its fuse.
     */
    private static final Map<UUID, Mark> ENTITY_MARKS = new HashMap<>();
    /**
     * Keyed by dimension plus an immutable position, so the same coordinates in two dimensions are
     * separate marks.
     */
    private static final Map<BlockKey, Mark> BLOCK_MARKS = new HashMap<>();
    /**
     * A player's presence here is what cancels fall damage, so every path that ends a vault must
     * remove the entry.
     */
    private static final Map<UUID, Vault> VAULTS = new HashMap<>();
    /** Full House cards, by gametime. */
    private static final List<PendingCard> PENDING = new ArrayList<>();

    private GambitPower() {}

    /**
     * kinds is a bit mask of item kinds passed to the burst; stack is a copy of the projectile's
     * item, or empty when it supplies none.
     */
    private record ChargedAmmo(ResourceKey<Level> dimension, UUID owner, int kinds, ItemStack stack) {}

    /**
     * detonateAt is a game time; 0 forces detonation on the next tickServer pass, because any
     * current time is at least 0.
     */
    private record Mark(ResourceKey<Level> dimension, UUID owner, long detonateAt) {}

    private record BlockKey(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * ticks counts server ticks since the launch and is bumped by tickVault.
     */
    private record Vault(boolean staff, int ticks) {}

    /**
     * fireAt is the game time at which tickServer throws the card.
     */
    private record PendingCard(UUID owner, UUID target, long fireAt) {}

    /**
     * Each ability returns the cooldown to apply. Charge Touch and Full House return short values
     * when they find nothing, so a miss costs little.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Kinetic Charge (Remy LeBeau)", syringe, MarvelBalanceConfig.GAMBIT,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability("kinetic_throw", "Kinetic Throw", GambitPower::kineticThrow),
                        new HeroPower.Ability("card_fan", "Card Fan", GambitPower::cardFan),
                        new HeroPower.Ability("charge_touch", "Charge Touch", GambitPower::chargeTouch),
                        new HeroPower.Ability("bo_vault", "Bo Vault", GambitPower::boVault),
                        new HeroPower.Ability("full_house", "Full House", GambitPower::fullHouse),
                        HeroToggles.WHEEL),
                List.of(CHARGED_AMMO),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Runs every tick so landing and the timeout are seen promptly.
                        tickVault(player);
                        // Reapplied every 100 ticks with a 140-tick duration, so the 40-tick
                        // overlap keeps it running. It is marked ambient, with no particles but a
                        // visible icon.
                        if (player.tickCount % 100 == 0 && MarvelBalanceConfig.CAJUN_CHARM.get()) {
                            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 140, 0,
                                    true, false, true));
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Only an ambient instance is removed, which is how tick applies it; a
                        // non-ambient instance of the same effect is left alone.
                        VAULTS.remove(player.getUUID());
                        MobEffectInstance charm = player.getEffect(MobEffects.HERO_OF_THE_VILLAGE);
                        if (charm != null && charm.isAmbient()) player.removeEffect(MobEffects.HERO_OF_THE_VILLAGE);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // No fall damage while a Bo Vault is in progress.
                        if (event.getSource().is(DamageTypeTags.IS_FALL) && VAULTS.containsKey(player.getUUID())) {
                            // Cancels the whole fall-damage event, not just part of the amount.
                            event.setCanceled(true);
                        }
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // A direct hit on his own charged target sets it off on the next server tick.
                        if (event.getSource().getDirectEntity() != player) return;
                        // Projectile hits, including the player's own charges, have a different
                        // direct entity, so only his direct hits reach this lookup.
                        Mark mark = ENTITY_MARKS.get(event.getEntity().getUUID());
                        if (mark != null && mark.owner().equals(player.getUUID())) {
                            // Marks set by another player are left unchanged.
                            ENTITY_MARKS.put(event.getEntity().getUUID(), new Mark(mark.dimension(),
                                    mark.owner(), 0L));
                        }
                    }
                });
    }

    /**
     * Clears only the vault; marks, queued cards and charged ammo keep running after this.
     */
    public static void clear(ServerPlayer player) {
        VAULTS.remove(player.getUUID());
    }

    private static boolean isGambit(Entity entity) {
        // The instanceof check also rejects null, so a projectile with no owner is never treated
        // as this hero. The attachment check comes before reading the power data.
        return entity instanceof ServerPlayer player
                && player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
                && ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /**
     * The target must pass KineticBurst.affects and also be a monster, a mob currently targeting
     * this player, or any player.
     */
    private static boolean hostile(ServerPlayer player, LivingEntity entity) {
        return KineticBurst.affects(player, entity) && (entity instanceof Enemy
                || entity instanceof Mob mob && mob.getTarget() == player
                || entity instanceof Player);
    }

    /** Take up to {@code take} throwables out of the given hand. */
    private static ItemStack takeThrowable(ServerPlayer player, InteractionHand hand, int take) {
        // A non-throwable held item yields an empty stack, so callers throw an item-less charge
        // instead.
        ItemStack held = player.getItemInHand(hand);
        if (!GambitItems.throwable(held)) return ItemStack.EMPTY;
        if (player.getAbilities().instabuild) {
            // Creative fires duplicates; the held stack stays whole.
            return held.copyWithCount(Math.min(take, held.getCount()));
        }
        // Splitting shrinks the held stack by what it returns, which is at most its current count.
        return held.split(take);
    }

    /** Throws a kinetic charge built from the item's profile; the item's attack damage adds to the impact. */
    private static KineticCharge throwItem(ServerPlayer player, ItemStack item, Vec3 direction,
                                           float baseDamage, float baseRadius, double speedScale) {
        // baseDamage and baseRadius feed only the profile. The impact damage below is worked out
        // on its own from config and the item's attack bonus.
        GambitItems.Profile base = GambitItems.profile(item, baseDamage, baseRadius);
        float damage = MarvelBalanceConfig.KINETIC_IMPACT_DAMAGE.get().floatValue();
        double attack = attackDamage(item);
        // For example, an impact damage of 4, a weapon bonus of 6 and a multiplier of 0.5 give 4 +
        // 3 = 7; a phantom profile then scales that by its own multiplier.
        if (attack > 0) damage += (float) (attack * MarvelBalanceConfig.KINETIC_WEAPON_MULTIPLIER.get());
        if (base.has(GambitItems.PHANTOM)) damage *= MarvelBalanceConfig.PHANTOM_CARD_MULTIPLIER.get().floatValue();
        // Returning is switched off in creative, where the thrown stack is a copy and the held one
        // was never reduced.
        boolean returns = base.has(GambitItems.RETURNING) && !player.getAbilities().instabuild;
        KineticCharge charge = KineticCharge.create(player, item, base, damage, returns);
        Vec3 eye = player.getEyePosition();
        // Spawns 0.4 blocks along the throw direction from the eyes and 0.15 lower, so the charge
        // does not start inside the player's head.
        charge.setPos(eye.x + direction.x * 0.4, eye.y - 0.15 + direction.y * 0.4, eye.z + direction.z * 0.4);
        double speed = MarvelBalanceConfig.KINETIC_THROW_SPEED.get() * base.speed() * speedScale;
        // Cards fly with no spread; every other item gets an inaccuracy of 0.5.
        charge.shoot(direction.x, direction.y, direction.z, (float) speed, base.has(GambitItems.CARD) ? 0F : 0.5F);
        player.serverLevel().addFreshEntity(charge);
        return charge;
    }

    /**
     * Sums only flat additive attack-damage modifiers that apply in the main hand. Multiplied
     * modifiers and the player's own base attack are left out, so an item with no such modifier
     * gives 0.
     */
    private static double attackDamage(ItemStack item) {
        if (item.isEmpty()) return 0;
        double damage = 0;
        for (ItemAttributeModifiers.Entry entry : item.getAttributeModifiers().modifiers()) {
            if (entry.attribute().value() == Attributes.ATTACK_DAMAGE.value()
                    && entry.slot().test(EquipmentSlot.MAINHAND)
                    && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                damage += entry.modifier().amount();
            }
        }
        return damage;
    }

    private static double kineticThrow(ServerPlayer player, int slot) {
        ItemStack item = takeThrowable(player, InteractionHand.MAIN_HAND, 1);
        // The off hand is tried only when the main hand is fully empty; holding a non-throwable
        // item in the main hand means an item-less charge is thrown.
        if (item.isEmpty() && player.getMainHandItem().isEmpty()) {
            item = takeThrowable(player, InteractionHand.OFF_HAND, 1);
        }
        throwItem(player, item, player.getLookAngle(),
                MarvelBalanceConfig.KINETIC_DAMAGE.get().floatValue(),
                MarvelBalanceConfig.KINETIC_RADIUS.get().floatValue(), 1.0);
        chargeFx(player);
        HeroFx.play(player, SoundEvents.SNOWBALL_THROW, 1.0F, 0.6F);
        HeroAnimations.play(player, "web_shoot_r");
        return MarvelBalanceConfig.KINETIC_THROW_COOLDOWN.get();
    }

    /**
     * Throws CARD_FAN_COUNT charges spread evenly in yaw, each with 0.6 times the kinetic damage
     * and 0.8 times the radius.
     */
    private static double cardFan(ServerPlayer player, int slot) {
        int count = MarvelBalanceConfig.CARD_FAN_COUNT.get();
        float spread = MarvelBalanceConfig.CARD_FAN_SPREAD.get().floatValue();
        ItemStack held = player.getMainHandItem();
        // Decided once before the loop. Items tagged RETURNS are never used up by the fan, so
        // those fans are all item-less charges.
        boolean heldUp = GambitItems.throwable(held) && !held.is(GambitItems.RETURNS);
        float damage = MarvelBalanceConfig.KINETIC_DAMAGE.get().floatValue() * 0.6F;
        float radius = MarvelBalanceConfig.KINETIC_RADIUS.get().floatValue() * 0.8F;
        for (int i = 0; i < count; i++) {
            // Offsets run evenly from -spread to +spread; with 5 cards and a spread of 20 they are
            // -20, -10, 0, 10 and 20. A count of 1 takes 0 and so avoids dividing by zero.
            float offset = count == 1 ? 0F : -spread + (2F * spread * i) / (count - 1);
            ItemStack item = heldUp ? takeThrowable(player, InteractionHand.MAIN_HAND, 1) : ItemStack.EMPTY;
            throwItem(player, item, Vec3.directionFromRotation(player.getXRot(),
                    player.getYRot() + offset), damage, radius, 1.0);
        }
        chargeFx(player);
        HeroFx.play(player, SoundEvents.BOOK_PAGE_TURN, 1.2F, 1.4F);
        HeroFx.play(player, SoundEvents.SNOWBALL_THROW, 1.0F, 0.5F);
        HeroAnimations.play(player, "celestisynth:cs_crescentia_throw");
        return MarvelBalanceConfig.CARD_FAN_COOLDOWN.get();
    }

    /**
     * Arms the first affected living entity along the look ray, or else the block hit, to burst
     * after CHARGE_TOUCH_FUSE_TICKS.
     */
    private static double chargeTouch(ServerPlayer player, int slot) {
        ServerLevel world = player.serverLevel();
        double reach = MarvelBalanceConfig.CHARGE_TOUCH_RANGE.get();
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.getLookAngle().scale(reach));
        BlockHitResult blockHit = world.clip(new ClipContext(from, to,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Ending the entity search at the block hit keeps entities behind a wall out of reach.
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? to : blockHit.getLocation();
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(player, from, end,
                new AABB(from, end).inflate(1.0),
                entity -> entity instanceof LivingEntity living && KineticBurst.affects(player, living),
                reach * reach);
        // For example, a fuse of 60 at game time 1000 gives detonateAt 1060.
        long detonateAt = world.getGameTime() + MarvelBalanceConfig.CHARGE_TOUCH_FUSE_TICKS.get();
        // An entity hit takes priority over the block behind it.
        if (entityHit != null) {
            LivingEntity target = (LivingEntity) entityHit.getEntity();
            ENTITY_MARKS.put(target.getUUID(), new Mark(world.dimension(),
                    player.getUUID(), detonateAt));
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING,
                    MarvelBalanceConfig.CHARGE_TOUCH_FUSE_TICKS.get() + 5, 0), player);
            HeroAbilities.particleLine(world, from.subtract(0, 0.3, 0),
                    target.getBoundingBox().getCenter(), HeroAbilities.emissive(KineticBurst.PURPLE, 0.8F), 0.4);
        } else if (blockHit.getType() == HitResult.Type.BLOCK
                && !world.getBlockState(blockHit.getBlockPos()).isAir()) {
            // immutable() matters because the key must not change if the hit result's position
            // object does.
            BLOCK_MARKS.put(new BlockKey(world.dimension(), blockHit.getBlockPos().immutable()),
                    new Mark(world.dimension(), player.getUUID(), detonateAt));
            HeroAbilities.particleLine(world, from.subtract(0, 0.3, 0), blockHit.getLocation(),
                    HeroAbilities.emissive(KineticBurst.PURPLE, 0.8F), 0.4);
        } else {
            player.displayClientMessage(Component.literal("\u00a77Nothing to charge."), true);
            return 0.5;
        }
        HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5F, 0.8F);
        HeroFx.play(player, SoundEvents.BEACON_ACTIVATE, 0.6F, 1.8F);
        HeroAnimations.play(player, "web_shoot_r");
        return MarvelBalanceConfig.CHARGE_TOUCH_COOLDOWN.get();
    }

    /**
     * owner can be null when the player has left; the burst uses no extra kinds and an empty
     * stack.
     */
    private static void detonateMark(ServerLevel world, Vec3 at, ServerPlayer owner) {
        KineticBurst.burst(world, at, null, owner,
                MarvelBalanceConfig.CHARGE_TOUCH_DAMAGE.get().floatValue(),
                MarvelBalanceConfig.CHARGE_TOUCH_RADIUS.get().floatValue(), 0, ItemStack.EMPTY);
    }

    private static double boVault(ServerPlayer player, int slot) {
        // Either hand holding a staff gives the stronger staff vault and the landing slam.
        boolean staff = GambitItems.isStaff(player.getMainHandItem()) || GambitItems.isStaff(player.getOffhandItem());
        double power = staff ? MarvelBalanceConfig.VAULT_STAFF_MULTIPLIER.get() : 1.0;
        Vec3 look = player.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves almost no horizontal part, so it is zeroed instead of
        // normalizing a near-zero vector.
        if (horizontal.lengthSqr() < 1.0e-4) horizontal = Vec3.ZERO; else horizontal = horizontal.normalize()
                .scale(MarvelBalanceConfig.VAULT_HORIZONTAL.get() * power);
        // Horizontal speed scales with the multiplier but vertical speed with its square root; a
        // multiplier of 1.5 gives 1.5 times the reach but only about 1.22 times the height.
        player.setDeltaMovement(horizontal.x, MarvelBalanceConfig.VAULT_VERTICAL.get() * Math.sqrt(power),
                horizontal.z);
        // Marks the velocity for sending to the client, which handles player motion.
        player.hurtMarked = true;
        player.fallDistance = 0F;
        // Starting at tick 0 arms the fall-damage cancel and the tickVault tracking.
        VAULTS.put(player.getUUID(), new Vault(staff, 0));
        ServerLevel world = player.serverLevel();
        // A small burst at the feet on takeoff, using 0.4 times the kinetic damage and a radius of
        // 1.5.
        KineticBurst.burst(world, player.position().add(0, 0.1, 0), null, player,
                MarvelBalanceConfig.KINETIC_DAMAGE.get().floatValue() * 0.4F, 1.5F, 0, ItemStack.EMPTY, false);
        HeroFx.play(player, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 0.8F);
        HeroAnimations.play(player, "flip_low_2");
        return MarvelBalanceConfig.VAULT_COOLDOWN.get();
    }

    /** Tracks a vault until landing; a staff vault slams the ground on touchdown. */
    private static void tickVault(ServerPlayer player) {
        Vault vault = VAULTS.get(player.getUUID());
        if (vault == null) return;
        ServerLevel world = player.serverLevel();
        // The trail is drawn only during the first 20 ticks.
        if (vault.ticks() < 20) KineticBurst.trail(world, player.position().add(0, 0.6, 0), 2);
        // Ground or water contact counts only after 4 ticks, so the ground under the player at
        // launch does not end the vault at once.
        if (vault.ticks() > 4 && (player.onGround() || player.isInWater())) {
            VAULTS.remove(player.getUUID());
            if (vault.staff()) {
                KineticBurst.burst(world, player.position().add(0, 0.2, 0), null, player,
                        MarvelBalanceConfig.VAULT_SLAM_DAMAGE.get().floatValue(), 3.0F, 0, ItemStack.EMPTY, false);
                HeroFx.shake(world, player.position(), 12.0, 0.4F, 8);
            }
        } else {
            VAULTS.put(player.getUUID(), new Vault(vault.staff(), vault.ticks() + 1));
            // Tests the pre-increment count, so a vault that never lands is dropped after about
            // 200 ticks and its fall-damage immunity ends with it.
            if (vault.ticks() > 200) VAULTS.remove(player.getUUID());
        }
    }

    /**
     * Picks the nearest hostiles in a cone, up to FULL_HOUSE_TARGETS of them, and queues one
     * homing card per target instead of throwing now.
     */
    private static double fullHouse(ServerPlayer player, int slot) {
        ServerLevel world = player.serverLevel();
        List<LivingEntity> targets = HeroAbilities.cone(player,
                MarvelBalanceConfig.FULL_HOUSE_RANGE.get(), 35.0).stream()
                .filter(entity -> hostile(player, entity))
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
                .limit(MarvelBalanceConfig.FULL_HOUSE_TARGETS.get())
                .toList();
        if (targets.isEmpty()) {
            player.displayClientMessage(Component.literal("\u00a77No one to deal in."), true);
            return 1.0;
        }
        long now = world.getGameTime();
        for (int i = 0; i < targets.size(); i++) {
            LivingEntity target = targets.get(i);
            // Later targets glow longer, 40 + 4i ticks, so each one stays lit until its card
            // arrives.
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40 + i * 4, 0), player);
            Vec3 center = target.getBoundingBox().getCenter();
            world.sendParticles(HeroAbilities.emissive(KineticBurst.PURPLE, 1.0F), center.x,
                    center.y + target.getBbHeight() * 0.6, center.z, 12, 0.3, 0.1, 0.3, 0);
            // Cards are staggered 4 ticks apart after a 6-tick delay; three targets fire at now+6,
            // now+10 and now+14.
            PENDING.add(new PendingCard(player.getUUID(), target.getUUID(), now + 6 + i * 4L));
        }
        player.displayClientMessage(Component.literal("\u00a75Full House."), true);
        HeroFx.play(player, SoundEvents.BOOK_PAGE_TURN, 1.5F, 0.8F);
        HeroFx.play(player, SoundEvents.EVOKER_PREPARE_ATTACK, 0.8F, 1.6F);
        return MarvelBalanceConfig.FULL_HOUSE_COOLDOWN.get();
    }

    private static void chargeFx(ServerPlayer player) {
        // The spark point is 0.6 blocks ahead of the eyes and 0.25 below them, near the throwing
        // hand.
        Vec3 spark = player.getEyePosition().add(player.getLookAngle().scale(0.6)).subtract(0, 0.25, 0);
        player.serverLevel().sendParticles(HeroAbilities.emissive(KineticBurst.PURPLE, 0.9F),
                spark.x, spark.y, spark.z, 8, 0.1, 0.1, 0.1, 0);
        player.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK,
                spark.x, spark.y, spark.z, 4, 0.1, 0.1, 0.1, 0.05);
        HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_CHIME, 0.8F, 1.6F);
    }

    /** Server tick: due Full House cards, charged marks and charged ammo trails. */
    public static void tickServer(MinecraftServer server) {
        // Every due check in this method compares against the overworld game time.
        long now = server.overworld().getGameTime();

        if (!PENDING.isEmpty()) {
            Iterator<PendingCard> iterator = PENDING.iterator();
            // Due cards are taken out of the list before any is fired, so each card fires once
            // even when its owner or target is gone.
            List<PendingCard> due = new ArrayList<>();
            while (iterator.hasNext()) {
                PendingCard card = iterator.next();
                if (card.fireAt() <= now) {
                    due.add(card);
                    iterator.remove();
                }
            }
            for (PendingCard card : due) {
                ServerPlayer player = server.getPlayerList().getPlayer(card.owner());
                if (player == null) continue;
                // The target is looked up only in the owner's current level, so a target in
                // another dimension makes the card drop silently.
                Entity live = player.serverLevel().getEntity(card.target());
                if (!(live instanceof LivingEntity target) || !target.isAlive()) continue;
                // Aims at the target's center and then lifts the direction by 0.15 before
                // renormalizing, giving the throw a slight arc.
                Vec3 look = target.getBoundingBox().getCenter().subtract(player.getEyePosition()).normalize()
                        .add(0, 0.15, 0).normalize();
                KineticCharge charge = throwItem(player, ItemStack.EMPTY, look,
                        MarvelBalanceConfig.FULL_HOUSE_DAMAGE.get().floatValue()
                                / Math.max(0.05F, MarvelBalanceConfig.PHANTOM_CARD_MULTIPLIER.get().floatValue()),
                        MarvelBalanceConfig.KINETIC_RADIUS.get().floatValue(), 0.8);
                charge.homing(target);
                HeroFx.play(player, SoundEvents.SNOWBALL_THROW, 0.8F, 1.3F);
            }
        }

        if (!ENTITY_MARKS.isEmpty()) {
            Iterator<Map.Entry<UUID, Mark>> iterator = ENTITY_MARKS.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, Mark> entry = iterator.next();
                Mark mark = entry.getValue();
                ServerLevel world = server.getLevel(mark.dimension());
                Entity live = world == null ? null : world.getEntity(entry.getKey());
                // An entity that can't be found, such as one unloaded or already removed, loses
                // its mark without a burst.
                if (live == null) {
                    iterator.remove();
                    continue;
                }
                Vec3 center = live.getBoundingBox().getCenter();
                // A dead target bursts early, at the center of its last bounding box.
                if (now >= mark.detonateAt() || !live.isAlive()) {
                    iterator.remove();
                    detonateMark(world, center, server.getPlayerList().getPlayer(mark.owner()));
                    continue;
                }
                crackle(world, center, live.getBbWidth() * 0.6, live.getBbHeight() * 0.5, mark.detonateAt() - now);
            }
        }

        if (!BLOCK_MARKS.isEmpty()) {
            Iterator<Map.Entry<BlockKey, Mark>> iterator = BLOCK_MARKS.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BlockKey, Mark> entry = iterator.next();
                Mark mark = entry.getValue();
                ServerLevel world = server.getLevel(mark.dimension());
                if (world == null) {
                    iterator.remove();
                    continue;
                }
                Vec3 center = Vec3.atCenterOf(entry.getKey().pos());
                // Breaking the marked block sets it off early.
                if (now >= mark.detonateAt() || world.getBlockState(entry.getKey().pos()).isAir()) {
                    iterator.remove();
                    detonateMark(world, center, server.getPlayerList().getPlayer(mark.owner()));
                    continue;
                }
                crackle(world, center, 0.55, 0.55, mark.detonateAt() - now);
            }
        }

        // Trails are drawn on even ticks only, and the lookup that removes missing entities runs
        // at that pace too.
        if (!AMMO.isEmpty() && now % 2 == 0) {
            Iterator<Map.Entry<UUID, ChargedAmmo>> iterator = AMMO.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, ChargedAmmo> entry = iterator.next();
                ChargedAmmo ammo = entry.getValue();
                ServerLevel world = server.getLevel(ammo.dimension());
                Entity live = world == null ? null : world.getEntity(entry.getKey());
                if (live == null) {
                    iterator.remove();
                    continue;
                }
                // Projectiles that are stuck or resting draw no trail.
                if (live.getDeltaMovement().lengthSqr() > 0.001) {
                    KineticBurst.trail(world, live.getBoundingBox().getCenter(), 1);
                }
            }
        }
    }

    /**
     * Particle density and sound speed up in the last 20 ticks of a fuse. The color switches every
     * 2 ticks, and the chime plays every 10 ticks, then every 4 at a higher pitch; with 12 ticks
     * left, 12 % 4 is 0 and it chimes at pitch 2.
     */
    private static void crackle(ServerLevel world, Vec3 center, double halfX, double halfY, long remaining) {
        int count = remaining < 20 ? 4 : 2;
        world.sendParticles(HeroAbilities.emissive(remaining % 4 < 2 ? KineticBurst.PURPLE : KineticBurst.PINK, 0.8F),
                center.x, center.y, center.z, count, halfX, halfY, halfX, 0);
        world.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z,
                1, halfX, halfY, halfX, 0.02);
        if (remaining % (remaining < 20 ? 4 : 10) == 0) {
            world.playSound(null, center.x, center.y, center.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 1.0F, remaining < 20 ? 2F : 1.2F);
            world.sendParticles(ParticleTypes.ELECTRIC_SPARK, center.x, center.y, center.z,
                    3, halfX, halfY, halfX, 0.1);
        }
    }

    /** Charges projectiles fired by a Gambit who has Charged Ammo on. */
    public static void onJoin(EntityJoinLevelEvent event) {
        // Charging is tracked on the server only.
        if (event.getLevel().isClientSide()) return;
        Entity joined = event.getEntity();
        // Own kinetic charges and entities tagged for the other hero are never charged, so a
        // charge never bursts twice.
        if (joined.getTags().contains(CHARGED_TAG)) return;
        if (joined instanceof KineticCharge
                || joined.getTags().contains("integrated_superheroes_jubilee")) return;
        Entity shooter;
        if (joined instanceof Projectile projectile) {
            // Fishing hooks, gun bullets and fireworks attached to an entity are never charged here.
            if (joined instanceof FishingHook
                    || ModCompat.SCORCHED_GUNS && ScorchedGunsWeapons.isBullet(joined)
                    || (joined instanceof FireworkRocketEntity rocket
                            && ((FireworkRocketAccessor) rocket).integratedSuperheroes$getAttachedToEntity() != null)) return;
            // The owner may be null; isGambit then rejects it.
            shooter = projectile.getOwner();
        } else if (ModCompat.SCORCHED_GUNS
                && MarvelBalanceConfig.CHARGE_GUN_PROJECTILES.get()
                && ScorchedGunsWeapons.isBullet(joined)) {
            shooter = ScorchedGunsWeapons.bulletShooter(joined);
        } else return;
        if (!(isGambit(shooter) && HeroToggles.isOn((ServerPlayer) shooter, CHARGED_AMMO))) return;
        ServerPlayer gambit = (ServerPlayer) shooter;
        // Projectiles that supply an item give a copy of it so that item's kinds flavor the burst;
        // all others burst with no kinds.
        ItemStack typed = joined instanceof ItemSupplier supplier ? supplier.getItem().copy() : ItemStack.EMPTY;
        // Drop the item kinds flagged 1, 8 and 2048 from the ammo's burst.
        int kinds = typed.isEmpty() ? 0 : GambitItems.kinds(typed) & ~(GambitItems.CARD | GambitItems.RETURNING | GambitItems.PHANTOM);
        joined.addTag(CHARGED_TAG);
        AMMO.put(joined.getUUID(), new ChargedAmmo(joined.level().dimension(), gambit.getUUID(), kinds, typed));
        // Each charged projectile costs the shooter food exhaustion.
        gambit.causeFoodExhaustion(MarvelBalanceConfig.CHARGED_AMMO_EXHAUSTION.get().floatValue());
    }

    /** Gun bullets and throwables detonate when removed; other projectiles detonate on impact. */
    private static boolean detonatesOnRemoval(Entity arrow) {
        // Projectile entities of the throwable kind and all non-Projectile bullets are handled by
        // onLeave; every other Projectile is handled by onImpact.
        return !(arrow instanceof Projectile)
                || (ModCompat.SCORCHED_GUNS && ScorchedGunsWeapons.isThrowable(arrow));
    }

    public static void onImpact(ProjectileImpactEvent event) {
        Projectile arrow = event.getProjectile();
        if (arrow.level().isClientSide() || !arrow.getTags().contains(CHARGED_TAG) || detonatesOnRemoval(arrow)) return;
        HitResult result = event.getRayTraceResult();
        // Hitting an entity the burst would not affect keeps the charge and does not detonate it.
        if (result instanceof EntityHitResult entity && entity.getEntity() instanceof LivingEntity living
                && arrow.getOwner() instanceof ServerPlayer owner && !KineticBurst.affects(owner, living)) {
            return;
        }
        // Entity hits burst at the victim's center so the blast is not placed on the edge of its
        // box.
        Vec3 at = result instanceof EntityHitResult entity ? entity.getEntity().getBoundingBox().getCenter()
                : result.getLocation();
        detonateAmmo(arrow, at);
    }

    public static void onLeave(EntityLeaveLevelEvent event) {
        Entity arrow = event.getEntity();
        if (event.getLevel().isClientSide() || !arrow.getTags().contains(CHARGED_TAG)) return;
        if (!detonatesOnRemoval(arrow)) return;
        Entity.RemovalReason reason = arrow.getRemovalReason();
        // Only destroying removals detonate; unloading or changing dimension does not, and the
        // tick loop later drops the entry once the entity can't be found.
        if (reason == null || !reason.shouldDestroy()) return;
        detonateAmmo(arrow, arrow.position());
    }

    private static void detonateAmmo(Entity arrow, Vec3 at) {
        // The entry and the tag are removed first, so a later impact or removal of the same entity
        // does nothing.
        ChargedAmmo ammo = AMMO.remove(arrow.getUUID());
        arrow.removeTag(CHARGED_TAG);
        if (ammo == null || !(arrow.level() instanceof ServerLevel world)) return;
        // The owner may be offline, in which case the burst gets a null owner.
        ServerPlayer owner = world.getServer().getPlayerList().getPlayer(ammo.owner());
        KineticBurst.burst(world, at, null, owner,
                MarvelBalanceConfig.CHARGED_AMMO_DAMAGE.get().floatValue(),
                MarvelBalanceConfig.CHARGED_AMMO_RADIUS.get().floatValue(), ammo.kinds(), ammo.stack());
    }
}
