// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import java.util.stream.StreamSupport;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** An Iron Man suit piece. Lightning striking near its wearer charges every worn piece. */
public class IronManSuitItem extends EnergySuitItem {
    /** Percent of charge a lightning strike adds to each worn piece. */
    public static final float LIGHTNING_CHARGE = 25.0F;
    /** How close to the bolt a wearer must stand, in blocks. */
    public static final double LIGHTNING_REACH = 3.0;

    public IronManSuitItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    /** In a bolt's first tick, every living thing near it has its Iron Man pieces charged. */
    @SubscribeEvent
    public static void lightning(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LightningBolt bolt) || bolt.level().isClientSide() || bolt.tickCount != 1) {
            return;
        }
        for (LivingEntity entity : bolt.level().getEntitiesOfClass(LivingEntity.class,
                bolt.getBoundingBox().inflate(LIGHTNING_REACH), living -> living.isAlive())) {
            StreamSupport.stream(entity.getArmorSlots().spliterator(), false)
                    .filter(stack -> stack.getItem() instanceof IronManSuitItem)
                    .forEach(stack -> addEnergy(stack, LIGHTNING_CHARGE));
        }
    }
}
