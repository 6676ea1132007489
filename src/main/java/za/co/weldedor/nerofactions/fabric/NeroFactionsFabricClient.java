/*
 * Sets up client-side faction features at client start: client networking, renderers for the envoy
 * and guard entities, screens for the contract board and registry menus, and a cache reset on
 * disconnect.
 */
package za.co.weldedor.nerofactions.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.gui.screens.MenuScreens;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.client.ContractBoardScreen;
import za.co.weldedor.nerofactions.client.OutpostRenderers;
import za.co.weldedor.nerofactions.client.RegistryScreen;
import za.co.weldedor.nerofactions.network.FactionsNetwork;
import za.co.weldedor.nerofactions.registry.NeroFactionsEntities;
import za.co.weldedor.nerofactions.registry.NeroFactionsMenus;

/** Fabric client bootstrap: client networking, entity renderers and menu screens. */
public final class NeroFactionsFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		NeroFactionsCommon.LOGGER.info("[NeroFactions] Fabric client bootstrap");
		FabricFactionsNetwork.registerClient();
		EntityRendererRegistry.register(NeroFactionsEntities.ENVOY.get(), OutpostRenderers.Envoy::new);
		EntityRendererRegistry.register(NeroFactionsEntities.GUARD.get(), OutpostRenderers.Guard::new);
		// Each menu type opens its screen through a factory that receives the menu, the player
		// inventory and the title.
		MenuScreens.register(NeroFactionsMenus.CONTRACT_BOARD.get(),
				(menu, inventory, title) -> new ContractBoardScreen(menu, inventory, title));
		MenuScreens.register(NeroFactionsMenus.REGISTRY.get(),
				(menu, inventory, title) -> new RegistryScreen(menu, inventory, title));
		// Clears the client caches on every disconnect, so cached faction data is not kept across
		// connections.
		ClientPlayConnectionEvents.DISCONNECT.register(
				(handler, client) -> FactionsNetwork.clearClientCaches());
	}
}
