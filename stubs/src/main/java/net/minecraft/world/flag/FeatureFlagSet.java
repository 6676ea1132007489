// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags, by name.
package net.minecraft.world.flag;

import java.util.Set;

/**
 * Flags are kept as names here; Minecraft keeps them as a bit mask.
 */
public record FeatureFlagSet(Set<String> flags) {
}
