// Stand-in for Minecraft's TickTask: a job queued on the server.
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    @Override public void run() { runnable.run(); }
}
