/*
 * Answers the platform questions from NeoForge's FML. The version is read from the mod file
 * registered under "nerofactions", and mod ids come from the sorted mod list.
 */
package za.co.weldedor.nerofactions.platform;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;

/** NeoForge implementation backed by FML. */
public final class NeoForgePlatformInfo implements PlatformInfo {
	@Override
	public String getPlatformName() {
		return "NeoForge";
	}

	@Override
	public boolean isDevelopmentEnvironment() {
		return !FMLEnvironment.isProduction();
	}

	@Override
	public boolean isClient() {
		// Asks the distribution, so this is true on a client even while it hosts an integrated
		// server.
		return FMLEnvironment.getDist().isClient();
	}

	@Override
	public String getModVersion() {
		// A null file means no mod file is registered under "nerofactions", which gives "unknown".
		IModFileInfo file = ModList.get().getModFileById("nerofactions");
		return file == null ? "unknown" : file.versionString();
	}

	@Override
	public boolean isModLoaded(String modId) {
		return ModList.get().isLoaded(modId);
	}

	@Override
	public List<String> getLoadedModIds() {
		// Uses `getSortedMods`, so the ids come back in the list's sorted order rather than
		// discovery order.
		return ModList.get().getSortedMods().stream().map(ModContainer::getModId).toList();
	}

	@Override
	public Path getConfigDir() {
		return FMLPaths.CONFIGDIR.get();
	}
}
