// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Base value plus modifiers keyed by id; getValue applies ADD_VALUE, then ADD_MULTIPLIED_BASE, then ADD_MULTIPLIED_TOTAL. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();
    private double baseValue;

    /**
     * Minecraft's instance also takes a callback run on each change so its map can mark the
     * attribute dirty for syncing; this stub reports no changes.
     */
    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public Collection<AttributeModifier> getModifiers() {
        return Collections.unmodifiableCollection(modifiers.values());
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return modifiers.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifiers.containsKey(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.id(), modifier);
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.remove(modifier.id());
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.add(modifier.id());
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.add(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    public void removeModifiers() {
        modifiers.clear();
        permanent.clear();
    }

    public Set<AttributeModifier> getPermanentModifiers() {
        Set<AttributeModifier> out = new HashSet<>();
        for (ResourceLocation id : permanent) {
            out.add(modifiers.get(id));
        }
        return out;
    }

    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * m.amount();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        }
        return attribute.value().sanitizeValue(result);
    }
}
