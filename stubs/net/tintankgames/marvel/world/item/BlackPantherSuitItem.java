// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** A Black Panther suit piece. Arrows do no harm to someone wearing the whole suit. */
public class BlackPantherSuitItem extends SuitItem {
    public BlackPantherSuitItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    @SubscribeEvent
    public static void arrowImmunity(LivingIncomingDamageEvent event) {
        if (event.getSource().getDirectEntity() instanceof AbstractArrow && wearsFullSuit(event.getEntity(), BlackPantherSuitItem.class)) {
            event.setCanceled(true);
        }
    }
}
