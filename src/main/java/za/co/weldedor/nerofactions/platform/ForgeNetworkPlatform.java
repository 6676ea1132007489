/*
 * Forwards both send directions to the static methods of `ForgeFactionsNetwork`, which owns the
 * Forge channel, keeping Forge networking out of shared code.
 */
package za.co.weldedor.nerofactions.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.forge.ForgeFactionsNetwork;

/** Forge implementation backed by the mod's Forge channel. */
public final class ForgeNetworkPlatform implements NetworkPlatform {
	@Override
	public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		ForgeFactionsNetwork.sendToPlayer(player, payload);
	}

	@Override
	public void sendToServer(CustomPacketPayload payload) {
		ForgeFactionsNetwork.sendToServer(payload);
	}
}
