// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = create("is_fire");
    public static final TagKey<DamageType> IS_FALL = create("is_fall");
    /**
     * This class binds no members to IS_FREEZING or BYPASSES_SHIELD, though vanilla lists some for
     * each.
     */
    public static final TagKey<DamageType> IS_FREEZING = create("is_freezing");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile");
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion");
    public static final TagKey<DamageType> IS_LIGHTNING = create("is_lightning");
    public static final TagKey<DamageType> BYPASSES_SHIELD = create("bypasses_shield");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance");

    static {
        // Vanilla's data-pack members of these tags, for the damage types this stand-in knows.
        bind(IS_FIRE, DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.FIREBALL);
        bind(IS_FALL, DamageTypes.FALL);
        bind(BYPASSES_INVULNERABILITY, DamageTypes.GENERIC_KILL);
        bind(BYPASSES_RESISTANCE, DamageTypes.GENERIC_KILL);
        bind(IS_PROJECTILE, DamageTypes.ARROW, DamageTypes.MOB_PROJECTILE, DamageTypes.FIREBALL,
                DamageTypes.WITHER_SKULL, DamageTypes.THROWN);
        bind(IS_EXPLOSION, DamageTypes.FIREWORKS, DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION);
        bind(IS_LIGHTNING, DamageTypes.LIGHTNING_BOLT);
    }

    private DamageTypeTags() {
    }

    @SafeVarargs
    private static void bind(TagKey<DamageType> tag, ResourceKey<DamageType>... types) {
        // Members go straight into the RegistryAccess.HOST registry when this class is
        // initialised, while Minecraft reads tag contents from data packs.
        Registry<DamageType> registry = RegistryAccess.HOST.registryOrThrow(Registries.DAMAGE_TYPE);
        for (ResourceKey<DamageType> type : types) {
            registry.addToTag(tag, type.location());
        }
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
