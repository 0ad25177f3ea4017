// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * A tree of typed config values. Values answer their default until the host loads the spec from its
 * TOML file (net.neoforged.fml.config.ConfigTracker), then the value read from the file; set() changes
 * the value held in memory.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = Collections.unmodifiableList(values);
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Host side: takes every value from data (a missing or invalid entry falls back to the default)
     * and marks the spec loaded. Returns false when some entry had to be corrected.
     */
    public boolean acceptConfig(UnmodifiableConfig data) {
        boolean valid = true;
        for (ConfigValue<?> value : values) {
            valid &= value.load(data.get(value.getPath()));
        }
        loaded = true;
        return valid;
    }

    /** Host side: forgets the loaded values; every value answers its default again. */
    public void unload() {
        for (ConfigValue<?> value : values) {
            value.reset();
        }
        loaded = false;
    }

    /** Host side: the current values with their comments, ready to write as TOML. */
    public CommentedConfig toConfig() {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.getPath(), value.toRaw());
            if (!value.comment.isEmpty()) {
                config.setComment(value.getPath(), value.comment);
            }
        }
        sectionComments.forEach((path, comment) -> {
            if (config.contains(path)) {
                config.setComment(path, comment);
            }
        });
        return config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment = "";

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = String.join("\n", comment);
            return this;
        }

        /**
         * The key is ignored here, unlike NeoForge, which keeps it as the entry's label on the
         * config screen.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String path) {
            return push(List.of(path.split("\\.")));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (!pendingComment.isEmpty()) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = "";
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " levels from " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = "";
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(List.of(name.split("\\.")));
            return List.copyOf(path);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), pendingComment, defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) defaultValue.getClass();
            return add(new ConfigValue<>(path(path), pendingComment, () -> defaultValue, type::isInstance));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), pendingComment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), pendingComment, defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), pendingComment, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            List<? extends T> copy = List.copyOf(defaultValue);
            return add(new ConfigValue<List<? extends T>>(path(path), pendingComment, () -> copy,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator)) {
                @Override
                @SuppressWarnings("unchecked")
                protected List<? extends T> convert(Object raw) {
                    return List.copyOf((List<? extends T>) raw);
                }
            });
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Unbalanced push/pop: still in " + currentPath);
            }
            return new ModConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(sectionComments));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private T value;
        private boolean hasValue;

        ConfigValue(List<String> path, String comment, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = path;
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        public String getComment() {
            return comment;
        }

        @Override
        public T get() {
            // Before the spec is loaded, this answers the default, unlike NeoForge, which throws
            // an IllegalStateException when a value is read before its config is loaded.
            return hasValue ? value : defaultSupplier.get();
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            this.value = value;
            this.hasValue = true;
        }

        void reset() {
            value = null;
            hasValue = false;
        }

        /** Takes a raw value read from the file; a missing or invalid one gives the default. Returns whether it was valid. */
        boolean load(Object raw) {
            // A value that is present but fails the validator is replaced by the default here,
            // unlike NeoForge, which clamps an out-of-range number to the nearer bound of its
            // range instead.
            if (raw != null && validator.test(raw)) {
                set(convert(raw));
                return true;
            }
            set(getDefault());
            return false;
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        /** The value as written to the file. */
        protected Object toRaw() {
            return get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, () -> defaultValue, raw -> raw instanceof Boolean);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, () -> defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                            && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, () -> defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        public double getAsDouble() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, String comment, T defaultValue) {
            super(path, comment, () -> defaultValue, raw -> parse(defaultValue.getDeclaringClass(), raw) != null);
            this.type = defaultValue.getDeclaringClass();
        }

        private static <E extends Enum<E>> E parse(Class<E> type, Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            if (raw instanceof String s) {
                for (E constant : type.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(s.trim())) {
                        return constant;
                    }
                }
            }
            return null;
        }

        @Override
        protected T convert(Object raw) {
            return parse(type, raw);
        }

        @Override
        protected Object toRaw() {
            return get().name();
        }
    }
}
