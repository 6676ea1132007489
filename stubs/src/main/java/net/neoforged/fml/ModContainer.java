// Stand-in for FML's ModContainer: one loaded mod, its id and its file's version.
package net.neoforged.fml;

public record ModContainer(String modId, String version) {
    public String getModId() { return modId; }
}
