// Stand-in for Minecraft's ClientPacketListener: sends menu clicks and closes to the server.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

public record ClientPacketListener(BiConsumer<Integer, Integer> buttonClicks, IntConsumer containerCloses) {
    public void sendContainerButtonClick(int containerId, int buttonId) { buttonClicks.accept(containerId, buttonId); }

    public void sendContainerClose(int containerId) { containerCloses.accept(containerId); }
}
