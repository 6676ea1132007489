/*
 * Serves as the mod entrypoint, which NeoForge constructs with the mod's event bus. Common init
 * runs first. It is followed by the deferred registers, the network payload types, the server
 * game-bus listeners and an energy capability for the atmosphere processor block entity. On a
 * physical client only, the client hooks are added last. Most steps only attach listeners, so the
 * real registration happens later, when each bus posts its event.
 */
package za.co.weldedor.nerofactions.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.faction.terraformingauthority.AtmosphereProcessorBlock;
import za.co.weldedor.nerofactions.platform.Services;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.platform.NeoForgeEnergyLookup;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/** NeoForge entrypoint. */
@Mod("nerofactions")
public final class NeroFactionsNeoForge {

    public NeroFactionsNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        NeroFactionsCommon.LOGGER.info("[NeroFactions] NeoForge bootstrap");

        NeroFactionsCommon.init();

        // 1) DeferredRegisters.
        RegistrationProvider.attach(modEventBus);

        // 2) Network payload types.
        NeoForgeFactionsNetwork.register(modEventBus);

        // 3) Game-bus listeners — reputation bridge, join/logout, ticker, commands.
        NeoForgeFactionsEvents.register();

        // 4) Capabilities — energy on the atmosphere processor, per side.
        modEventBus.addListener((RegisterCapabilitiesEvent e) -> {
            // The provider casts the block entity to Processor and passes the queried side to its
            // side config, so each face can expose its own energy view. NeoForge may pass a null
            // side for sideless queries.
            e.registerBlockEntity(NeoForgeEnergyLookup.ENERGY,
                    NeroFactionsBlocks.ATMOSPHERE_PROCESSOR_ENTITY.get(),
                    (be, side) -> ((AtmosphereProcessorBlock.Processor) be).sideConfig().energyView(side));
        });

        // 5) Client-only subscriber on mod bus (screens, renderers).
        if (Services.PLATFORM.isClient()) {
            // Only the client branch touches the screen and renderer classes, so a dedicated
            // server never loads them.
            NeoForgeFactionsClient.init(modEventBus);
        }
    }
}
