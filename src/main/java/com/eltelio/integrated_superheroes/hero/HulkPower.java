/*
 * Gives a player a rage-driven transformation between a weaker form and a stronger form, with
 * abilities, a charged leap and passive buffs. create builds the HeroPower whose hooks run rage
 * every server tick, cancel fall damage, scale outgoing damage and turn a first death into a
 * forced transformation. Rage lives per UUID in a server-only map, and its rounded value goes to
 * tracking clients as HulkRagePayload, which the client stores per entity id. transform and revert
 * add or remove HULK_STATE and swap attribute profiles, and isHulk reads that state to gate every
 * ability. A leap starts in the jump hook and is then advanced by tickMovement on each side,
 * ending on the server in a landing impact sized by the fall from its peak.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteAnimations;
import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class HulkPower {
    /**
     * The primary power id that isHulk requires alongside HULK_STATE.
     */
    public static final String ID = "gamma_mutation_bruce_banner";
    public static final String HULK_STATE = "integrated_superheroes_hulk";
    /**
     * The ability id, used both for the Hulk Out ability entry and for the cooldown that forced
     * transformations set.
     */
    private static final String HULK_OUT = "hulk_out";

    /**
     * The icon supplier picks a compat item when ModCompat.MUTANT_MONSTERS is set, and otherwise
     * the mace.
     */
    public static final HeroPower.Toggle GAMMA_LEAP = new HeroPower.Toggle("integrated_superheroes_off_jump",
            "Gamma Leap", () -> ModCompat.MUTANT_MONSTERS ? HeroFx.item("mutantmonsters:hulk_hammer") : Items.MACE);
    public static final HeroPower.Toggle RAMPAGE = new HeroPower.Toggle("integrated_superheroes_off_rampage",
            "Rampage", () -> Items.CRACKED_STONE_BRICKS);

    /**
     * The id of the SCALE attribute modifier, so growth can be looked up, replaced and removed on
     * its own.
     */
    private static final ResourceLocation RAGE_GROWTH = IntegratedSuperheroes.id("hulk_rage_growth");
    /**
     * Rage per entity id as received by this client; entries exist only while the value is
     * positive.
     */
    private static final Map<Integer, Integer> CLIENT_RAGE = new ConcurrentHashMap<>();
    /**
     * The passive effects given in the strong form, each at amplifier 0.
     */
    private static final Map<Holder<MobEffect>, Integer> HULK_EFFECTS = Map.of(
            MobEffects.FIRE_RESISTANCE, 0,
            MobEffects.MOVEMENT_SPEED, 0);
    private static final Map<Holder<MobEffect>, HeroPower.Toggle> EFFECT_TOGGLES = Map.of(
            MobEffects.MOVEMENT_SPEED, HeroToggles.SPEED);
    /**
     * Server-side rage per player; tickRage creates an entry on the first tick, and extract or a
     * real death remove it.
     */
    private static final Map<UUID, Rage> RAGE = new HashMap<>();
    /**
     * A separate leap map and last-leap map exist per side, because startLeap and tickMovement run
     * on both client and server.
     */
    private static final Map<UUID, Leap> SERVER_LEAPS = new HashMap<>();
    private static final Map<UUID, Leap> CLIENT_LEAPS = new HashMap<>();
    private static final Map<UUID, Long> SERVER_LAST_LEAP = new HashMap<>();
    private static final Map<UUID, Long> CLIENT_LAST_LEAP = new HashMap<>();
    /**
     * The absolute game time at which the last-stand rescue can fire again.
     */
    private static final Map<UUID, Long> LAST_STAND_READY = new HashMap<>();

    /**
     * value stays within 0 to 100; lastCombat is the game time of the last rage gain and delays
     * decay; sent is the last rounded value broadcast, and -1 forces the first send; unstoppable
     * latches with hysteresis.
     */
    private static final class Rage {
        private float value;
        private long lastCombat;
        private int sent = -1;
        private boolean unstoppable;
    }

    /**
     * horizontal is the leap velocity, age counts ticks since takeoff, and peakY is the highest Y
     * seen; only the server updates peakY, and the client keeps the takeoff height.
     */
    private record Leap(Vec3 horizontal, int age, double peakY) {
    }

    private HulkPower() {
    }

    /**
     * Registers three abilities plus the wheel, three toggles, and hooks that feed damage, death
     * and jump events into the rage and leap logic below.
     */
    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Gamma Mutation (Bruce Banner)", syringe, MarvelBalanceConfig.HULK, List.of(),
                List.of(
                        new HeroPower.Ability(HULK_OUT, "Hulk Out", HulkPower::hulkOut),
                        new HeroPower.Ability("thunderclap", "Thunderclap", HulkPower::thunderclap),
                        new HeroPower.Ability("hulk_smash", "Hulk Smash", HulkPower::hulkSmash),
                        HeroToggles.WHEEL),
                List.of(GAMMA_LEAP, RAMPAGE, HeroToggles.SPEED),
                new HeroPower.Hooks() {
                    @Override
                    public MarvelBalanceConfig.HeroStats stats(Player player) {
                        // Attribute stats follow the current form: the HULK profile while
                        // transformed, and BANNER otherwise.
                        return isHulk(player) ? MarvelBalanceConfig.HULK : MarvelBalanceConfig.BANNER;
                    }

                    @Override
                    public void tick(ServerPlayer player) {
                        // Rage runs every tick in both forms, so damage taken as Banner can build
                        // up to a forced transformation.
                        tickRage(player);
                        // Once a second the passive effects are reapplied in the strong form or
                        // stripped otherwise; EFFECT_TOGGLES pairs speed with the SPEED toggle.
                        if (player.tickCount % 20 == 0) {
                            if (isHulk(player)) {
                                HeroToggles.applyEffects(player, HULK_EFFECTS, EFFECT_TOGGLES);
                            } else {
                                removeHulkEffects(player);
                            }
                        }
                        if (isHulk(player)) {
                            tickFootsteps(player);
                            HulkRampage.tickCharge(player);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Removing the power wipes the form, effects, rage, any server leap,
                        // stride state and growth, then broadcasts 0 so clients drop their stored
                        // rage.
                        PlayerData data = HeroPowers.data(player);
                        data.removeState(HULK_STATE);
                        removeHulkEffects(player);
                        RAGE.remove(player.getUUID());
                        SERVER_LEAPS.remove(player.getUUID());
                        HeroStride.clear(player);
                        removeGrowth(player);
                        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new HulkRagePayload(player.getId(), 0));
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Fall damage is cancelled in the strong form and also while a server leap
                        // is still open; the early return means a cancelled fall gives no rage.
                        if (event.getSource().is(DamageTypeTags.IS_FALL) && (isHulk(player) || SERVER_LEAPS.containsKey(player.getUUID()))) {
                            event.setCanceled(true);
                            return;
                        }
                        // Damage is converted to hearts first: 8 damage is 4 hearts, times
                        // RAGE_PER_HEART.
                        addRage(player, event.getAmount() / 2.0F * MarvelBalanceConfig.RAGE_PER_HEART.get().floatValue());
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        if (!isHulk(player)) {
                            return;
                        }
                        // Per-hit rage comes only from the player's own direct hits, and damage
                        // flagged as ability damage is excluded; the multiplier below applies to
                        // all outgoing damage.
                        if (event.getSource().getDirectEntity() == player && !HeroAbilities.isAbilityDamage()) {
                            addRage(player, MarvelBalanceConfig.RAGE_PER_HIT.get().floatValue());
                        }
                        // With RAGE_DAMAGE_BONUS at 0.6 and rage at 50, damage is multiplied by
                        // 1.3.
                        event.setAmount(event.getAmount() * rageMultiplier(player));
                    }

                    @Override
                    public void death(ServerPlayer player, LivingDeathEvent event) {
                        // A successful last stand cancels the death and returns before rage and
                        // growth are cleared.
                        if (lastStand(player)) {
                            event.setCanceled(true);
                            return;
                        }
                        // On a real death the rage entry and growth go, and the 0 payload makes
                        // clients remove the entity's entry.
                        RAGE.remove(player.getUUID());
                        removeGrowth(player);
                        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new HulkRagePayload(player.getId(), 0));
                    }

                    @Override
                    public void jump(Player player) {
                        startLeap(player);
                    }
                });
    }

    public static boolean isHulk(Player player) {
        PlayerData data = HeroPowers.data(player);
        // Both checks are needed: HULK_STATE left over while another power is primary does not
        // count.
        return ID.equals(data.getPrimaryPower()) && data.hasState(HULK_STATE);
    }

    private static void removeHulkEffects(ServerPlayer player) {
        for (Holder<MobEffect> effect : HULK_EFFECTS.keySet()) {
            MobEffectInstance current = player.getEffect(effect);
            // Only infinite ambient instances are removed, so a finite or non-ambient effect of
            // the same type, such as one from a potion, is kept.
            if (current != null && current.isInfiniteDuration() && current.isAmbient()) {
                player.removeEffect(effect);
            }
        }
    }

    public static void setClientRage(int rage) {
        // A single client-wide value, separate from the per-entity map; rageCooldown reads it on
        // the client.
        clientRage = rage;
    }

    public static void setClientRage(int entityId, int rage) {
        // A value of zero or below removes the entry, so clientRage(player) falls back to 0 for
        // calm or untracked entities.
        if (rage <= 0) {
            CLIENT_RAGE.remove(entityId);
        } else {
            CLIENT_RAGE.put(entityId, rage);
        }
    }

    public static void clearClientRage() {
        CLIENT_RAGE.clear();
    }

    public static int clientRage(Player player) {
        return CLIENT_RAGE.getOrDefault(player.getId(), 0);
    }

    private static volatile int clientRage;

    // --- Rage ---

    /** Server-side rage value. */
    public static float rage(ServerPlayer player) {
        Rage state = RAGE.get(player.getUUID());
        // Reads 0 before the player's first rage tick or after the entry has been cleared.
        return state == null ? 0.0F : state.value;
    }

    /** True once rage reaches 100, until it falls below 80. */
    public static boolean unstoppable(ServerPlayer player) {
        Rage state = RAGE.get(player.getUUID());
        return state != null && state.unstoppable;
    }

    /** Sends the target's last synced rage to the tracker, if the target has any. */
    public static void syncRageTo(ServerPlayer tracker, ServerPlayer target) {
        Rage state = RAGE.get(target.getUUID());
        // sent is -1 before the first broadcast and 0 when calm, so no packet goes out then; the
        // tracker's missing entry already reads as 0.
        if (state != null && state.sent > 0) {
            PacketDistributor.sendToPlayer(tracker, new HulkRagePayload(target.getId(), state.sent));
        }
    }

    /** Rage makes the Hulk physically bigger, as long as there is room to grow. */
    private static void updateGrowth(ServerPlayer player, float rage) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale == null) {
            return;
        }
        // Rage is rounded to tenths, so growth changes only in 10-point steps: rage 47 gives
        // round(4.7) = 5, so 0.5 times HULK_RAGE_GROWTH, which is 0.2 of base scale when the
        // config is 0.4.
        double target = isHulk(player)
                ? (Math.round(rage / 10.0F) / 10.0) * MarvelBalanceConfig.HULK_RAGE_GROWTH.get()
                : 0.0;
        AttributeModifier current = scale.getModifier(RAGE_GROWTH);
        double applied = current == null ? 0.0 : current.amount();
        // Skips the tolerance-sized float differences so the modifier is not rebuilt on every
        // call.
        if (Math.abs(applied - target) < 1.0E-4) {
            return;
        }
        // Only growing is checked for room, and shrinking always goes ahead. ADD_MULTIPLIED_BASE
        // adds amount times base, so with base 1, current 1.2 and target 0.4 over applied 0.2, the
        // box is tested at scale 1.4.
        if (target > applied && !roomToGrow(player, scale.getValue(), scale.getValue() + (target - applied) * scale.getBaseValue())) {
            return;
        }
        // The old modifier is removed before adding, because the attribute rejects a second
        // modifier with the same id; a target of 0 leaves no modifier.
        scale.removeModifier(RAGE_GROWTH);
        if (target > 0.0) {
            scale.addTransientModifier(new AttributeModifier(RAGE_GROWTH, target, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    private static void removeGrowth(ServerPlayer player) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale != null && scale.getModifier(RAGE_GROWTH) != null) {
            scale.removeModifier(RAGE_GROWTH);
        }
    }

    /** Checks that the player's bounding box, rescaled from one scale to another, collides with nothing. */
    private static boolean roomToGrow(ServerPlayer player, double from, double to) {
        // A non-positive current scale would make the ratio undefined, so the check is skipped.
        if (from <= 0.0) {
            return true;
        }
        // The current bounding box already reflects the from scale, so multiplying it by to/from
        // predicts the new box: from 1.2 to 1.4 enlarges it by about 1.17, anchored at the feet
        // and centred horizontally.
        double ratio = to / from;
        double width = player.getBbWidth() * ratio;
        double height = player.getBbHeight() * ratio;
        AABB grown = new AABB(
                player.getX() - width / 2.0, player.getY(), player.getZ() - width / 2.0,
                player.getX() + width / 2.0, player.getY() + height, player.getZ() + width / 2.0);
        return player.level().noCollision(player, grown);
    }

    /** Shortens a cooldown in proportion to the current rage. */
    private static double rageCooldown(Player player, double cooldown) {
        // The client has no Rage map entries and uses the single synced clientRage; the server
        // reads the player's entry, or 0 when there is none.
        float rage = player.level().isClientSide ? clientRage : (RAGE.get(player.getUUID()) == null ? 0.0F : RAGE.get(player.getUUID()).value);
        // With RAGE_COOLDOWN_REDUCTION at 0.5 and rage at 80, the cooldown is multiplied by 0.6,
        // so 100 ticks becomes 60.
        return cooldown * (1.0 - MarvelBalanceConfig.RAGE_COOLDOWN_REDUCTION.get() * rage / 100.0);
    }

    private static boolean lastStand(ServerPlayer player) {
        if (isHulk(player)) {
            // Returns true only when a transformation from Banner form saved the player; in Hulk
            // form death goes ahead.
            return false;
        }
        long now = player.level().getGameTime();
        Long ready = LAST_STAND_READY.get(player.getUUID());
        // The cooldown is an absolute game time, so a missing entry means the rescue is ready.
        if (ready != null && now < ready) {
            return false;
        }
        // The transformation is forced, so it shows no refusal message; if the suit or lack of
        // room blocks it, the death proceeds.
        if (!transform(player, true)) {
            return false;
        }
        // The config is in seconds, and 20 ticks per second turns it into a game-time deadline.
        LAST_STAND_READY.put(player.getUUID(), now + (long) (20.0 * MarvelBalanceConfig.LAST_STAND_COOLDOWN.get()));
        // Full rage makes the next tickRage set unstoppable.
        Rage rage = RAGE.computeIfAbsent(player.getUUID(), uuid -> new Rage());
        rage.value = 100.0F;
        rage.lastCombat = now;
        // Half of max health, taken after transform has already applied the HULK attributes.
        player.setHealth(player.getMaxHealth() * 0.5F);
        player.removeAllEffects();
        // Existing effects are cleared first, then Resistance IV (amplifier 3) runs for 60 ticks,
        // which is 3 seconds.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 3));
        player.displayClientMessage(Component.literal("§2" + "HULK SMASH."), true);
        return true;
    }

    private static float rageMultiplier(ServerPlayer player) {
        Rage rage = RAGE.get(player.getUUID());
        // The bonus grows linearly: with a 0.5 bonus, rage at 100 gives 1.5 and no entry gives
        // 1.0.
        return rage == null ? 1.0F : 1.0F + MarvelBalanceConfig.RAGE_DAMAGE_BONUS.get().floatValue() * rage.value / 100.0F;
    }

    private static void addRage(ServerPlayer player, float amount) {
        Rage rage = RAGE.computeIfAbsent(player.getUUID(), uuid -> new Rage());
        // Negative amounts are treated as 0 and the total is capped at 100; every call, even a
        // capped one, resets the decay delay.
        rage.value = Math.min(100.0F, rage.value + Math.max(0.0F, amount));
        rage.lastCombat = player.level().getGameTime();
    }

    private static void tickRage(ServerPlayer player) {
        // The entry is created here, so every ticked holder of the power has a Rage from then on.
        Rage rage = RAGE.computeIfAbsent(player.getUUID(), uuid -> new Rage());
        long now = player.level().getGameTime();
        // Decay starts only after RAGE_DECAY_DELAY_TICKS without combat; the per-second rate is
        // spread over 20 ticks, so 5 per second removes 0.25 per tick.
        if (now - rage.lastCombat > MarvelBalanceConfig.RAGE_DECAY_DELAY_TICKS.get() && rage.value > 0.0F) {
            rage.value = Math.max(0.0F, rage.value - MarvelBalanceConfig.RAGE_DECAY_PER_SECOND.get().floatValue() / 20.0F);
        }
        // Hysteresis: from 80 up to below 100 the previous flag is kept, so rage hovering near the
        // cap does not flicker.
        if (rage.value >= 100.0F) {
            rage.unstoppable = true;
        } else if (rage.value < 80.0F) {
            rage.unstoppable = false;
        }
        // At full rage in Banner form this forces a transformation, if the config allows it,
        // retrying every 10 ticks while it is blocked for lack of room.
        if (rage.value >= 100.0F && !isHulk(player) && MarvelBalanceConfig.RAGE_FORCES_HULK_OUT.get() && player.tickCount % 10 == 0) {
            transform(player, true);
        }
        if (rage.unstoppable && isHulk(player) && player.tickCount % 20 == 0) {
            // A 30-tick Resistance refreshed every 20 ticks never lapses while unstoppable, and
            // disappears about 10 ticks after the latch clears.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 30, 0, true, false, true));
        }
        // The Strength level scales with rage: at 75 rage and a max level of 4, (int) 3.0 gives
        // level 3, which is amplifier 2 below.
        int strength = (int) (rage.value / 100.0F * MarvelBalanceConfig.RAGE_MAX_STRENGTH_LEVEL.get());
        if (strength > 0 && isHulk(player) && player.tickCount % 10 == 0) {
            // A 25-tick effect refreshed every 10 ticks stays continuous and ends shortly after
            // rage drops a level or the form ends.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 25, strength - 1, true, true, true));
        }
        if (player.tickCount % 10 == 0) {
            // Growth runs in either form; in Banner form updateGrowth targets 0 and so strips
            // leftover growth.
            updateGrowth(player, rage.value);
        }
        int rounded = Math.round(rage.value);
        // A packet goes out only when the rounded value changes; the initial -1 forces one first
        // send, even at 0.
        if (rounded == rage.sent) {
            return;
        }
        rage.sent = rounded;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new HulkRagePayload(player.getId(), rounded));
    }

    // --- Transformation ---

    /** Heavy footsteps, scaled by the current rage. */
    private static void tickFootsteps(ServerPlayer player) {
        Rage rage = RAGE.get(player.getUUID());
        // fury runs from 0 to 1, so the final stride argument ranges from 0.12 to 0.62.
        float fury = rage == null ? 0.0F : rage.value / 100.0F;
        HeroStride.tick(player, 2.4, SoundEvents.RAVAGER_STEP, 1.4F, 0.6F, 12, 0.12F + fury * 0.5F);
    }

    /** Ant-Man and Wasp chest pieces from the marvel namespace block the transformation. */
    private static boolean wearsPymSuit(ServerPlayer player) {
        // Checks the registry key of whatever is in the chest slot, so an empty slot is judged by
        // the air item's key.
        ResourceLocation key = BuiltInRegistries.ITEM
                .getKey(player.getItemBySlot(EquipmentSlot.CHEST).getItem());
        return "marvel".equals(key.getNamespace())
                && (key.getPath().contains("ant_man") || key.getPath().contains("wasp"));
    }

    /**
     * Transform only if a box 1.5 times the player's size fits where the player stands.
     * Otherwise refuse, and say why unless forced.
     */
    private static boolean transform(ServerPlayer player, boolean forced) {
        if (wearsPymSuit(player)) {
            if (!forced) {
                player.displayClientMessage(Component.literal("§cThe suit won't stretch that far."), true);
                HeroAdvancements.award(player, "avengers/hulk/wardrobe_malfunction");
            }
            return false;
        }
        double width = player.getBbWidth() * 1.5;
        double height = player.getBbHeight() * 1.5;
        AABB grown = new AABB(
                player.getX() - width / 2.0, player.getY(), player.getZ() - width / 2.0,
                player.getX() + width / 2.0, player.getY() + height, player.getZ() + width / 2.0);

        if (!player.level().noCollision(player, grown)) {
            if (!forced) {
                player.displayClientMessage(Component.literal("§cNot enough room to Hulk out."), true);
            }
            return false;
        }
        // The state is set and synced before attributes are applied, so isHulk is already true and
        // clients see the form change together with the new stats.
        HeroPowers.data(player).addState(HULK_STATE);
        PlayerData.sync(player);
        HeroAttributes.apply(player, MarvelBalanceConfig.HULK);
        HeroAnimations.play(player, "uppercut");
        HeroFx.play(player, HeroFx.sound("mutantmonsters:entity.mutant_zombie.roar", SoundEvents.RAVAGER_ROAR), 2.0F, 0.9F);
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY() + 0.5, player.getZ(), 4, 0.6, 0.2, 0.6, 0.0);
        HeroFx.shake(level, player.position(), 24.0, 0.6F, 12);
        // Forced transformations bypass hulkOut's returned cooldown, so they set the Hulk Out
        // cooldown here.
        if (forced) {
            player.displayClientMessage(Component.literal("§2" + "You won't like him when he's angry."), true);
            HeroAbilities.setCooldown(player, HULK_OUT, MarvelBalanceConfig.HULK_OUT_COOLDOWN.get());
        }
        return true;
    }

    private static void revert(ServerPlayer player) {
        // Reverses transform: the state is cleared and the BANNER attributes are applied, then
        // growth and effects are removed.
        HeroPowers.data(player).removeState(HULK_STATE);
        PlayerData.sync(player);
        HeroAttributes.apply(player, MarvelBalanceConfig.BANNER);
        removeGrowth(player);
        // The BANNER profile can lower max health, so current health is clamped down to it.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
        removeHulkEffects(player);
        HeroFx.play(player, SoundEvents.PLAYER_BREATH, 1.0F, 0.8F);
    }

    private static double hulkOut(ServerPlayer player, int slot) {
        // Reverting always costs the cooldown, while a refused transformation returns 0 so no
        // cooldown is spent.
        if (isHulk(player)) {
            revert(player);
            return MarvelBalanceConfig.HULK_OUT_COOLDOWN.get();
        }
        return transform(player, false) ? MarvelBalanceConfig.HULK_OUT_COOLDOWN.get() : 0.0;
    }

    // --- Abilities ---

    private static boolean requireHulk(ServerPlayer player) {
        // Gate for Hulk-only abilities; in Banner form it explains why and the ability returns a 0
        // cooldown.
        if (isHulk(player)) {
            return true;
        }
        player.displayClientMessage(Component.literal("§7" + "Banner can't do that. Hulk out first."), true);
        return false;
    }

    private static double thunderclap(ServerPlayer player, int slot) {
        if (!requireHulk(player)) {
            return 0.0;
        }
        double range = MarvelBalanceConfig.THUNDERCLAP_RANGE.get();
        float damage = MarvelBalanceConfig.THUNDERCLAP_DAMAGE.get().floatValue();
        Vec3 look = player.getLookAngle();
        // Damage runs inside the HeroAdvancements.cast wrapper tied to the thunderclap
        // advancement; targets come from a 50-degree cone out to the configured range.
        HeroAdvancements.cast(player).hits(8, "avengers/hulk/thunderclap").run(() -> {
            for (LivingEntity target : HeroAbilities.cone(player, range, 50.0)) {
                target.hurt(player.damageSources().mobAttack(player), damage);
                // knockback pushes opposite to the given vector, so passing the negated look sends
                // targets along the look direction.
                target.knockback(3.0, -look.x, -look.z);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
            }
        });
        ServerLevel level = player.serverLevel();
        Vec3 front = player.getEyePosition().add(look.scale(1.5));
        level.sendParticles(ParticleTypes.GUST_EMITTER_LARGE, front.x, front.y - 0.3, front.z, 1, 0.0, 0.0, 0.0, 0.0);
        HeroAbilities.particleLine(level, front, front.add(look.scale(range * 0.8)), ParticleTypes.SONIC_BOOM, 2.5);
        HeroFx.play(player, SoundEvents.WARDEN_SONIC_BOOM, 2.0F, 0.6F);
        // Falls back to a second animation when the compat animation does not play.
        if (!ViltrumiteAnimations.play(player, ViltrumiteAnimations.THUNDERCLAP)) {
            HeroAnimations.play(player, "bettercombat:two_handed_slam");
        }
        HeroFx.shake(level, player.position(), 24.0, 0.7F, 10);
        HulkRampage.fling(player, range);
        // Rage is added before the cooldown is computed, so this cast's own rage already shortens
        // its cooldown.
        addRage(player, MarvelBalanceConfig.RAGE_PER_IMPACT.get().floatValue());
        return rageCooldown(player, MarvelBalanceConfig.THUNDERCLAP_COOLDOWN.get());
    }

    private static double hulkSmash(ServerPlayer player, int slot) {
        if (!requireHulk(player)) {
            return 0.0;
        }
        float damage = MarvelBalanceConfig.HULK_SMASH_DAMAGE.get().floatValue();
        // The shockwave ring runs inside an advancement wrapper that counts only iron golem or
        // ravager kills.
        HeroAdvancements.cast(player).kills(entity -> entity instanceof IronGolem || entity instanceof Ravager, "avengers/hulk/puny")
                .run(() -> HeroShockwaves.ring(player, 8, MarvelBalanceConfig.HULK_SMASH_LENGTH.get(), damage));
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, player.getX(), player.getY(), player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        HeroFx.play(player, SoundEvents.GENERIC_EXPLODE.value(), 1.5F, 0.6F);
        HeroFx.play(player, HeroFx.sound("mutantmonsters:entity.mutant_zombie.attack", SoundEvents.RAVAGER_ATTACK), 1.5F, 0.8F);
        HeroAnimations.play(player, "celestisynth:cs_keres_smash");
        HeroFx.shake(level, player.position(), 32.0, 1.0F, 16);
        HulkRampage.trenches(player, 8, MarvelBalanceConfig.HULK_SMASH_LENGTH.get());
        addRage(player, MarvelBalanceConfig.RAGE_PER_IMPACT.get().floatValue());
        return rageCooldown(player, MarvelBalanceConfig.HULK_SMASH_COOLDOWN.get());
    }

    // --- Gamma leap ---

    private static void startLeap(Player player) {
        // A leap needs the strong form, crouching at the moment of jumping, and the Gamma Leap
        // toggle on.
        if (!isHulk(player) || !player.isCrouching()) {
            return;
        }
        if (!HeroToggles.isOn(player, HulkPower.GAMMA_LEAP)) {
            return;
        }
        boolean client = player.level().isClientSide;
        Map<UUID, Long> last = client ? CLIENT_LAST_LEAP : SERVER_LAST_LEAP;
        long now = player.level().getGameTime();
        Long previous = last.get(player.getUUID());
        // The tick cooldown is shortened by rage through rageCooldown, which reads the
        // side-appropriate rage value.
        if (previous != null && now - previous < rageCooldown(player, MarvelBalanceConfig.GAMMA_LEAP_COOLDOWN_TICKS.get())) {
            return;
        }
        last.put(player.getUUID(), now);
        Vec3 motion = player.getDeltaMovement();
        Vec3 flat = new Vec3(motion.x, 0.0, motion.z);
        Vec3 horizontal;
        double vertical;
        // 0.0009 is 0.03 squared: above 0.03 blocks per tick of horizontal speed the leap goes
        // along the look direction with its own vertical speed, and otherwise it is a straight-up
        // standing leap.
        if (flat.lengthSqr() > 0.0009) {
            Vec3 look = player.getLookAngle();
            Vec3 direction = new Vec3(look.x, 0.0, look.z).normalize();
            horizontal = direction.scale(MarvelBalanceConfig.GAMMA_LEAP_HORIZONTAL.get());
            vertical = MarvelBalanceConfig.GAMMA_LEAP_VERTICAL.get();
        } else {
            horizontal = Vec3.ZERO;
            vertical = MarvelBalanceConfig.GAMMA_LEAP_STANDING_VERTICAL.get();
        }
        // On the client only the local player gets its motion set, since that player's movement is
        // simulated client-side; other players' copies skip the leap.
        if (client) {
            if (player.isLocalPlayer()) {
                player.setDeltaMovement(horizontal.x, vertical, horizontal.z);
                CLIENT_LEAPS.put(player.getUUID(), new Leap(horizontal, 0, player.getY()));
                HeroAnimations.requestFromClient(player, "celestisynth:cs_breezebreaker_jump");
            }
            return;
        }
        // The server sets no motion; its Leap only tracks peak height for landing, while the
        // takeoff effects play here.
        SERVER_LEAPS.put(player.getUUID(), new Leap(horizontal, 0, player.getY()));
        if (player instanceof ServerPlayer serverPlayer) {
            ServerLevel level = serverPlayer.serverLevel();
            BlockState ground = level.getBlockState(serverPlayer.blockPosition().below());
            if (!ground.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground), player.getX(), player.getY() + 0.1, player.getZ(), 40, 1.0, 0.1, 1.0, 0.3);
            }
            HeroFx.play(player, SoundEvents.RAVAGER_ROAR, 1.2F, 0.7F);
            HeroFx.shake(level, player.position(), 16.0, 0.4F, 8);
        }
    }

    public static void tickMovement(Player player) {
        // Call once per tick per player: the client steers an active leap, and the server tracks
        // its peak and triggers the landing.
        if (player.level().isClientSide) {
            Leap leap = CLIENT_LEAPS.get(player.getUUID());
            if (leap == null) {
                return;
            }
            // && binds tighter than ||, so ground contact ends a client leap only after 2 ticks,
            // ignoring the takeoff ground; 200 ticks, water or leaving the strong form also end
            // it.
            if (leap.age() > 2 && player.onGround() || leap.age() > 200 || player.isInWater() || !isHulk(player)) {
                CLIENT_LEAPS.remove(player.getUUID());
                return;
            }
            if (leap.horizontal().lengthSqr() > 0.0) {
                Vec3 look = player.getLookAngle();
                // The steering target keeps the leap's current speed but points along the look.
                Vec3 steer = new Vec3(look.x, 0.0, look.z).normalize().scale(leap.horizontal().length());
                // Each tick blends 92% of the previous velocity with 8% of the look-aligned one,
                // so the direction turns gradually toward the look.
                Vec3 horizontal = leap.horizontal().scale(0.92).add(steer.scale(0.08));
                Vec3 motion = player.getDeltaMovement();
                player.setDeltaMovement(horizontal.x, motion.y, horizontal.z);
                CLIENT_LEAPS.put(player.getUUID(), new Leap(horizontal, leap.age() + 1, leap.peakY()));
            } else {
                CLIENT_LEAPS.put(player.getUUID(), new Leap(leap.horizontal(), leap.age() + 1, leap.peakY()));
            }
        } else if (player instanceof ServerPlayer serverPlayer) {
            Leap leap = SERVER_LEAPS.get(player.getUUID());
            if (leap == null) {
                return;
            }
            // The highest Y so far becomes the reference for the drop height at landing.
            double peak = Math.max(leap.peakY(), player.getY());
            // A landing after 4 ticks, or entering water, triggers the impact; a leap that peaks
            // at 70 and lands at 58 has a drop of 12.
            if (leap.age() > 4 && player.onGround() || player.isInWater()) {
                SERVER_LEAPS.remove(player.getUUID());
                land(serverPlayer, peak - player.getY());
            } else if (leap.age() > 400) {
                SERVER_LEAPS.remove(player.getUUID());
            } else {
                SERVER_LEAPS.put(player.getUUID(), new Leap(leap.horizontal(), leap.age() + 1, peak));
                // The rampage tick starts from the third tick, after takeoff.
                if (leap.age() > 1) {
                    HulkRampage.tickLeap(serverPlayer);
                }
            }
        }
    }

    /** Landing impact, stronger the further the Hulk has dropped from the leap's peak. */
    private static void land(ServerPlayer player, double drop) {
        if (!isHulk(player)) {
            return;
        }
        // The scale grows by 0.05 per block of drop from 0.4, capped by
        // GAMMA_LANDING_DAMAGE_MULTIPLIER: a 12-block drop gives 1.0.
        double scale = Math.min(MarvelBalanceConfig.GAMMA_LANDING_DAMAGE_MULTIPLIER.get(), 0.4 + drop / 20.0);
        float damage = (float) (MarvelBalanceConfig.GAMMA_LANDING_DAMAGE.get() * scale);
        double radius = MarvelBalanceConfig.GAMMA_LANDING_RADIUS.get();
        for (LivingEntity target : HeroAbilities.sphere(player, radius)) {
            target.hurt(player.damageSources().mobAttack(player), damage);
            // Targets are pushed horizontally away from the landing point with a fixed upward 0.7;
            // a target at the exact centre gets a zero vector from normalize.
            Vec3 push = target.position().subtract(player.position()).normalize();
            target.setDeltaMovement(push.x * 1.2, 0.7, push.z * 1.2);
            // Marking the entity makes the server send its new velocity to clients.
            target.hurtMarked = true;
        }
        // A secondary ring carries 30% of the landing damage, with its radius rounded up to whole
        // blocks.
        HeroShockwaves.ring(player, 12, (int) Math.ceil(radius), damage * 0.3F);
        HulkRampage.crater(player, drop);
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, player.getX(), player.getY(), player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        HeroFx.play(player, SoundEvents.GENERIC_EXPLODE.value(), 2.0F, 0.5F);
        // Shake intensity grows by 0.04 per block of drop from 0.5 and is capped at 1.4: a
        // 12-block drop gives 0.98, and 30 blocks hits the cap.
        HeroFx.shake(level, player.position(), 40.0, (float) Math.min(1.4, 0.5 + drop / 25.0), 18);
        addRage(player, MarvelBalanceConfig.RAGE_PER_IMPACT.get().floatValue());
    }
}
