// Stand-in for Minecraft's RangedAttackGoal: shoots the target every interval (no line-of-sight test).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final int attackInterval;
    private final float attackRadius;
    private int attackTime = -1;

    /**
     * The speed is ignored and the mob never moves. Vanilla walks toward a target that is beyond
     * the attack radius or out of sight.
     */
    public RangedAttackGoal(RangedAttackMob mob, double speedModifier, int attackInterval, float attackRadius) {
        if (!(mob instanceof Mob asMob)) throw new IllegalArgumentException("RangedAttackGoal requires a Mob");
        this.mob = asMob;
        this.rangedAttackMob = mob;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
    }

    @Override public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override public void stop() { attackTime = -1; }

    @Override public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.lookAt(target);
        if (--attackTime == 0) {
            float power = (float) Math.sqrt(mob.distanceToSqr(target)) / attackRadius;
            rangedAttackMob.performRangedAttack(target, Math.clamp(power, 0.1F, 1.0F));
        }
        if (attackTime <= 0) attackTime = attackInterval;
    }
}
