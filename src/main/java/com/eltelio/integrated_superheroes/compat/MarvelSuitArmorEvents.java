/*
 * Replaces armor and toughness modifiers on armor item stacks with fixed values picked in priority
 * order: Iron Man stats from IronManSuits, then the vibranium table, then the costume table, then
 * a per-material entry for marvel-namespace materials. Other armor keeps its modifiers untouched.
 * Each value is added once for the piece's own slot after the existing armor and toughness
 * modifiers are removed.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.IronManSuits;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * Replaces the armor and toughness of Marvel suit and costume pieces with
 * fixed values, chosen by Iron Man suit stats, armor material or costume status.
 */
@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.GAME)
public final class MarvelSuitArmorEvents {
    // {helmet, chestplate, leggings, boots, toughness}
    private static final Map<String, double[]> SUIT_ARMOR = Map.ofEntries(
            Map.entry("iron_man_iron", new double[]{3, 7, 6, 3, 1}),
            Map.entry("iron_man_iron_diamond", new double[]{4, 9, 7, 4, 2.5}),
            Map.entry("iron_man_diamond", new double[]{4, 10, 8, 4, 3}),
            Map.entry("reinforced_leather", new double[]{3, 8, 6, 3, 2}),
            Map.entry("reinforced_leather_no_helmet", new double[]{0, 9, 7, 4, 2}),
            Map.entry("upgraded_reinforced_leather", new double[]{4, 9, 7, 4, 2.5}),
            Map.entry("vibranium_weave", new double[]{4, 9, 7, 4, 2.5}),
            Map.entry("vibranium_nanite", new double[]{4, 10, 8, 4, 3}),
            Map.entry("thor", new double[]{4, 10, 8, 4, 3}),
            Map.entry("captain_marvel", new double[]{4, 10, 8, 4, 3}));

    // Values for costume pieces.
    private static final double[] COSTUME_ARMOR = {3, 6, 5, 2, 1};

    // Values for pieces made of the vibranium materials.
    private static final double[] PANTHER_ARMOR = {5, 10, 8, 5, 3.5};
    /**
     * Matched against the material path only after the namespace has been confirmed as marvel.
     */
    private static final Set<String> PANTHER_MATERIALS = Set.of("vibranium_weave", "vibranium_nanite");

    private MarvelSuitArmorEvents() {
    }

    @SubscribeEvent
    public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
        // Items that are not ArmorItem keep their modifiers unchanged.
        if (!(event.getItemStack().getItem() instanceof ArmorItem armor)) return;

        boolean costume = MarvelCostumes.isCostume(armor);
        // The material id comes from the holder's registry key; a holder with no key gives null,
        // which makes marvelMaterial false.
        ResourceLocation material = armor.getMaterial().unwrapKey()
                .map(key -> key.location()).orElse(null);
        boolean marvelMaterial = material != null && "marvel".equals(material.getNamespace());

        double[] stats;
        // IronManSuits is consulted only when it reports itself loaded; a null result falls
        // through to the other branches.
        IronManSuits.Stats ironMan = IronManSuits.isLoaded() ? IronManSuits.forItem(armor) : null;
        // The order of these branches sets precedence: a costume made of vibranium_weave gets
        // PANTHER_ARMOR, not COSTUME_ARMOR, and stats stays null for Iron Man because the reads
        // below use ironMan instead.
        if (ironMan != null) {
            // Iron Man suits take their values from IronManSuits.
            stats = null;
        } else if (marvelMaterial && PANTHER_MATERIALS.contains(material.getPath())) {
            stats = PANTHER_ARMOR;
        } else if (costume) {
            stats = COSTUME_ARMOR;
        } else if (marvelMaterial) {
            stats = SUIT_ARMOR.get(material.getPath());
            // A marvel material with no table entry returns before any modifier is removed.
            if (stats == null) return;
        } else {
            return;
        }

        ArmorItem.Type type = armor.getType();
        // Maps the piece to its column in the stat arrays; any other type returns -1 and the stack
        // is left alone.
        int index = switch (type) {
            case HELMET -> 0;
            case CHESTPLATE -> 1;
            case LEGGINGS -> 2;
            case BOOTS -> 3;
            default -> -1;
        };
        if (index < 0) return;

        // The modifier id follows the armor.<type> pattern in the default namespace, for example
        // minecraft:armor.chestplate, and is shared by the armor and toughness modifiers.
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
        // The slot group limits both modifiers to the slot this piece is worn in.
        EquipmentSlotGroup slot = EquipmentSlotGroup.bySlot(type.getSlot());

        // Replace the existing armor values; costumes also lose attack damage
        // and knockback resistance.
        event.removeAllModifiersFor(Attributes.ARMOR);
        // Removing before adding keeps the new values from stacking on top of the item's
        // originals.
        event.removeAllModifiersFor(Attributes.ARMOR_TOUGHNESS);
        if (costume) {
            // Only costumes lose attack damage and knockback resistance; suits keep them.
            event.removeAllModifiersFor(Attributes.ATTACK_DAMAGE);
            event.removeAllModifiersFor(Attributes.KNOCKBACK_RESISTANCE);
        }
        // Example: a vibranium_nanite chestplate gives index 1, so armor 10 and toughness 3.5 from
        // PANTHER_ARMOR.
        double armorValue = ironMan != null ? ironMan.armor(index) : stats[index];
        // Iron Man toughness is read through toughness().get() each time the event runs.
        double toughness = ironMan != null ? ironMan.toughness().get() : stats[4];
        event.addModifier(Attributes.ARMOR,
                new AttributeModifier(id, armorValue, AttributeModifier.Operation.ADD_VALUE), slot);
        event.addModifier(Attributes.ARMOR_TOUGHNESS,
                new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE), slot);
    }
}
