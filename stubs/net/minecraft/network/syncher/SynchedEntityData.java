// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** The synced values of one entity: defined once through the Builder, then read and set. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final SyncedDataHolder entity;
    private final Map<Integer, DataItem<?>> items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /**
     * A new accessor for the class: ids continue after those defined by its superclasses, so a
     * subclass never reuses an id of its parents.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id;
        Integer own = ID_COUNTS.get(clazz);
        if (own != null) {
            id = own + 1;
        } else {
            int parent = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                Integer count = ID_COUNTS.get(c);
                if (count != null) {
                    parent = count;
                    break;
                }
            }
            id = parent + 1;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ID_COUNTS.put(clazz, id);
        return serializer.createAccessor(id);
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        return items.containsKey(accessor.id());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity);
        }
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    /** Stores the value; when it differs (or force) the entity is told through onSyncedDataUpdated. */
    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    private static final class DataItem<T> {
        private T value;
        private boolean dirty;

        private DataItem(T value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            items.put(accessor.id(), new DataItem<>(value));
            return this;
        }

        /**
         * Any id the entity class defined may be left without a value here, while Minecraft's
         * builder throws at build time when such an id is missing.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}
