// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.tintankgames.marvel.world.entity.VeronicaSentry;
import net.tintankgames.marvel.world.item.EnergySuitItem;

/**
 * The Large Suit Charger's main block. While switched on, sentries standing in its frame have
 * their suit pieces charged a little every tick.
 */
public class Mark38ChargerBlockEntity extends BlockEntity {
    /** Percent of charge added to each piece per tick. */
    public static final float CHARGE_PER_TICK = 0.1F;

    private boolean enabled = true;

    public Mark38ChargerBlockEntity(BlockPos pos, BlockState state) {
        super(MarvelBlockEntityTypes.MARK_38_CHARGER.get(), pos, state);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setChanged();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, Mark38ChargerBlockEntity be) {
        if (!be.enabled) {
            return;
        }
        for (VeronicaSentry sentry : level.getEntitiesOfClass(VeronicaSentry.class, new AABB(pos).expandTowards(0, 2, 0))) {
            for (ItemStack piece : sentry.getArmorSlots()) {
                if (piece.getItem() instanceof EnergySuitItem) {
                    EnergySuitItem.addEnergy(piece, CHARGE_PER_TICK);
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Enabled", enabled);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        enabled = !tag.contains("Enabled") || tag.getBoolean("Enabled");
    }
}
