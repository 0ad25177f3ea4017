// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

/** A map of named tags. Readers return 0 / "" / an empty tag when the key is missing or of another type. */
public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps keys in insertion order for getAllKeys and toString, whereas vanilla
     * backs compounds with a HashMap and promises no order.
     */
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((key, value) -> copy.put(key, value.copy()));
        return new CompoundTag(copy);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Nullable
    public Tag put(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        tags.put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
    }

    /** The stored UUID; throws when the key holds no UUID (check with hasUUID). */
    public UUID getUUID(String key) {
        if (!(tags.get(key) instanceof IntArrayTag array) || array.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4 for key " + key);
        }
        int[] a = array.getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        int actual = getTagType(key);
        if (actual == type) {
            return true;
        }
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    private NumericTag numeric(String key) {
        return tags.get(key) instanceof NumericTag numeric ? numeric : null;
    }

    public byte getByte(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0 : n.getAsByte();
    }

    public short getShort(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0 : n.getAsShort();
    }

    public int getInt(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0 : n.getAsInt();
    }

    public long getLong(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0L : n.getAsLong();
    }

    public float getFloat(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0.0F : n.getAsFloat();
    }

    public double getDouble(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0.0 : n.getAsDouble();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag string ? string.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag array ? array.getAsIntArray() : new int[0];
    }

    /** The stored compound itself (changes write through), or a new empty one when missing. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** The stored list when its elements have the type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    /** Copies every entry of other into this one; compounds merge recursively. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            Tag value = entry.getValue();
            if (value instanceof CompoundTag otherCompound && tags.get(entry.getKey()) instanceof CompoundTag mine) {
                mine.merge(otherCompound);
            } else {
                tags.put(entry.getKey(), value.copy());
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag other && tags.equals(other.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Writes keys in insertion order and never quotes them, whereas vanilla SNBT output sorts
        // the keys and quotes any key that is not plain.
        StringBuilder sb = new StringBuilder("{");
        for (String key : new LinkedHashSet<>(tags.keySet())) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(key).append(':').append(tags.get(key));
        }
        return sb.append('}').toString();
    }
}
