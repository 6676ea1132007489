// Stand-in for Minecraft's MultiPlayerGameMode: client actions that go to the server, here the menu button click.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) { this.connection = connection; }

    public void handleInventoryButtonClick(int containerId, int buttonId) { connection.sendContainerButtonClick(containerId, buttonId); }
}
