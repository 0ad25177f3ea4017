// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** Base values for an entity type's attributes, built with {@link Builder}. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    private AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = baseValues;
    }

    public Map<Holder<Attribute>, Double> baseValues() {
        return baseValues;
    }

    public void applyTo(AttributeMap map) {
        baseValues.forEach((attribute, value) -> map.getInstance(attribute).setBaseValue(value));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            values.put(attribute, attribute.value().getDefaultValue());
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(values));
        }
    }
}
