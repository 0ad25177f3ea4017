/*
 * Replaces the getBaseDamage call inside a thrown shield's onHitEntity. The thrown item's registry
 * id picks the config entry. Vibranium and proto-adamantium shields each pass their own config
 * value to MarvelWeaponConfig.or, with the projectile's base damage as the fallback.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.MarvelWeaponConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.tintankgames.marvel.world.entity.projectile.ThrownVibraniumShield;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Overrides the base damage thrown shields deal on impact, per shield item, with the
 * configured value; other items keep the projectile's own base damage.
 */
@Mixin(targets = "net.tintankgames.marvel.world.entity.projectile.ThrownVibraniumShield", remap = false)
public abstract class ThrownVibraniumShieldDamageMixin {
    /**
     * Registry ids of the two shield items that have their own damage setting.
     */
    private static final ResourceLocation VIBRANIUM_SHIELD_ID = ResourceLocation.parse("marvel:vibranium_shield");
    private static final ResourceLocation PROTO_ADAMANTIUM_SHIELD_ID = ResourceLocation.parse("marvel:proto_adamantium_shield");

    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/entity/projectile/ThrownVibraniumShield;getBaseDamage()D", remap = false), remap = false)
    private double integratedSuperheroes$setThrownShieldDamage(ThrownVibraniumShield projectile) {
        // The id comes from the weapon item stored on the projectile, so one projectile class can
        // carry different damage per shield.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(projectile.getWeaponItem().getItem());
        if (VIBRANIUM_SHIELD_ID.equals(itemId)) {
            return MarvelWeaponConfig.or(MarvelWeaponConfig.VIBRANIUM_SHIELD_DAMAGE, projectile.getBaseDamage());
        }
        if (PROTO_ADAMANTIUM_SHIELD_ID.equals(itemId)) {
            return MarvelWeaponConfig.or(MarvelWeaponConfig.PROTO_ADAMANTIUM_SHIELD_DAMAGE, projectile.getBaseDamage());
        }
        // Any other thrown item keeps the unmodified base damage.
        return projectile.getBaseDamage();
    }
}
