// Stand-in for Minecraft's AbstractArrow: flies with drag and gravity and hurts the first living entity in its way.
package net.minecraft.world.entity.projectile.arrow;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {
    public Pickup pickup = Pickup.DISALLOWED;
    private Entity owner;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    /**
     * The pickupItem and weapon arguments are ignored, and pickup stays DISALLOWED; Minecraft lets
     * a player's arrow be picked up.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, ItemStack weapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.owner = owner;
    }

    // No random spread.
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length > 0) setDeltaMovement(x / length * velocity, y / length * velocity, z / length * velocity);
    }

    @Override public void tick() {
        super.tick();
        // This counts flight time too, whereas Minecraft removes an arrow after 1200 ticks stuck
        // in the ground.
        if (tickCount >= 1200) {
            discard();
            return;
        }
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        if (level() instanceof ServerLevel server) {
            LivingEntity hit = server.getEntitiesOfClass(LivingEntity.class, span(from, to).inflate(1.0),
                            e -> e != owner && e.isAlive() && crosses(e.getBoundingBox().inflate(0.3), from, to)).stream()
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(from))).orElse(null);
            if (hit != null) {
                float damage = (float) Math.ceil(Math.clamp(getDeltaMovement().length() * 2.0, 0.0, Integer.MAX_VALUE));
                hit.hurtServer(server, hit.damageSources().arrow(this, owner), damage);
                discard();
                return;
            }
        }
        // There is no block collision, so the arrow flies through terrain, unlike Minecraft, where
        // it sticks in blocks.
        setPos(to.x, to.y, to.z);
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, isNoGravity() ? 0 : -0.05, 0));
    }

    private static AABB span(Vec3 a, Vec3 b) { return new AABB(a.x, a.y, a.z, b.x, b.y, b.z); }

    // Whether the segment from a to b passes through the box (slab test).
    private static boolean crosses(AABB box, Vec3 a, Vec3 b) {
        double enter = 0, exit = 1;
        double[] start = {a.x, a.y, a.z}, delta = {b.x - a.x, b.y - a.y, b.z - a.z};
        double[] min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1e-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return false;
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis], t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return false;
        }
        return true;
    }

    public enum Pickup { DISALLOWED }
}
