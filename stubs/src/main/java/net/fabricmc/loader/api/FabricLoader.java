// Stand-in for Fabric Loader's FabricLoader: the loaded mods, side and config directory, as the host set them up.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private List<ModContainer> mods = List.of();
    private EnvType environment = EnvType.CLIENT;
    private Path configDir = Path.of("config");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    // Set by the host before any mod starts: mod id to version.
    public void setUp(EnvType environment, Path configDir, Map<String, String> modVersions) {
        this.environment = environment;
        this.configDir = configDir;
        mods = modVersions.entrySet().stream().map(mod -> (ModContainer) () -> new ModMetadata() {
            @Override public String getId() { return mod.getKey(); }
            @Override public Version getVersion() { return mod::getValue; }
        }).toList();
    }

    public boolean isModLoaded(String id) { return getModContainer(id).isPresent(); }

    public Optional<ModContainer> getModContainer(String id) { return mods.stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst(); }

    public List<ModContainer> getAllMods() { return mods; }

    public EnvType getEnvironmentType() { return environment; }

    /**
     * Always false in this stub, unlike Fabric Loader, which reports true when running in a
     * development environment.
     */
    public boolean isDevelopmentEnvironment() { return false; }

    public Path getConfigDir() { return configDir; }
}
