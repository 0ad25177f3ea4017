// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one element type (set by the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return removed;
    }

    private void checkType(Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Can't add an end tag to a list");
        }
        if (type == TAG_END) {
            type = tag.getId();
        } else if (type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag getList(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof ListTag inner ? inner : new ListTag();
    }

    public String getString(int index) {
        if (index < 0 || index >= list.size()) {
            return "";
        }
        Tag tag = list.get(index);
        return tag instanceof StringTag ? tag.getAsString() : tag.toString();
    }

    /**
     * Converts any numeric element, whereas vanilla returns 0 unless the element is an IntTag;
     * getFloat and getDouble below likewise accept any number, whereas vanilla wants a FloatTag or
     * a DoubleTag.
     */
    public int getInt(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public float getFloat(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.getAsFloat() : 0.0F;
    }

    public double getDouble(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.getAsDouble() : 0.0;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ListTag other && list.equals(other.list));
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        // Uses the ArrayList form with a space after each comma, giving [1, 2] where vanilla SNBT
        // gives [1,2].
        return list.toString();
    }
}
