// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block with property values. States are shared: {@link #of} and {@link #setValue} give the one
 * instance for a block and its values, so states compare with ==. Each state gets an id in
 * creation order (Block.getId).
 */
public class BlockState extends BlockBehaviour.BlockStateBase {
    private static final Map<Key, BlockState> STATES = new ConcurrentHashMap<>();
    private static final List<BlockState> BY_ID = new ArrayList<>();

    private final int id;

    private BlockState(Block owner, Map<Property<?>, Comparable<?>> values, int id) {
        super(owner, values);
        this.id = id;
    }

    /** The shared state of the block with exactly these values. */
    public static BlockState of(Block block, Map<Property<?>, Comparable<?>> values) {
        Key key = new Key(block, Map.copyOf(values));
        BlockState state = STATES.get(key);
        if (state == null) {
            synchronized (BY_ID) {
                state = STATES.computeIfAbsent(key, k -> {
                    BlockState created = new BlockState(block, k.values(), BY_ID.size());
                    BY_ID.add(created);
                    return created;
                });
            }
        }
        return state;
    }

    public static BlockState byId(int id) {
        synchronized (BY_ID) {
            return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : null;
        }
    }

    public int id() {
        return id;
    }

    /** The shared state with this property set (added when the state did not have it yet). */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (value.equals(getValues().get(property))) {
            return this;
        }
        Map<Property<?>, Comparable<?>> values = new HashMap<>(getValues());
        values.put(property, value);
        return of(getBlock(), values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    private record Key(Block block, Map<Property<?>, Comparable<?>> values) {
    }
}
