// Stand-in for FML's ModList: the mods the loader found, by id, in load order.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModFileInfo;

public final class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) { this.mods = List.copyOf(mods); }

    /** Set by the loader once it has found the mods. */
    public static void setUp(List<ModContainer> mods) { instance = new ModList(mods); }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }

    public List<ModContainer> getSortedMods() { return mods; }

    /** The file of that mod, or null when it is not loaded. */
    public IModFileInfo getModFileById(String modId) {
        return getModContainerById(modId).<IModFileInfo>map(mod -> mod::version).orElse(null);
    }
}
