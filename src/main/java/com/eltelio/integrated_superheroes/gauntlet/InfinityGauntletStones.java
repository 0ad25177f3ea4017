/*
 * Keeps the state of a gauntlet item in its custom data component: a compound of per-stone boolean
 * flags, the selected stone key, and a compound of per-stone ability indices. The install entry
 * points map a stone item to its Stone entry by registry id, find a gauntlet, and then call the
 * private installInto. That method sets the flag, selects the first stone, marks the gauntlet epic
 * and posts a completion event once all six are present, and consumes one stone. Readers use
 * data(), which does not copy. Writers copy the tag, edit the copy and set a new component.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.api.GauntletCompletedEvent;
import com.eltelio.integrated_superheroes.registry.GauntletContent;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.NeoForge;

public final class InfinityGauntletStones {
    private static final String STONES_TAG = "integrated_superheroes_stones";
    private static final String ABILITIES_TAG = "integrated_superheroes_abilities";
    /**
     * Model bits pair with STONES by index: power 16, space 2, reality 8, soul 4, time 1, mind 32.
     * Example: power plus time gives model index 17.
     */
    private static final int[] MODEL_BITS = {16, 2, 8, 4, 1, 32};
    /**
     * The order of this list fixes which MODEL_BITS entry each stone uses and the order of
     * installedStoneKeys.
     */
    private static final List<Stone> STONES = List.of(
            new Stone(ResourceLocation.parse("integrated_superheroes:power_stone"), "power", "Power"),
            new Stone(ResourceLocation.parse("integrated_superheroes:space_stone"), "space", "Space"),
            new Stone(ResourceLocation.parse("integrated_superheroes:reality_stone"), "reality", "Reality"),
            new Stone(ResourceLocation.parse("integrated_superheroes:soul_stone"), "soul", "Soul"),
            new Stone(ResourceLocation.parse("integrated_superheroes:time_stone"), "time", "Time"),
            new Stone(ResourceLocation.parse("integrated_superheroes:mind_stone"), "mind", "Mind"));

    private InfinityGauntletStones() {
    }

    /**
     * The target is the first gauntlet found in the main inventory and then the offhand, which may
     * not be the one being held. Returns false when the stack is not a stone or no gauntlet
     * exists.
     */
    public static boolean installHeldStone(Player player, ItemStack heldStack) {
        Optional<Stone> stone = stoneFor(heldStack);
        if (stone.isEmpty()) {
            return false;
        }

        ItemStack gauntlet = findGauntlet(player);
        if (gauntlet == null) {
            return false;
        }
        return installInto(player, heldStack, gauntlet, stone.get());
    }

    /**
     * Unlike installHeldStone, this checks that the given stack really is a gauntlet before
     * installing.
     */
    public static boolean installInto(Player player, ItemStack stoneStack, ItemStack gauntlet) {
        Optional<Stone> stone = stoneFor(stoneStack);
        return stone.isPresent() && isGauntlet(gauntlet)
                && installInto(player, stoneStack, gauntlet, stone.get());
    }

    /**
     * Inserts the first stone the target gauntlet is missing, searching the player's inventory.
     */
    public static boolean installFirstAvailableStone(Player player, ItemStack gauntlet) {
        if (!isGauntlet(gauntlet)) {
            return false;
        }
        Inventory inventory = player.getInventory();
        // Main inventory slots are searched before the offhand. Stones the gauntlet already has
        // are passed over, so a duplicate stack does not end the search.
        for (ItemStack stack : inventory.items) {
            Optional<Stone> stone = stoneFor(stack);
            if (stone.isPresent() && !hasStone(gauntlet, stone.get().key())) {
                return installInto(player, stack, gauntlet, stone.get());
            }
        }
        for (ItemStack stack : inventory.offhand) {
            Optional<Stone> stone = stoneFor(stack);
            if (stone.isPresent() && !hasStone(gauntlet, stone.get().key())) {
                return installInto(player, stack, gauntlet, stone.get());
            }
        }
        return false;
    }

    /**
     * Main hand wins when both hands hold a gauntlet; with neither, this returns EMPTY, not null.
     */
    public static ItemStack equippedGauntlet(Player player) {
        if (isGauntlet(player.getMainHandItem())) {
            return player.getMainHandItem();
        }
        if (isGauntlet(player.getOffhandItem())) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    public static CompoundTag data(ItemStack stack) {
        // This returns the component's own tag without copying it, so callers only read it;
        // writers call copyTag instead.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
    }

    public static boolean hasStone(ItemStack gauntlet, String stoneKey) {
        // A missing compound or key reads as false.
        CompoundTag stones = data(gauntlet).getCompound(STONES_TAG);
        return stones.getBoolean(stoneKey);
    }

    public static String selectedStone(ItemStack gauntlet) {
        // Returns an empty string when no stone has ever been selected.
        return data(gauntlet).getString("integrated_superheroes_selected_stone");
    }

    public static int selectedAbility(ItemStack gauntlet, String stoneKey) {
        int count = abilityCount(stoneKey);
        // A stone with no abilities always reports index 0.
        if (count == 0) {
            return 0;
        }
        // The stored index is clamped to the valid range. Example: with 3 abilities, a stored 5
        // reads as 2, and a missing entry reads as 0.
        return Math.clamp(data(gauntlet).getCompound(ABILITIES_TAG).getInt(stoneKey), 0, count - 1);
    }

    public static int selectedAbility(ItemStack gauntlet) {
        return selectedAbility(gauntlet, selectedStone(gauntlet));
    }

    public static void setSelectedAbility(ItemStack gauntlet, String stoneKey, int index) {
        int count = abilityCount(stoneKey);
        // Non-gauntlet stacks and stones without abilities are left untouched.
        if (!isGauntlet(gauntlet) || count == 0) {
            return;
        }
        CompoundTag data = gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag abilities = data.getCompound(ABILITIES_TAG);
        // The index is clamped before it is stored, so -1 is saved as 0.
        abilities.putInt(stoneKey, Math.clamp(index, 0, count - 1));
        data.put(ABILITIES_TAG, abilities);
        gauntlet.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    public static int abilityCount(String stoneKey) {
        return GauntletAbilities.count(stoneKey);
    }

    public static void setSelectedStone(ItemStack gauntlet, String key) {
        CompoundTag data = gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The key is written as given and replaces any earlier selection.
        data.putString("integrated_superheroes_selected_stone", key);
        gauntlet.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    public static boolean hasAllStones(ItemStack gauntlet) {
        CompoundTag stones = data(gauntlet).getCompound(STONES_TAG);
        for (Stone stone : STONES) {
            if (!stones.getBoolean(stone.key())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the bit of each installed stone into one model index; a gauntlet with no stones
     * gives 0.
     */
    public static int installedStoneModelIndex(ItemStack gauntlet) {
        CompoundTag stones = data(gauntlet).getCompound(STONES_TAG);
        int modelIndex = 0;
        for (int index = 0; index < STONES.size(); index++) {
            if (stones.getBoolean(STONES.get(index).key())) {
                modelIndex |= MODEL_BITS[index];
            }
        }
        return modelIndex;
    }

    public static List<String> installedStoneKeys(ItemStack gauntlet) {
        CompoundTag stones = data(gauntlet).getCompound(STONES_TAG);
        // Keys come back in STONES order, whatever order the stones were installed in.
        return STONES.stream().map(Stone::key).filter(stones::getBoolean).toList();
    }

    /** True for the six stone keys plus the snap key. */
    public static boolean isKnownStone(String key) {
        return key.equals("snap") || STONES.stream().anyMatch(stone -> stone.key().equals(key));
    }

    public static Optional<String> stoneKey(ItemStack stack) {
        return stoneFor(stack).map(Stone::key);
    }

    /**
     * Already-installed stones return true without consuming the stack, so the caller treats the
     * attempt as handled and shows a message instead.
     */
    private static boolean installInto(Player player, ItemStack stoneStack, ItemStack gauntlet, Stone stone) {
        if (gauntlet.isEmpty() || stoneStack.isEmpty()) {
            return false;
        }
        CompoundTag itemData = gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag stones = itemData.getCompound(STONES_TAG);
        String stoneKey = stone.key();
        if (stones.getBoolean(stoneKey)) {
            player.displayClientMessage(
                    Component.translatable("message.integrated_superheroes.gauntlet.stone_already_installed",
                            stone.displayName()),
                    true);
            return true;
        }

        stones.putBoolean(stoneKey, true);
        itemData.put(STONES_TAG, stones);
        // The first stone installed becomes the selected one when no selection exists yet.
        if (!itemData.contains("integrated_superheroes_selected_stone")) {
            itemData.putString("integrated_superheroes_selected_stone", stoneKey);
        }
        // The component has to be written before hasAllStones, which reads the gauntlet's stored
        // data.
        gauntlet.set(DataComponents.CUSTOM_DATA, CustomData.of(itemData));
        // This runs only on the install that sets the last missing flag, because a repeat install
        // returns earlier, so the event is posted once for that change.
        if (hasAllStones(gauntlet)) {
            gauntlet.set(DataComponents.RARITY, Rarity.EPIC);
            // The completion event is posted on the server side only.
            if (player instanceof ServerPlayer serverPlayer) {
                NeoForge.EVENT_BUS.post(new GauntletCompletedEvent(serverPlayer, gauntlet));
            }
        }
        // Exactly one stone is taken from the stack, and only after the gauntlet data has been
        // saved.
        stoneStack.shrink(1);
        player.displayClientMessage(
                Component.translatable("message.integrated_superheroes.gauntlet.stone_installed", stone.displayName()),
                true);
        return true;
    }

    public static boolean isGauntlet(ItemStack stack) {
        return stack.is(GauntletContent.INFINITY_GAUNTLET.get()) || stack.is(GauntletContent.NANO_GAUNTLET.get());
    }

    /** True only for the infinity gauntlet; the nano gauntlet is excluded. */
    public static boolean isFullGauntlet(ItemStack stack) {
        return stack.is(GauntletContent.INFINITY_GAUNTLET.get());
    }

    /**
     * Returns null rather than EMPTY when no gauntlet is found; installHeldStone checks for that.
     */
    private static ItemStack findGauntlet(Player player) {
        Inventory inventory = player.getInventory();
        for (ItemStack stack : inventory.items) {
            if (isGauntlet(stack)) {
                return stack;
            }
        }
        for (ItemStack stack : inventory.offhand) {
            if (isGauntlet(stack)) {
                return stack;
            }
        }
        return null;
    }

    private static Optional<Stone> stoneFor(ItemStack stack) {
        // Matches the item's registry id against the six stone ids. The result is empty when the
        // item has no registry key or matches no stone, including an empty stack.
        return stack.getItemHolder().unwrapKey().map(key -> key.location()).flatMap(id -> STONES.stream()
                .filter(stone -> stone.itemId().equals(id))
                .findFirst());
    }

    private record Stone(ResourceLocation itemId, String key, String displayName) {
    }
}
