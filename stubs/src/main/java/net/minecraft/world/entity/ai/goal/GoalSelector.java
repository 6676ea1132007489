// Stand-in for Minecraft's GoalSelector: goals by priority, stopped, started and ticked each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt((WrappedGoal g) -> g.priority));
    }

    public void tick() {
        for (WrappedGoal goal : goals) {
            if (goal.running && !goal.goal.canContinueToUse()) {
                goal.running = false;
                goal.goal.stop();
            }
        }
        for (WrappedGoal goal : goals) {
            // Every usable goal starts here. Vanilla blocks a goal whose control flags are held by
            // a running goal of equal or higher priority.
            if (!goal.running && goal.goal.canUse()) {
                goal.running = true;
                goal.goal.start();
            }
        }
        for (WrappedGoal goal : goals) if (goal.running) goal.goal.tick();
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
