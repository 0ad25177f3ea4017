// Stand-in for Mutant Monsters (not served here): only what integrated_superheroes uses.
package fuzs.mutantmonsters.init;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Mutant Monsters' mobs, registered as plain mobs under "mutantmonsters:<name>" when this class loads. */
public class ModRegistry {
    public static final Supplier<EntityType<PathfinderMob>> MUTANT_ZOMBIE = mob("mutant_zombie", 1.8F, 3.2F);
    public static final Supplier<EntityType<PathfinderMob>> MUTANT_CREEPER = mob("mutant_creeper", 1.7F, 2.8F);

    private static Supplier<EntityType<PathfinderMob>> mob(String name, float width, float height) {
        EntityType<PathfinderMob> type = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("mutantmonsters", name),
                EntityType.Builder.of(ModRegistry::plainMob, MobCategory.MONSTER).sized(width, height).build(name));
        return () -> type;
    }

    /** A mob with no behaviour of its own here. */
    private static PathfinderMob plainMob(EntityType<PathfinderMob> type, Level level) {
        return new PathfinderMob(type, level) {
        };
    }
}
