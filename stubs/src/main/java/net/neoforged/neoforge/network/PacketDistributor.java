// Stand-in for NeoForge's PacketDistributor: sends clientbound payloads (to one player here).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.network.registration.*;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { NetworkRegistry.send(player, payload); }
}
