/*
 * Sends payloads through Fabric's play networking: to one player with `ServerPlayNetworking` and
 * to the server with `ClientPlayNetworking`.
 */
package za.co.weldedor.nerofactions.platform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Fabric implementation backed by Fabric's play networking. */
public final class FabricNetworkPlatform implements NetworkPlatform {
	@Override
	public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		// Goes to the single given player; no other players receive it.
		ServerPlayNetworking.send(player, payload);
	}

	@Override
	public void sendToServer(CustomPacketPayload payload) {
		// Only reached from client screens, so the client class is never touched on a server.
		ClientPlayNetworking.send(payload);
	}
}
