// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Host side of configs: ModContainer.registerConfig hands every ModConfig here. loadConfigs(type, dir)
 * loads each config of that type from dir/fileName: a missing file is written with the defaults and
 * comments, a present one is read (missing or invalid entries fall back to their default and the file
 * is rewritten corrected); the spec is then loaded.
 */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return configs;
    }

    public List<ModConfig> configs(ModConfig.Type type) {
        return configs.stream().filter(c -> c.getType() == type).toList();
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs(type)) {
            loadConfig(config, configDir.resolve(config.getFileName()));
        }
    }

    public void loadConfig(ModConfig config, Path file) {
        try {
            if (Files.exists(file)) {
                CommentedConfig data;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    data = TomlFormat.instance().createParser().parse(reader);
                }
                if (!config.getSpec().acceptConfig(data)) {
                    write(config, file);
                }
            } else {
                config.getSpec().acceptConfig(TomlFormat.newConfig());
                write(config, file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load config " + file, e);
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) {
            config.getSpec().unload();
        }
    }

    private static void write(ModConfig config, Path file) throws IOException {
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            TomlFormat.instance().createWriter().write(config.getSpec().toConfig(), writer);
        }
    }
}
