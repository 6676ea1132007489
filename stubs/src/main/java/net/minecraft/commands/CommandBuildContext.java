// Stand-in for Minecraft's CommandBuildContext: the registry view commands are built with.
package net.minecraft.commands;

public interface CommandBuildContext {
}
