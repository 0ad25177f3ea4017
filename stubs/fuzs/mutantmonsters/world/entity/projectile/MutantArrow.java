// Stand-in for Mutant Monsters (not served here): only what integrated_superheroes uses.
package fuzs.mutantmonsters.world.entity.projectile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The Mutant Skeleton's arrow, which splits into a number of clones; registered as "mutantmonsters:mutant_arrow". */
public class MutantArrow extends AbstractArrow {
    private static final EntityType<MutantArrow> MUTANT_ARROW = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("mutantmonsters", "mutant_arrow"),
            EntityType.Builder.<MutantArrow>of(MutantArrow::new, MobCategory.MISC).sized(0.5F, 0.5F).build("mutant_arrow"));

    private int clones;

    public MutantArrow(EntityType<? extends MutantArrow> type, Level level) {
        super(type, level);
    }

    /** Shot by the shooter, starting at its eyes. */
    public MutantArrow(Level level, LivingEntity shooter) {
        this(MUTANT_ARROW, level);
        setOwner(shooter);
        setPos(shooter.getEyePosition());
    }

    /**
     * In this stub the count is only stored and saved under "Clones"; nothing here ever spawns
     * clones from it.
     */
    public void setClones(int clones) {
        this.clones = clones;
    }

    public int getClones() {
        return clones;
    }

    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.ARROW);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        clones = tag.getInt("Clones");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Clones", clones);
    }
}
