package za.co.weldedor.nerofactions.platform;

import java.nio.file.Path;
import java.util.List;

/**
 * Loader-specific facts about the running environment, behind one interface.
 */
public interface PlatformInfo {
	String getPlatformName();

	boolean isDevelopmentEnvironment();

	/** True when running on a physical client. */
	boolean isClient();

	String getModVersion();

	boolean isModLoaded(String modId);

	/** Snapshot of all loaded mod IDs. */
	List<String> getLoadedModIds();

	Path getConfigDir();
}
