// Stand-in for Minecraft's LookAtPlayerGoal: turns the mob to the nearest entity of the class in range.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
    }

    @Override public boolean canUse() {
        // There is no random chance or time limit here. Vanilla starts this goal only with a small
        // probability and stops it after a random number of ticks.
        lookAt = mob.getTarget() != null ? null : mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance),
                        e -> e != mob && e.isAlive() && mob.distanceToSqr(e) <= (double) lookDistance * lookDistance).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    @Override public void tick() { mob.lookAt(lookAt); }
}
