// Stand-in for Fabric Loader's ModInitializer: the common entry point named under "main" in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
