/*
 * Answers the platform questions from the Fabric loader's singleton. The mod version comes from
 * the "nerofactions" container, and config and mod lists come straight from the loader.
 */
package za.co.weldedor.nerofactions.platform;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/** Fabric implementation backed by the Fabric loader. */
public final class FabricPlatformInfo implements PlatformInfo {
	@Override
	public String getPlatformName() {
		return "Fabric";
	}

	@Override
	public boolean isDevelopmentEnvironment() {
		return FabricLoader.getInstance().isDevelopmentEnvironment();
	}

	@Override
	public boolean isClient() {
		// True only in the client environment; a dedicated server reports false.
		return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
	}

	@Override
	public String getModVersion() {
		// Uses the version's friendly string, and falls back to "unknown" when no container has
		// the id "nerofactions".
		return FabricLoader.getInstance().getModContainer("nerofactions")
				.map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
	}

	@Override
	public boolean isModLoaded(String modId) {
		return FabricLoader.getInstance().isModLoaded(modId);
	}

	@Override
	public List<String> getLoadedModIds() {
		// Lists the metadata id of every container the loader reports, in the loader's order.
		return FabricLoader.getInstance().getAllMods().stream().map(mod -> mod.getMetadata().getId()).toList();
	}

	@Override
	public Path getConfigDir() {
		return FabricLoader.getInstance().getConfigDir();
	}
}
