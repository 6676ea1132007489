// Stand-in for FML's FMLPaths: the game folders the loader set up (the config folder here).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("config");

    public Path get() { return path; }

    public void set(Path folder) { path = folder; }
}
