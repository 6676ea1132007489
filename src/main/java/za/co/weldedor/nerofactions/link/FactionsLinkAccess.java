/*
 * Gives the link classes the server the reputation provider is bound to, plus a check that a
 * player is on it. Callers must handle the null server outside the start-to-stop window.
 */
package za.co.weldedor.nerofactions.link;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerofactions.NeroFactionsCommon;

/** How the link classes reach the running server, which only exists between start and stop. */
final class FactionsLinkAccess {
    private FactionsLinkAccess() {}

    /** The server the reputation provider is bound to (from server start to stop), or null. */
    static @Nullable MinecraftServer server() {
        return NeroFactionsCommon.REPUTATION_PROVIDER.boundServer();
    }

    static boolean isOnline(MinecraftServer server, UUID player) {
        // A player counts as online when the server's player list holds them; an unknown UUID
        // gives null, so false.
        return server.getPlayerList().getPlayer(player) != null;
    }
}
