// Stand-in for Minecraft's ClientPacketListener: the client's play connection; menu button clicks and closes go to the server through it.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

public class ClientPacketListener {
    private final BiConsumer<Integer, Integer> buttonClicks;
    private final IntConsumer containerCloses;

    public ClientPacketListener(BiConsumer<Integer, Integer> buttonClicks, IntConsumer containerCloses) {
        this.buttonClicks = buttonClicks;
        this.containerCloses = containerCloses;
    }

    // The container button click packet.
    public void sendContainerButtonClick(int containerId, int buttonId) { buttonClicks.accept(containerId, buttonId); }

    // The container close packet.
    public void sendContainerClose(int containerId) { containerCloses.accept(containerId); }
}
