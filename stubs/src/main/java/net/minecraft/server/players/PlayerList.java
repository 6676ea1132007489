// Stand-in for Minecraft's PlayerList: the online players, by UUID or name.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getScoreboardName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /**
     * Only adds the player to the list and skips a UUID already online, while Minecraft also sets
     * up the connection, places the player in the world and announces the join.
     */
    public void placeNewPlayer(ServerPlayer player) { if (getPlayer(player.getUUID()) == null) players.add(player); }

    public void remove(ServerPlayer player) { players.remove(player); }
}
