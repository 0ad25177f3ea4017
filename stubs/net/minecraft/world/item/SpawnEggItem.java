// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> type;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    /**
     * Ignores the stack, unlike the game, which reads its entity data.
     */
    public EntityType<?> getType(ItemStack stack) {
        return type;
    }
}
