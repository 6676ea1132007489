/*
 * Looks up `PlatformInfo` and `NetworkPlatform` once, when the class initialises. A field stays
 * null when the running loader ships no provider for it, which is why `Integrations` checks
 * `PLATFORM` for null before use.
 */
package za.co.weldedor.nerofactions.platform;

import java.util.ServiceLoader;

/**
 * Loader-specific implementations, found through {@link ServiceLoader}: each loader ships its own
 * {@code META-INF/services} entries.
 */
public final class Services {
	public static final PlatformInfo PLATFORM = load(PlatformInfo.class);
	public static final NetworkPlatform NETWORK = load(NetworkPlatform.class);

	private Services() {
	}

	/** The first provider of {@code type}, or null when the running loader ships none. */
	public static <T> T load(Class<T> type) {
		// The mod's own class loader, so a host loading the mod in a child loader finds its copy.
		return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst().orElse(null);
	}
}
