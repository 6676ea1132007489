/*
 * Forge mod entrypoint. Constructing it initialises the common code, attaches the registers to
 * this mod's bus group, and sets up networking and events. Client setup runs only on the client.
 */
package za.co.weldedor.nerofactions.forge;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.platform.Services;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/** Forge entrypoint; the same order as the NeoForge one. */
@Mod("nerofactions")
public final class NeroFactionsForge {

    public NeroFactionsForge(FMLJavaModLoadingContext context) {
        NeroFactionsCommon.LOGGER.info("[NeroFactions] Forge bootstrap");

        // Common initialisation runs before the registers are attached and before any listener is
        // added.
        NeroFactionsCommon.init();
        RegistrationProvider.attach(context.getModBusGroup());
        // Runs on both sides, since register builds the channel that both send methods use.
        ForgeFactionsNetwork.register();
        ForgeFactionsEvents.register();
        // Energy on the atmosphere processor, attached per block entity.
        ProcessorCapabilities.register();

        // Guarded so client-only screen and renderer classes are never loaded on a dedicated server.
        if (Services.PLATFORM.isClient()) {
            // Receives the loading context for client-side setup.
            ForgeFactionsClient.init(context);
        }
    }
}
