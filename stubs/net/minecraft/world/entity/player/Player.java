// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.player;

import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionHand;
import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * A player: game profile, inventory (equipment slots map onto it), abilities and food. attack()
 * posts AttackEntityEvent. A dead player is not removed (it waits for respawn).
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private Pose forcedPose;
    /** The menu the player has open; null until one opens. */
    public AbstractContainerMenu containerMenu;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    /** Each tick starts by setting noPhysics to whether the player is a spectator. */
    @Override
    public void tick() {
        noPhysics = isSpectator();
        super.tick();
    }

    /** A living player touches the item entities around it (its box grown by 1, 0.5, 1); then its pose is updated. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (getHealth() > 0.0F && !isSpectator()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0),
                    Entity::isAlive)) {
                item.playerTouch(this);
            }
        }
        updatePlayerPose();
    }

    /** Each tick: the forced pose if one is set, else the pose the player's state asks for. */
    protected void updatePlayerPose() {
        // No space check is made here; Minecraft also picks SPIN_ATTACK during a riptide spin and
        // falls back to crouching or swimming when the chosen pose doesn't fit.
        Pose pose = isFallFlying() ? Pose.FALL_FLYING : isSleeping() ? Pose.SLEEPING : isSwimming() ? Pose.SWIMMING
                : isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING;
        setPose(forcedPose != null ? forcedPose : pose);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        // Fixed false here; in Minecraft this is abstract and the client and server players answer
        // from the game mode.
        return false;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** NeoForge: the abilities flag, or the neoforge:creative_flight attribute. */
    public boolean mayFly() {
        return abilities.mayfly || getAttributeValue(net.neoforged.neoforge.common.NeoForgeMod.CREATIVE_FLIGHT) > 0;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    /** Sends the abilities to the client; nothing to send in the stand-in host. */
    public void onUpdateAbilities() {
    }

    @Override
    protected float getFlyingSpeed() {
        if (abilities.flying && !isPassenger()) {
            return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
        }
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    @Override
    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        this.mainArm = arm;
    }

    public Pose getForcedPose() {
        return forcedPose;
    }

    public void setForcedPose(Pose pose) {
        this.forcedPose = pose;
        if (pose != null) {
            setPose(pose);
        }
    }

    /** A right click on an entity: PlayerInteractEvent.EntityInteract, then the entity's own interaction. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // A cancelled event always gives SUCCESS here; NeoForge returns the event's cancellation
        // result, and Minecraft tries the held item's interactLivingEntity when the entity's own
        // interaction passes.
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target)).isCanceled()) {
            return InteractionResult.SUCCESS;
        }
        return target.interact(this, hand);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void sendSystemMessage(Component message) {
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide) {
            foodData.addExhaustion(exhaustion);
        }
    }

    public boolean canHarmPlayer(Player other) {
        PlayerTeam team = getTeam();
        PlayerTeam otherTeam = other.getTeam();
        return team == null || team != otherTeam || team.isAllowFriendlyFire();
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> {
                if (Inventory.isHotbarSlot(inventory.selected)) {
                    inventory.items.set(inventory.selected, stack);
                }
            }
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    // ---- combat ----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Minecraft's hurt also scales mob damage by difficulty and wakes a sleeping player;
        // neither is done here.
        if (isInvulnerableTo(source) || abilities.invulnerable) {
            return false;
        }
        return super.hurt(source, amount);
    }

    /** Deals this player's attack damage to the target (after AttackEntityEvent). */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        if (!target.isAttackable() || target.skipAttackInteraction(this)) {
            return;
        }
        // Only base damage and knockback here; Minecraft also scales damage by the attack
        // cooldown, adds critical and sweep hits and enchantment bonuses, and wears the held item.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage > 0.0F && target.hurt(damageSources().playerAttack(this), damage)) {
            float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() ? 1.0F : 0.0F);
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
            }
            setLastHurtMob(target);
            causeFoodExhaustion(0.1F);
        }
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    // ---- dropping ----

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setDefaultPickUpDelay();
        // includeThrowerName is ignored and a random throw gets no motion; Minecraft records the
        // thrower when asked and gives a random throw a random push.
        if (!throwRandomly) {
            item.setDeltaMovement(getLookAngle().scale(0.3));
        }
        level().addFreshEntity(item);
        return item;
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved; Minecraft also writes the inventory, abilities, food
        // and experience.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
