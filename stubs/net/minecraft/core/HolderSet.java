// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/** A list of holders: a tag's members or a direct list. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() {
        return contents().stream();
    }

    default int size() {
        return contents().size();
    }

    default Holder<T> get(int index) {
        return contents().get(index);
    }

    /**
     * Compares values by identity, so a direct and a registered holder of one value match; the
     * game compares holders by equality, or asks the holder for the tag.
     */
    default boolean contains(Holder<T> holder) {
        for (Holder<T> member : contents()) {
            if (member.value() == holder.value()) {
                return true;
            }
        }
        return false;
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return contents().iterator();
    }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return () -> list;
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        List<Holder<T>> list = new ArrayList<>(holders);
        return () -> list;
    }

    /** The members of a tag at the time it was read. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> members;

        public Named(TagKey<T> key, List<Holder<T>> members) {
            this.key = key;
            this.members = List.copyOf(members);
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public List<Holder<T>> contents() {
            return members;
        }
    }
}
