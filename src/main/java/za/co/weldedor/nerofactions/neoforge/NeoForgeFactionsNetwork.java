/*
 * On NeoForge's payload registration event, registers every `FactionsNetwork.CLIENTBOUND` entry as
 * play-to-client and every `SERVERBOUND` entry as play-to-server, all under one version string.
 * Handlers are wrapped so clientbound ones receive only the payload, while serverbound ones also
 * receive the sending player. Adding an entry to the shared lists is enough to register it here.
 */
package za.co.weldedor.nerofactions.neoforge;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import za.co.weldedor.nerofactions.network.FactionsNetwork;

/** Registers the mod's payloads with NeoForge networking, from the shared list in FactionsNetwork. */
public final class NeoForgeFactionsNetwork {

    /** Both sides must agree on it; raise it when a payload's wire format changes. */
    private static final String VERSION = "1";

    private NeoForgeFactionsNetwork() {}

    /** Adds the payload registration to the mod bus; NeoForge fires it once while the game loads. */
    public static void register(IEventBus modBus) {
        // The lambda's declared parameter type is what tells the bus which event this listener
        // takes.
        modBus.addListener((RegisterPayloadHandlersEvent e) -> {
            PayloadRegistrar registrar = e.registrar(VERSION);
            // Each entry goes through a generic helper so its type, codec and handler share one
            // `T`. The wildcard list elements alone would not let them be passed together.
            FactionsNetwork.CLIENTBOUND.forEach(payload -> toClient(registrar, payload));
            FactionsNetwork.SERVERBOUND.forEach(payload -> toServer(registrar, payload));
        });
    }

    // The registrar's default handling already runs handlers on the main (client or server)
    // thread, which the menu handlers require.
    private static <T extends CustomPacketPayload> void toClient(PayloadRegistrar registrar, FactionsNetwork.Clientbound<T> payload) {
        // The context is dropped because clientbound handlers take only the payload.
        registrar.playToClient(payload.type(), payload.codec(), (value, context) -> payload.handler().accept(value));
    }

    private static <T extends CustomPacketPayload> void toServer(PayloadRegistrar registrar, FactionsNetwork.Serverbound<T> payload) {
        // For play-to-server payloads the context's player is the sender, so the cast hands the
        // handler the server player who sent it.
        registrar.playToServer(payload.type(), payload.codec(),
                (value, context) -> payload.handler().accept(value, (ServerPlayer) context.player()));
    }
}
