// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * Health, attributes, effects and equipment. hurt() posts LivingIncomingDamageEvent, then
 * LivingDamageEvent.Pre/Post around the health change; at 0 health die() posts LivingDeathEvent.
 * Effects post MobEffectEvent.Applicable/Added/Remove/Expired and count down each tick.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** What each slot held when its modifiers were last applied to this entity's attributes. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;

    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float attackAnim;
    public float oAttackAnim;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    private boolean fallFlying;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private boolean sleeping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier != null) {
            supplier.applyTo(attributes);
        }
        this.health = getMaxHealth();
        this.yBodyRot = this.yHeadRot = getYRot();
    }

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public float getScale() {
        return (float) getAttributeValue(Attributes.SCALE);
    }

    @Override
    public float getBbWidth() {
        return super.getBbWidth() * getScale();
    }

    @Override
    public float getBbHeight() {
        return super.getBbHeight() * getScale();
    }

    @Override
    public float maxUpStep() {
        return (float) getAttributeValue(Attributes.STEP_HEIGHT);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    /**
     * Reads the movement speed attribute directly; in Minecraft this returns a speed field that
     * setSpeed and movement code set.
     */
    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    protected float getFlyingSpeed() {
        return 0.02F;
    }

    public float getJumpBoostPower() {
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        return jump == null ? 0.0F : 0.1F * (jump.getAmplifier() + 1);
    }

    /**
     * A jump: upward speed from the jump strength and Jump Boost (none at all without strength or boost),
     * a push ahead when sprinting, then LivingJumpEvent.
     */
    public void jumpFromGround() {
        float power = (float) getAttributeValue(Attributes.JUMP_STRENGTH) + getJumpBoostPower();
        if (power <= 1.0E-5F) {
            return;
        }
        var motion = getDeltaMovement();
        double yaw = Math.toRadians(getYRot());
        double push = isSprinting() ? 0.2 : 0.0;
        // The upward speed replaces the current vertical speed; Minecraft keeps the larger of the
        // two and also scales jump strength by the block's jump factor.
        setDeltaMovement(motion.x - Math.sin(yaw) * push, power, motion.z + Math.cos(yaw) * push);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public Brain<?> getBrain() {
        return brain;
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            return;
        }
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + event.getAmount());
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    /** The sounds of being hurt and of dying; none here, as nothing is heard. */
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    // ---- damage and death ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, hurt here never blocks with a shield and never knocks the victim back
        // from the attacker.
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (amount <= 0.0F) {
            return false;
        }
        boolean fullHit = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            setLastHurtByPlayer(player);
        } else if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
        }
        if (attacker instanceof LivingEntity living) {
            living.setLastHurtMob(this);
        }
        if (fullHit) {
            markHurt();
        }
        lastDamageSource = source;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return;
        }
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = pre.getNewDamage();
        if (damage <= 0.0F) {
            return;
        }
        // Damage reaches absorption and health unreduced here; Minecraft first lowers it by armor,
        // toughness, Resistance and enchantments.
        float absorbed = Math.min(getAbsorptionAmount(), damage);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float toHealth = damage - absorbed;
        if (toHealth > 0.0F) {
            setHealth(getHealth() - toHealth);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
        setPose(Pose.DYING);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Drops loot only; Minecraft also drops experience and equipment from here.
        dropFromLootTable(source, lastHurtByPlayer != null);
        dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
    }

    /**
     * Rolls the type's loot table ("<namespace>:entities/<path>"). The host holds no loot table contents,
     * so the table itself yields nothing; the global loot modifiers then change that loot, as NeoForge
     * applies them to every generated table, and what they leave drops.
     */
    protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        ResourceLocation table = EntityType.getKey(getType()).withPrefix("entities/");
        LootContext context = new LootContext(serverLevel, getRandom(), table)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source);
        if (recentlyHit) {
            context.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer);
        }
        LootModifierManager.modifyLoot(new ObjectArrayList<>(), context).forEach(this::spawnAtLocation);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    /** Counts the death animation; non-players are removed after 20 ticks. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        // Only the safe fall distance is subtracted; Minecraft also multiplies by the fall damage
        // multiplier attribute.
        int damage = (int) Math.ceil((event.getDistance() - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * event.getDamageMultiplier());
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) {
            return;
        }
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        x = event.getRatioX();
        z = event.getRatioZ();
        double length = Math.sqrt(x * x + z * z);
        // A near-zero direction cancels the knockback here; Minecraft picks a small random
        // direction instead.
        if (strength <= 0.0 || length < 1.0E-5) {
            return;
        }
        hasImpulse = true;
        double kx = x / length * strength;
        double kz = z / length * strength;
        var motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - kx, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - kz);
    }

    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        // Moves straight to the point and always reports success; Minecraft first lowers the
        // target onto solid ground and fails when the spot collides.
        teleportTo(x, y, z);
        return true;
    }

    public boolean hasLineOfSight(Entity other) {
        // Being in the same level counts as sight here; Minecraft also traces a ray and fails when
        // blocks are in the way.
        return other.level() == level();
    }

    public boolean canAttack(LivingEntity target) {
        // Only spectator and creative players are refused; Minecraft also refuses players on
        // Peaceful.
        return !(target instanceof Player player && (player.isSpectator() || player.isCreative()));
    }

    // ---- combat memory ----

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByPlayer(Player player) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = tickCount;
        setLastHurtByMob(player);
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        } else {
            this.lastHurtMob = null;
        }
        this.lastHurtMobTimestamp = tickCount;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    // ---- effects ----

    public boolean canBeAffected(MobEffectInstance effect) {
        return NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect)).getApplicationResult(true);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /**
     * Unlike Minecraft, adding, updating or removing an effect here never applies or removes its
     * attribute modifiers.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    public void forceAddEffect(MobEffectInstance effect, Entity source) {
        if (canBeAffected(effect)) {
            MobEffectInstance old = activeEffects.put(effect.getEffect(), effect);
            NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        }
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance instance = activeEffects.get(effect);
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, instance)).isCanceled()) {
            return false;
        }
        return activeEffects.remove(effect) != null;
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return activeEffects.remove(effect);
    }

    public boolean removeAllEffects() {
        boolean removed = false;
        for (Holder<MobEffect> effect : new ArrayList<>(activeEffects.keySet())) {
            removed |= removeEffect(effect);
        }
        return removed;
    }

    public boolean removeEffectsCuredBy(EffectCure cure) {
        boolean removed = false;
        for (Map.Entry<Holder<MobEffect>, MobEffectInstance> entry : new ArrayList<>(activeEffects.entrySet())) {
            if (entry.getValue().getCures().contains(cure)) {
                removed |= removeEffect(entry.getKey());
            }
        }
        return removed;
    }

    protected void tickEffects() {
        Iterator<Map.Entry<Holder<MobEffect>, MobEffectInstance>> it = activeEffects.entrySet().iterator();
        List<MobEffectInstance> expired = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance instance = it.next().getValue();
            if (!instance.tick(this, () -> { }) && !level().isClientSide) {
                it.remove();
                expired.add(instance);
            }
        }
        for (MobEffectInstance instance : expired) {
            NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
        }
    }

    // ---- equipment ----

    /** Moves the attribute modifiers of each changed slot from the stack that left it to the one now in it. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = getItemBySlot(slot);
            if (ItemStack.isSameItemSameComponents(last, current)) {
                continue;
            }
            last.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                }
            });
            current.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                    instance.addTransientModifier(modifier);
                }
            });
            lastEquipment.put(slot, current.copy());
        }
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
                armor.add(getItemBySlot(slot));
            }
        }
        return armor;
    }

    public Iterable<ItemStack> getHandSlots() {
        return List.of(getMainHandItem(), getOffhandItem());
    }

    public boolean isHolding(Item item) {
        return isHolding(stack -> stack.is(item));
    }

    public boolean isHolding(Predicate<ItemStack> predicate) {
        return predicate.test(getMainHandItem()) || predicate.test(getOffhandItem());
    }

    public HumanoidArm getMainArm() {
        // Always RIGHT here; in Minecraft LivingEntity leaves this to each subclass.
        return HumanoidArm.RIGHT;
    }

    // ---- item use ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        int duration = stack.getItem().getUseDuration(stack, this);
        LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, duration));
        if (event.isCanceled()) {
            return;
        }
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedItemHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public void stopUsingItem() {
        // NeoForge: the item hears every end of its use (IItemExtension.onStopUsing).
        if (!useItem.isEmpty()) {
            useItem.getItem().onStopUsing(useItem, this, useItemRemaining);
        }
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            ItemStack used = useItem;
            int remaining = useItemRemaining;
            if (!NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, used, remaining)).isCanceled()) {
                used.getItem().releaseUsing(used, level(), this, remaining);
            }
        }
        stopUsingItem();
    }

    public boolean isBlocking() {
        // Always false here; Minecraft reports blocking once a shield-like item has been in use
        // for at least 5 ticks.
        return false;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // When use runs out only the Finish event is posted and use stops; Minecraft also calls
        // the item's finishUsingItem, puts its result in the hand, and ticks the item on each use
        // tick.
        if (--useItemRemaining <= 0 && !level().isClientSide) {
            ItemStack used = useItem;
            NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used.copy(), 0, used));
            stopUsingItem();
        }
    }

    // ---- rotation, animation, movement flags ----

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // Swing length is fixed at 6 ticks here (restartable from 3 on); Minecraft shortens it
        // with Haste, lengthens it with Mining Fatigue and sends the swing to watching clients,
        // and updateSelf is ignored.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        oAttackAnim = attackAnim;
        if (swinging) {
            swingTime++;
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / 6.0F;
    }

    protected void updateWalkAnimation(float distance) {
        walkAnimation.update(Math.min(distance * 4.0F, 1.0F), 0.4F);
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean isSleeping() {
        // Never true here, since nothing sets the flag; Minecraft checks for a sleeping position.
        return sleeping;
    }

    public boolean isBaby() {
        return false;
    }

    public boolean onClimbable() {
        // Always false here; Minecraft checks the block at the entity's feet for ladders, vines
        // and the like.
        return false;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator() && !onClimbable();
    }

    public boolean canStandOnFluid(FluidState fluid) {
        return false;
    }

    public int getAirSupply() {
        // Air never drops here; Minecraft tracks a synced air supply that falls underwater.
        return getMaxAirSupply();
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        updateUsingItem();
        if (!level().isClientSide) {
            detectEquipmentUpdates();
        }
        aiStep();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        updateWalkAnimation((float) Math.sqrt(dx * dx + dz * dz));
    }

    @Override
    public void baseTick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        // Unlike Minecraft, no drowning, suffocation in walls or world border damage happens in
        // this tick.
        super.baseTick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isDeadOrDying() && level().isClientSide == false) {
            tickDeath();
        }
        if (lastHurtByPlayer != null && tickCount - lastHurtByPlayerTime > 100) {
            lastHurtByPlayer = null;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        tickEffects();
        updateSwingTime();
    }

    /** Per-tick living logic; Mob runs its goals here. */
    public void aiStep() {
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only these four values are saved; unlike Minecraft, effects, attributes and the brain
        // are not, so they reset on load.
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
