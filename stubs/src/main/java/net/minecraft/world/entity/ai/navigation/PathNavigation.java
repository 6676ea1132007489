// Stand-in for Minecraft's PathNavigation: no pathfinding here, so a mob never has a path to follow or stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}

    public boolean isDone() { return true; }
}
