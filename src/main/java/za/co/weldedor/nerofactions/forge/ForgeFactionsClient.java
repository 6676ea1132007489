/*
 * Connects the mod's client side to Forge through three listeners that init registers. One binds
 * renderers for the envoy and guard entities, one queues the contract board and registry screen
 * bindings during client setup, and one clears the network layer's client caches when the player
 * logs out. The renderer and screen methods do nothing until their events fire, so init has to run
 * before those events are posted.
 */
package za.co.weldedor.nerofactions.forge;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import za.co.weldedor.nerofactions.client.ContractBoardScreen;
import za.co.weldedor.nerofactions.client.OutpostRenderers;
import za.co.weldedor.nerofactions.client.RegistryScreen;
import za.co.weldedor.nerofactions.network.FactionsNetwork;
import za.co.weldedor.nerofactions.registry.NeroFactionsEntities;
import za.co.weldedor.nerofactions.registry.NeroFactionsMenus;

/** Client-side Forge wiring — entity renderers, menu screens, cache resets. */
public final class ForgeFactionsClient {

    private ForgeFactionsClient() {}

    /**
     * The context is used only to reach its mod bus group for the setup listener. The renderer and
     * logout listeners go directly onto their own event buses.
     */
    public static void init(FMLJavaModLoadingContext context) {
        // Entity renderers
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(ForgeFactionsClient::renderers);
        // Menu screens, registered as enqueued work during client setup
        FMLClientSetupEvent.getBus(context.getModBusGroup()).addListener(event -> event.enqueueWork(ForgeFactionsClient::screens));
        // Clear the client-side caches on logout
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> FactionsNetwork.clearClientCaches());
    }

    /**
     * The entity types are resolved with get() when the event fires, not when init runs.
     */
    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(NeroFactionsEntities.ENVOY.get(), ctx -> new OutpostRenderers.Envoy(ctx));
        event.registerEntityRenderer(NeroFactionsEntities.GUARD.get(), ctx -> new OutpostRenderers.Guard(ctx));
    }

    /**
     * Runs through enqueueWork, so the screen factories are registered on the main thread instead
     * of the parallel setup thread.
     */
    private static void screens() {
        MenuScreens.register(NeroFactionsMenus.CONTRACT_BOARD.get(), (menu, inventory, title) -> new ContractBoardScreen(menu, inventory, title));
        MenuScreens.register(NeroFactionsMenus.REGISTRY.get(), (menu, inventory, title) -> new RegistryScreen(menu, inventory, title));
    }
}
