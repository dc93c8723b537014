// Stand-in for NeoForge: ModConfigSpec, a config shape built from defined values; the loaded TOML (night-config) holds their current values.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Builder collects values and section comments under dotted paths, correct fills absent or invalid
 * entries with defaults and sets comments, and each ConfigValue reads the config last passed to
 * acceptConfig. Unlike NeoForge, correct leaves entries that no value defines in place rather than
 * removing them.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    public void save() {
        ILoadedConfig config = loaded;
        if (config == null) throw new IllegalStateException("The config file is not read yet");
        config.save();
    }

    @Override
    public void acceptConfig(ILoadedConfig config) {
        this.loaded = config;
    }

    @Override
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
            if (!section.getValue().equals(config.getComment(section.getKey()))) {
                config.setComment(section.getKey(), section.getValue());
                changed = true;
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (raw == null || !value.valid.test(raw)) {
                config.set(value.path, value.getDefault());
                changed = true;
            }
            if (value.comment != null && !value.comment.equals(config.getComment(value.path))) {
                config.setComment(value.path, value.comment);
                changed = true;
            }
        }
        return changed;
    }

    CommentedConfig loadedConfig() {
        ILoadedConfig config = loaded;
        if (config == null) throw new IllegalStateException("The config file is not read yet");
        return config.config();
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /**
         * The key is ignored in this stub, whereas NeoForge keeps it for the next value or section
         * it defines.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) throw new IllegalArgumentException("Config value " + value.getPath() + " defined twice");
            }
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), comment, defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(path(path), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // newElementSupplier is never used in this stub; NeoForge uses it to make new list
            // entries in its config screen.
            Predicate<Object> valid = raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator);
            @SuppressWarnings("unchecked")
            Function<Object, List<? extends T>> read = raw -> List.copyOf((List<? extends T>) raw);
            return add(new ConfigValue<>(path(path), comment, List.copyOf(defaultValue), valid, read));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values, sectionComments);
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> read;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> valid, Function<Object, T> read) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.read = read;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            Object raw = spec.loadedConfig().get(path);
            return raw == null || !valid.test(raw) ? defaultValue : read.apply(raw);
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            spec.loadedConfig().set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue,
                    raw -> raw instanceof Number n && n.longValue() == n.doubleValue() && n.longValue() >= min && n.longValue() <= max,
                    raw -> ((Number) raw).intValue());
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, String comment, long defaultValue, long min, long max) {
            super(path, comment, defaultValue,
                    raw -> (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max,
                    raw -> ((Number) raw).longValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }
}
