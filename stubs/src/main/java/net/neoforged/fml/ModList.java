// Stand-in for FML's ModList: the mods the loader found, by id, in load order.
package net.neoforged.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModFileInfo;

public final class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) { this.mods = mods; }

    // Set by the loader once it has found the mods: mod id to version.
    public static void setUp(Map<String, String> mods) {
        instance = new ModList(mods.entrySet().stream().map(mod -> new ModContainer(mod.getKey(), mod.getValue())).toList());
    }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }

    public Optional<ModContainer> getModContainerById(String modId) { return mods.stream().filter(mod -> mod.modId().equals(modId)).findFirst(); }

    /**
     * Keeps the order of the map given to setUp, with no dependency sorting as NeoForge does.
     */
    public List<ModContainer> getSortedMods() { return mods; }

    public IModFileInfo getModFileById(String modId) { return getModContainerById(modId).<IModFileInfo>map(mod -> mod::version).orElse(null); }
}
