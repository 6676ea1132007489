// Stand-in for Minecraft's client: the open screen, the font, the game mode and the connection to the (in-process) server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private ClientPacketListener connection;
    private final int guiWidth;
    private final int guiHeight;

    // The client, with its window size in GUI pixels.
    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return connection; }

    // Joins (non-null) or leaves (null) a server.
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
        this.gameMode = connection == null ? null : new MultiPlayerGameMode(this, connection);
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }
}
