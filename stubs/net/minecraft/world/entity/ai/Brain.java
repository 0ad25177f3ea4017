// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Memories of a living entity; no behaviours run. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // Memory types need no registration in this stub: an unknown type gives empty, where
        // Minecraft throws IllegalStateException.
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) {
            memories.remove(type);
        } else {
            memories.put(type, value);
        }
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        memories.remove(type);
    }
}
