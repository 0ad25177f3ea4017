// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.tintankgames.marvel.attachment.MarvelAttachmentTypes;
import net.tintankgames.marvel.attachment.VeronicaData;
import net.tintankgames.marvel.core.components.MarvelDataComponents;
import net.tintankgames.marvel.core.particles.MarvelParticleTypes;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.item.BlackPantherSuitItem;
import net.tintankgames.marvel.world.item.CaptainMarvelSuitItem;
import net.tintankgames.marvel.world.item.EnergySuitItem;
import net.tintankgames.marvel.world.item.IronManSuitItem;
import net.tintankgames.marvel.world.item.KineticBlackPantherSuitItem;
import net.tintankgames.marvel.world.item.MarvelItems;
import net.tintankgames.marvel.world.item.QuicksilverSuitItem;
import net.tintankgames.marvel.world.item.SpiderManSuitItem;
import net.tintankgames.marvel.world.item.WolverineSuitItem;
import net.tintankgames.marvel.world.level.MarvelGameRules;
import net.tintankgames.marvel.world.level.block.MarvelBlocks;
import net.tintankgames.marvel.world.level.block.entity.MarvelBlockEntityTypes;

/** The mod object: binds the registries, fills the quicksilver_armor item tag, and puts the suits' and Veronica's handlers on the game bus. */
@Mod(MarvelSuperheroes.MODID)
public class MarvelSuperheroes {
    public static final String MODID = "marvel";

    public MarvelSuperheroes(IEventBus modEventBus) {
        MarvelDataComponents.DATA_COMPONENTS.register(modEventBus);
        MarvelItems.ITEMS.register(modEventBus);
        MarvelBlocks.BLOCKS.register(modEventBus);
        MarvelBlockEntityTypes.BLOCK_ENTITY_TYPES.register(modEventBus);
        MarvelEntityTypes.ENTITY_TYPES.register(modEventBus);
        MarvelSoundEvents.SOUND_EVENTS.register(modEventBus);
        MarvelParticleTypes.PARTICLE_TYPES.register(modEventBus);
        MarvelAttachmentTypes.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(MarvelEntityTypes::createAttributes);
        MarvelGameRules.bootstrap();
        for (String piece : new String[] {"helmet", "chestplate", "leggings", "boots"}) {
            // Minecraft's Registry has no method like this, since item tags are loaded from data
            // pack files; this stub fills the tag in code instead.
            BuiltInRegistries.ITEM.addToTag(MarvelItems.Tags.QUICKSILVER_ARMOR,
                    ResourceLocation.fromNamespaceAndPath(MODID, "quicksilver_" + piece));
        }

        NeoForge.EVENT_BUS.register(EnergySuitItem.class);
        // Its supertype has listeners of its own, so the bus takes this one as a method.
        NeoForge.EVENT_BUS.addListener(IronManSuitItem::lightning);
        NeoForge.EVENT_BUS.register(BlackPantherSuitItem.class);
        NeoForge.EVENT_BUS.register(KineticBlackPantherSuitItem.class);
        NeoForge.EVENT_BUS.register(CaptainMarvelSuitItem.class);
        NeoForge.EVENT_BUS.register(SpiderManSuitItem.class);
        NeoForge.EVENT_BUS.register(WolverineSuitItem.class);
        NeoForge.EVENT_BUS.register(QuicksilverSuitItem.class);
        NeoForge.EVENT_BUS.register(VeronicaData.class);
    }
}
