// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod: its id, its mod event bus and the configs it registered (also handed to ConfigTracker.INSTANCE). */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, this, fileName);
        configs.add(config);
        ConfigTracker.INSTANCE.trackConfig(config);
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }
}
