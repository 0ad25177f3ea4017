// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.world.level.storage.loot.LootContext;

/** A test a loot roll must pass. */
@FunctionalInterface
public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * A condition as data: {"condition": "minecraft:random_chance", "chance": c} is the one
     * condition type known here (passes with probability c); other types do not parse.
     */
    Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemCondition input) {
            if (input instanceof RandomChance random) {
                T map = ops.set(ops.emptyMap(), "condition", ops.createString(RandomChance.TYPE));
                return DataResult.success(ops.set(map, "chance", ops.createNumeric(random.chance())));
            }
            return DataResult.error(() -> "Cannot serialize loot condition " + input);
        }

        @Override
        public <T> DataResult<LootItemCondition> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "condition").flatMap(ops::getStringValue).flatMap(type -> {
                if (!RandomChance.TYPE.equals(type) && !"random_chance".equals(type)) {
                    return DataResult.error(() -> "Unknown loot condition type: " + type);
                }
                return ops.get(input, "chance").flatMap(ops::getNumberValue)
                        .map(chance -> (LootItemCondition) new RandomChance(chance.floatValue()));
            });
        }
    };

    /** Passes with the given probability. */
    record RandomChance(float chance) implements LootItemCondition {
        static final String TYPE = "minecraft:random_chance";

        @Override
        public boolean test(LootContext context) {
            return context.getRandom().nextFloat() < chance;
        }
    }
}
