// Stand-in for NeoForge's ClientPacketDistributor: sends serverbound payloads from the client.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) { NetworkRegistry.send(null, payload); }
}
