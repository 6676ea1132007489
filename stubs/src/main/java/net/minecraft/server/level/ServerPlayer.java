// Stand-in for Minecraft's ServerPlayer: a player on the server; system messages sent to it are kept in order for the host to read.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    public void sendSystemMessage(Component message) { messages.add(message); }

    /** Messages received since the host last cleared this list. */
    public List<Component> messages() { return messages; }
}
