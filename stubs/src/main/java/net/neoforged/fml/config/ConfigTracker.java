// Stand-in for NeoForge's loader: ConfigTracker, knows every registered config and loads each type from TOML files in a folder.
package net.neoforged.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<ModConfig, CommentedFileConfig> opened = new java.util.HashMap<>();

    private ConfigTracker() {
    }

    public synchronized void trackConfig(ModConfig config) {
        configs.computeIfAbsent(config.getType(), type -> new ArrayList<>()).add(config);
    }

    /** Opens (creating when absent), corrects, saves and hands to its spec every config of the type, in the folder. */
    public synchronized void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            try {
                Files.createDirectories(folder);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            CommentedFileConfig file = CommentedFileConfig.builder(folder.resolve(config.getFileName()), TomlFormat.instance())
                    .sync().preserveInsertionOrder().build();
            file.load();
            if (config.getSpec().correct(file)) file.save();
            opened.put(config, file);
            config.getSpec().acceptConfig(new IConfigSpec.ILoadedConfig() {
                @Override
                public CommentedConfig config() {
                    return file;
                }

                @Override
                public void save() {
                    file.save();
                }
            });
        }
    }

    /** Drops the loaded configs of the type: their specs read nothing until loaded again. */
    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            CommentedFileConfig file = opened.remove(config);
            if (file != null) file.close();
            config.getSpec().acceptConfig(null);
        }
    }
}
