package za.co.weldedor.nerofactions.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-neutral packet sending. Each platform supplies its own implementation.
 */
public interface NetworkPlatform {
	/** Send a clientbound payload to one player. */
	void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

	/** Send a serverbound payload to the server. Called from the client. */
	void sendToServer(CustomPacketPayload payload);
}
