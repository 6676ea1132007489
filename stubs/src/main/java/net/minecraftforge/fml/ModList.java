// Stand-in for Forge's ModList: the loaded mods, as the host set them up.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModInfo;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<IModInfo> mods = new ArrayList<>();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    // Set by the host before any mod starts: mod id to version.
    public void setUp(Map<String, String> modVersions) {
        mods.clear();
        modVersions.forEach((id, version) -> mods.add(new IModInfo() {
            @Override public String getModId() { return id; }
            @Override public Object getVersion() { return version; }
        }));
    }

    public boolean isLoaded(String modId) { return mods.stream().anyMatch(mod -> mod.getModId().equals(modId)); }

    public List<IModInfo> getMods() { return mods; }
}
