// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/** Armour values of Marvel's suits. */
public class MarvelArmorMaterials {
    public static final Holder<ArmorMaterial> SUIT = Holder.direct(new ArmorMaterial(Map.of(
            ArmorItem.Type.HELMET, 3,
            ArmorItem.Type.CHESTPLATE, 8,
            ArmorItem.Type.LEGGINGS, 6,
            ArmorItem.Type.BOOTS, 3), 15, 2.0F, 0.0F));
}
