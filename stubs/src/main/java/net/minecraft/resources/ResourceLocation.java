// Stand-in for the older ResourceLocation: holds the namespace and path the legacy payload builds.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {}
