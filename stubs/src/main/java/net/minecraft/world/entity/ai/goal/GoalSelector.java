// Stand-in for Minecraft's GoalSelector: goals by priority; each tick stops those that can no longer go on, starts those that can, and ticks the running ones (no flags, no pathfinding).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void removeGoal(Goal goal) { goals.removeIf(wrapped -> wrapped.getGoal() == goal); }

    public List<WrappedGoal> getAvailableGoals() { return List.copyOf(goals); }

    public void tick() {
        for (WrappedGoal goal : goals) {
            if (goal.isRunning() && !goal.getGoal().canContinueToUse()) goal.stop();
        }
        for (WrappedGoal goal : goals) {
            if (!goal.isRunning() && goal.getGoal().canUse()) goal.start();
        }
        for (WrappedGoal goal : goals) {
            if (goal.isRunning()) goal.getGoal().tick();
        }
    }

    public static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        public int getPriority() { return priority; }

        public Goal getGoal() { return goal; }

        public boolean isRunning() { return running; }

        void start() { running = true; goal.start(); }

        void stop() { running = false; goal.stop(); }
    }
}
