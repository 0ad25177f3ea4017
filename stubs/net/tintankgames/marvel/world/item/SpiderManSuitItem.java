// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** A Spider-Man suit piece. Someone wearing the whole suit jumps higher (renewed once a second). */
public class SpiderManSuitItem extends SuitItem {
    public SpiderManSuitItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    @SubscribeEvent
    public static void livingTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide()
                && living.tickCount % 20 == 0 && wearsFullSuit(living, SpiderManSuitItem.class)) {
            living.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 0, false, false));
        }
    }
}
