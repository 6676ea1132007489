// Stand-in for Forge's IModInfo: one loaded mod's id and version.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    // Forge answers a Maven ArtifactVersion; its text is what the mod reads.
    Object getVersion();
}
