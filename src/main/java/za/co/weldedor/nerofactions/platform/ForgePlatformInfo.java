/*
 * Answers the platform questions from FML. Environment flags come from `FMLEnvironment`, mod data
 * from `ModList`, and the config directory from `FMLPaths`.
 */
package za.co.weldedor.nerofactions.platform;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

/** Forge implementation backed by FML. */
public final class ForgePlatformInfo implements PlatformInfo {
	@Override
	public String getPlatformName() {
		return "Forge";
	}

	@Override
	public boolean isDevelopmentEnvironment() {
		// Development means any run that FML does not mark as production.
		return !FMLEnvironment.production;
	}

	@Override
	public boolean isClient() {
		return FMLEnvironment.dist == Dist.CLIENT;
	}

	@Override
	public String getModVersion() {
		// Scans the mod list for the id "nerofactions" and takes the first match's version. The
		// result is "unknown" when none matches.
		return ModList.get().getMods().stream().filter(mod -> mod.getModId().equals("nerofactions")).findFirst()
				.map(mod -> mod.getVersion().toString()).orElse("unknown");
	}

	@Override
	public boolean isModLoaded(String modId) {
		return ModList.get().isLoaded(modId);
	}

	@Override
	public List<String> getLoadedModIds() {
		// Gives the ids of every loaded mod's info entry, in the order `getMods` returns them.
		return ModList.get().getMods().stream().map(IModInfo::getModId).toList();
	}

	@Override
	public Path getConfigDir() {
		return FMLPaths.CONFIGDIR.get();
	}
}
