// Stand-in for Minecraft's RandomLookAroundGoal: idle head turning; it never runs here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) {}

    @Override public boolean canUse() { return false; }
}
