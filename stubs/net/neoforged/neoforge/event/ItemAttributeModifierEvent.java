// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted when an item stack's attribute modifiers are computed; listeners edit the list, the poster reads getModifiers(). */
public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final List<Entry> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaultModifiers) {
        this.stack = stack;
        this.modifiers = new ArrayList<>(defaultModifiers);
    }

    public ItemAttributeModifierEvent(ItemStack stack) {
        this(stack, List.of());
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public List<Entry> getModifiers() {
        return modifiers;
    }

    /** Adds the modifier unless one with the same id is already there for that attribute. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (Entry entry : modifiers) {
            if (entry.attribute().equals(attribute) && entry.modifier().id().equals(modifier.id())) {
                return false;
            }
        }
        return modifiers.add(new Entry(attribute, modifier, slot));
    }

    public boolean removeModifier(Holder<Attribute> attribute, net.minecraft.resources.ResourceLocation id) {
        return modifiers.removeIf(entry -> entry.attribute().equals(attribute) && entry.modifier().id().equals(id));
    }

    public void removeAllModifiersFor(Holder<Attribute> attribute) {
        modifiers.removeIf(entry -> entry.attribute().equals(attribute));
    }

    public void clearModifiers() {
        modifiers.clear();
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }
}
