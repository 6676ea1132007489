/*
 * Sends payloads with NeoForge's distributors: `PacketDistributor` to one player,
 * `ClientPacketDistributor` to the server.
 */
package za.co.weldedor.nerofactions.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

/** NeoForge implementation backed by NeoForge's packet distributors. */
public final class NeoForgeNetworkPlatform implements NetworkPlatform {
	@Override
	public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		// Sends to the single given player only.
		PacketDistributor.sendToPlayer(player, payload);
	}

	@Override
	public void sendToServer(CustomPacketPayload payload) {
		// Only reached from client screens, so the client-only distributor is never touched on a server.
		ClientPacketDistributor.sendToServer(payload);
	}
}
