// Stand-in for Fabric API's ServerLifecycleEvents: server started and stopped callbacks, fired by the host.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(all -> server -> all.forEach(l -> l.onServerStarted(server)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(all -> server -> all.forEach(l -> l.onServerStopped(server)));

    public interface ServerStarted { void onServerStarted(MinecraftServer server); }

    public interface ServerStopped { void onServerStopped(MinecraftServer server); }
}
