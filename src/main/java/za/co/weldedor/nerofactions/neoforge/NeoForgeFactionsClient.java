/*
 * Registers the client-side hooks. On the mod bus, it adds renderers for the envoy and guard
 * entity types and screen factories for the contract board and registry menus. On the game bus, it
 * adds a logout listener that empties the FactionsNetwork client caches, so data from one server
 * session is not shown in the next. The registrations run only when the mod bus posts its events,
 * so init has to be called before those events fire.
 */
package za.co.weldedor.nerofactions.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

import za.co.weldedor.nerofactions.client.ContractBoardScreen;
import za.co.weldedor.nerofactions.client.OutpostRenderers;
import za.co.weldedor.nerofactions.client.RegistryScreen;
import za.co.weldedor.nerofactions.network.FactionsNetwork;
import za.co.weldedor.nerofactions.registry.NeroFactionsEntities;
import za.co.weldedor.nerofactions.registry.NeroFactionsMenus;

/** NeoForge client hooks — entity renderers, menu screens, per-session client state reset. */
public final class NeoForgeFactionsClient {

    private NeoForgeFactionsClient() {}

    /**
     * Takes the mod bus because the renderer and menu-screen events are posted there, while the
     * logout listener is attached to NeoForge.EVENT_BUS, the game bus.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            e.registerEntityRenderer(NeroFactionsEntities.ENVOY.get(), OutpostRenderers.Envoy::new);
            e.registerEntityRenderer(NeroFactionsEntities.GUARD.get(), OutpostRenderers.Guard::new);
        });
        modBus.addListener((RegisterMenuScreensEvent e) ->
                e.register(NeroFactionsMenus.CONTRACT_BOARD.get(),
                        (menu, inv, title) -> new ContractBoardScreen(menu, inv, title)));
        modBus.addListener((RegisterMenuScreensEvent e) ->
                e.register(NeroFactionsMenus.REGISTRY.get(),
                        (menu, inv, title) -> new RegistryScreen(menu, inv, title)));

        // LoggingOut fires when the client leaves a server or world, so cached faction data is
        // wiped before the player can join another server.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) ->
                FactionsNetwork.clearClientCaches());
    }
}
