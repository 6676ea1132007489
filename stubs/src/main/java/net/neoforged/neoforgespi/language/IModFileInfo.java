// Stand-in for FML's IModFileInfo: a mod file's metadata (its version).
package net.neoforged.neoforgespi.language;

public interface IModFileInfo {
    String versionString();
}
