// Stand-in for Minecraft's client: the screen, font, game mode and connection.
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

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return connection; }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
        this.gameMode = connection == null ? null : new MultiPlayerGameMode(connection);
    }

    /**
     * Null just clears the screen here, while Minecraft opens the title screen instead when no
     * world is loaded.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }
}
