// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/** A piece of a hero suit. */
public class SuitItem extends ArmorItem {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public SuitItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    /** True when all four armour slots hold pieces of the given suit class. */
    public static boolean wearsFullSuit(LivingEntity entity, Class<? extends SuitItem> suit) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (!suit.isInstance(entity.getItemBySlot(slot).getItem())) {
                return false;
            }
        }
        return true;
    }
}
