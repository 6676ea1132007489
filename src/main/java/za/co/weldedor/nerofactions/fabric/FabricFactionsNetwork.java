/*
 * Registers every clientbound and serverbound payload from FactionsNetwork's shared lists with
 * Fabric networking. registerCommon registers both directions' codecs and the server receivers,
 * and registerClient adds the client receivers. The generic helpers bind each entry's payload type
 * so its type, codec and handler line up.
 */
package za.co.weldedor.nerofactions.fabric;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import za.co.weldedor.nerofactions.network.FactionsNetwork;

/** Registers the mod's payloads with Fabric networking, from the shared list in FactionsNetwork. */
public final class FabricFactionsNetwork {
	private FabricFactionsNetwork() {
	}

	/** Both directions' payload types, and the server receivers. Runs on both sides. */
	public static void registerCommon() {
		FactionsNetwork.CLIENTBOUND.forEach(FabricFactionsNetwork::registerClientbound);
		FactionsNetwork.SERVERBOUND.forEach(FabricFactionsNetwork::registerServerbound);
	}

	/** The client receivers; client only, after registerCommon. */
	public static void registerClient() {
		FactionsNetwork.CLIENTBOUND.forEach(FabricFactionsNetwork::receiveOnClient);
	}

	private static <T extends CustomPacketPayload> void registerClientbound(FactionsNetwork.Clientbound<T> payload) {
		// Only the codec is registered for clientbound payloads here; their receivers are added on
		// the client.
		PayloadTypeRegistry.playS2C().register(payload.type(), payload.codec());
	}

	private static <T extends CustomPacketPayload> void registerServerbound(FactionsNetwork.Serverbound<T> payload) {
		PayloadTypeRegistry.playC2S().register(payload.type(), payload.codec());
		// Fabric runs play receivers on the server thread, which the menu handlers require.
		ServerPlayNetworking.registerGlobalReceiver(payload.type(),
				(value, context) -> payload.handler().accept(value, context.player()));
	}

	private static <T extends CustomPacketPayload> void receiveOnClient(FactionsNetwork.Clientbound<T> payload) {
		// Client handlers take only the payload, because no sender applies.
		ClientPlayNetworking.registerGlobalReceiver(payload.type(), (value, context) -> payload.handler().accept(value));
	}
}
