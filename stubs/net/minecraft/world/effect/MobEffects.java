// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla effects, registered in BuiltInRegistries.MOB_EFFECT as minecraft:<lower_snake>. */
public final class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = register("absorption", MobEffectCategory.BENEFICIAL, 0x3F3F3F);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL, 0x44596A);
    public static final Holder<MobEffect> CONFUSION = register("confusion", MobEffectCategory.HARMFUL, 0x497395);
    public static final Holder<MobEffect> DAMAGE_BOOST = register("damage_boost", MobEffectCategory.BENEFICIAL, 0x4E8DC0);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("damage_resistance", MobEffectCategory.BENEFICIAL, 0x53A7EB);
    public static final Holder<MobEffect> DARKNESS = register("darkness", MobEffectCategory.HARMFUL, 0x58C216);
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("dig_slowdown", MobEffectCategory.HARMFUL, 0x5DDC41);
    public static final Holder<MobEffect> DIG_SPEED = register("dig_speed", MobEffectCategory.BENEFICIAL, 0x62F66C);
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", MobEffectCategory.BENEFICIAL, 0x681097);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0x6D2AC2);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x7244ED);
    public static final Holder<MobEffect> HARM = register("harm", MobEffectCategory.HARMFUL, 0xA9656A);
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", MobEffectCategory.BENEFICIAL, 0x775F18);
    public static final Holder<MobEffect> HUNGER = register("hunger", MobEffectCategory.HARMFUL, 0x7C7943);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", MobEffectCategory.BENEFICIAL, 0x81936E);
    public static final Holder<MobEffect> JUMP = register("jump", MobEffectCategory.BENEFICIAL, 0x86AD99);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL, 0x8BC7C4);
    public static final Holder<MobEffect> LUCK = register("luck", MobEffectCategory.BENEFICIAL, 0x90E1EF);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("movement_slowdown", MobEffectCategory.HARMFUL, 0x95FC1A);
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("movement_speed", MobEffectCategory.BENEFICIAL, 0x9B1645);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL, 0xA03070);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL, 0xA54A9B);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xAA64C6);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", MobEffectCategory.BENEFICIAL, 0xAF7EF1);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", MobEffectCategory.BENEFICIAL, 0xB4991C);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 0xB9B347);
    public static final Holder<MobEffect> WITHER = register("wither", MobEffectCategory.HARMFUL, 0xBECD72);

    private MobEffects() {
    }

    /**
     * Several ids differ from vanilla 1.21.1, which registers MOVEMENT_SPEED, MOVEMENT_SLOWDOWN,
     * DIG_SPEED, DIG_SLOWDOWN, DAMAGE_BOOST, HARM, JUMP, CONFUSION and DAMAGE_RESISTANCE as
     * minecraft:speed, slowness, haste, mining_fatigue, strength, instant_damage, jump_boost,
     * nausea and resistance.
     */
    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name),
                new MobEffect(category, color));
    }
}
