/*
 * Connects the cleanup layer to the mod and game event buses. Loot and biome modifier codecs are
 * queued in deferred registers, and a creative-tab listener is added to the mod bus. Four game-bus
 * listeners are also added: three rewrite stored stacks through Cleanup.needsConversion and
 * Cleanup.convert, and one handles syringe use. Stacks are rewritten when item entities join a
 * level, when a player inventory is swept once per second, and when a container opens. The syringe
 * handler draws blood from villagers. register(modBus) is the only entry point and wires
 * everything.
 */
package com.eltelio.integrated_superheroes.cleanup;

import com.eltelio.integrated_superheroes.hero.XGenesLootModifier;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Wires the cleanup layer onto the bus and registers its loot and biome modifiers. */
public final class CleanupEvents {
    /**
     * Entries take the mod's namespace, so the ids become integrated_superheroes:cleanup and
     * integrated_superheroes:x_genes.
     */
    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "integrated_superheroes");
    private static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "integrated_superheroes");

    static {
        // Runs during class initialization, before register(modBus) can execute. The entries are
        // therefore queued before the registers are attached to the bus.
        LOOT_MODIFIERS.register("cleanup", () -> CleanupLootModifier.CODEC);
        LOOT_MODIFIERS.register("x_genes", () -> XGenesLootModifier.CODEC);
        BIOME_MODIFIERS.register("cleanup", () -> CleanupBiomeModifier.CODEC);
    }

    private CleanupEvents() {
    }

    public static void register(IEventBus modBus) {
        // Attaching the deferred registers to the mod bus is what lets their queued codecs reach
        // the registries.
        LOOT_MODIFIERS.register(modBus);
        BIOME_MODIFIERS.register(modBus);
        modBus.addListener(UnifiedCreativeTab::onBuildContents);

        IEventBus bus = NeoForge.EVENT_BUS;
        // Stored items are converted as they enter the world, sit in a player's inventory or show up in an
        // opened container.
        bus.addListener(CleanupEvents::onItemJoin);
        bus.addListener(CleanupEvents::onPlayerTick);
        bus.addListener(CleanupEvents::onContainerOpen);
        bus.addListener(CleanupEvents::onEntityInteract);
    }

    private static void onItemJoin(EntityJoinLevelEvent event) {
        // Conversion happens only on the server, and only for dropped item entities. Other
        // entities pass through unchanged.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ItemEntity item)) {
            return;
        }
        // Retired items fail this check because isGone covers only replaced and removed ids.
        // Stacks of retired items are therefore never converted.
        if (Cleanup.needsConversion(item.getItem())) {
            ItemStack converted = Cleanup.convert(item.getItem());
            if (converted.isEmpty()) {
                // An empty result means the item is removed, so cancelling keeps the entity out of
                // the level. For example, a dropped marvel:palladium_nugget vanishes.
                event.setCanceled(true);
            } else {
                // The replacement is a new stack with only the count carried over. For example, 5
                // marvel:proto_adamantium_ingot become 5 marvel:adamantium_ingot.
                item.setItem(converted);
            }
        }
    }

    // The player's own inventory never gets an entity join, so it is swept once a second.
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client players are skipped. tickCount % 20 lets one tick in twenty through, which is
        // once a second at 20 ticks per second.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }
        Inventory inventory = player.getInventory();
        // Every slot the inventory reports is checked, including armour and offhand slots.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (Cleanup.needsConversion(stack)) {
                // For removed items convert returns ItemStack.EMPTY, which clears the slot.
                inventory.setItem(slot, Cleanup.convert(stack));
            }
        }
    }

    private static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }
        // A menu's slots can include the player's own inventory slots, so those are rewritten here
        // as well.
        for (Slot slot : event.getContainer().slots) {
            ItemStack stack = slot.getItem();
            if (Cleanup.needsConversion(stack)) {
                slot.set(Cleanup.convert(stack));
            }
        }
    }

    /**
     * Using Legacy's empty syringe on an adult villager or wandering trader that isn't already confused draws
     * blood: the target is confused, the syringe is used up (outside creative) and a villager blood sample is
     * given to the player, or dropped if the inventory is full.
     */
    private static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The handler uses the same toggle as the item merge, read through on() so the default
        // applies before the config loads.
        if (!CleanupConfig.on(CleanupConfig.LEGACY_MERGE)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!EMPTY_SYRINGE.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))
                || !(event.getTarget() instanceof LivingEntity target)
                || !(target.getType() == EntityType.VILLAGER || target.getType() == EntityType.WANDERING_TRADER)) {
            return;
        }
        // The CONFUSION check acts as the cooldown: a villager cannot be sampled again until its
        // effect wears off.
        if (event.getLevel().isClientSide() || target.isBaby() || target.hasEffect(MobEffects.CONFUSION)) {
            return;
        }
        // Cancelling with SUCCESS stops the target's default interaction from also running.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // 2400 ticks is 120 seconds at 20 ticks per second, and it sets how long the villager
        // stays unsampleable.
        target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 2400));
        // A null player sends the sound to every nearby player, including the one using the
        // syringe.
        event.getLevel().playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 1.0F, 1.0F);
        // instabuild is true in creative mode, where the syringe is kept.
        if (!event.getEntity().getAbilities().instabuild) {
            stack.shrink(1);
        }

        // If no item is registered under BLOOD_SAMPLE, nothing is given, but the syringe has
        // already been used up.
        BuiltInRegistries.ITEM.getOptional(BLOOD_SAMPLE).ifPresent(sample -> {
            ItemStack drop = new ItemStack(sample);
            // When the item cannot go into the inventory, add returns false and the sample is
            // dropped at the player instead.
            if (!event.getEntity().getInventory().add(drop)) {
                event.getEntity().drop(drop, false);
            }
        });
        // Passing true also sends the swing animation to the player's own client.
        event.getEntity().swing(event.getHand(), true);
    }

    /** Marvel Legacy's empty syringe. */
    private static final ResourceLocation EMPTY_SYRINGE = ResourceLocation.parse("marvellegacy:syringe_empty");
    /**
     * Looked up in the item registry each time a sample is given.
     */
    private static final ResourceLocation BLOOD_SAMPLE = ResourceLocation.parse("marvel:villager_blood_sample");
}
