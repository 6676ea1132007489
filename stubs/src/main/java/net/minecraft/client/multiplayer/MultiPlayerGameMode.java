// Stand-in for Minecraft's MultiPlayerGameMode: the menu button click.
package net.minecraft.client.multiplayer;

public record MultiPlayerGameMode(ClientPacketListener connection) {
    public void handleInventoryButtonClick(int containerId, int buttonId) { connection.sendContainerButtonClick(containerId, buttonId); }
}
