// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A plain arrow; effects added to it go to what it hits. */
public class Arrow extends AbstractArrow {
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity owner, ItemStack pickupItem, @Nullable ItemStack firedFromWeapon) {
        super(EntityType.ARROW, owner, level, pickupItem, firedFromWeapon);
    }

    public void addEffect(MobEffectInstance effect) {
        // Effects are kept only in this unsaved list; Minecraft stores them in the arrow's potion
        // contents, which are saved with it.
        effects.add(effect);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        for (MobEffectInstance effect : effects) {
            target.addEffect(new MobEffectInstance(effect), getOwner());
        }
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.ARROW);
    }
}
