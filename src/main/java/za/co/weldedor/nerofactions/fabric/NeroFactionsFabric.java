package za.co.weldedor.nerofactions.fabric;

import net.fabricmc.api.ModInitializer;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.platform.FabricEnergyLookup;

/**
 * Fabric bootstrap. Platform events and networking are installed here;
 * loader-neutral gameplay is initialized by the shared common class.
 */
public final class NeroFactionsFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		NeroFactionsCommon.LOGGER.info("[NeroFactions] Fabric bootstrap");
		// Common init runs before the platform networking and events that use it.
		NeroFactionsCommon.init();
		FabricFactionsNetwork.registerCommon();
		FabricFactionsEvents.register();
		// Energy is exposed per side through the processor's side config, after common init has
		// registered the block entity type.
		FabricEnergyLookup.ENERGY.registerForBlockEntity(
				(processor, side) -> processor.sideConfig().energyView(side),
				NeroFactionsBlocks.ATMOSPHERE_PROCESSOR_ENTITY.get());
	}
}
