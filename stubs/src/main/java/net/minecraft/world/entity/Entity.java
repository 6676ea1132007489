// Stand-in for Minecraft's Entity: something in a level with an id, position, velocity, rotation, flags and tags.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int lastId;

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private final int id = ++lastId;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData = buildEntityData();
    private final Set<String> tags = new HashSet<>();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean shiftKeyDown, noGravity, invisible, invulnerable, removed;
    private Entity vehicle;

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    protected Entity(EntityType<?> type, Level level) { this(type, level, UUID.randomUUID()); }

    private SynchedEntityData buildEntityData() {
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        return builder.build();
    }

    public EntityType<?> getType() { return type; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public int getId() { return id; }

    public DamageSources damageSources() { return level().damageSources(); }

    public RandomSource getRandom() { return random; }

    // Movement is not simulated.
    public void tick() { tickCount++; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public int getBlockY() { return blockPosition().getY(); }

    public double getY(double heightScale) { return y + getBbHeight() * heightScale; }

    public float getBbHeight() { return type == null ? 1.8F : type.getHeight(); }

    /**
     * Every kind uses 0.85 of its height, so a player's eyes sit at 1.53 here, not at Minecraft's
     * 1.62.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public AABB getBoundingBox() {
        double half = (type == null ? 0.6F : type.getWidth()) / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 movement) { deltaMovement = movement; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    // Yaw 0 looks south (+z).
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored, while Minecraft blends the previous and current rotation by it.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // On the ground when the block just under the feet has collision; nothing swims.
    public boolean onGround() {
        BlockPos below = BlockPos.containing(x, y - 1.0E-5, z);
        return !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
    }

    public boolean isInWater() { return false; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isInvisibleTo(Player viewer) { return invisible && (viewer == null || !viewer.isSpectator()); }

    public boolean isInvulnerable() { return invulnerable; }

    public void setPermanentlyInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isSpectator() { return false; }

    /**
     * Ignored here, while Minecraft stores the frozen tick count.
     */
    public void setTicksFrozen(int ticks) {}

    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public Set<String> entityTags() { return tags; }

    public boolean isPassenger() { return vehicle != null; }

    /**
     * Only self and null are refused here, and the vehicle is not told of its passenger, while
     * Minecraft also checks that both sides allow the ride and dismounts any current vehicle
     * first.
     */
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || vehicle == null) return false;
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() { vehicle = null; }

    public boolean isRemoved() { return removed; }

    /**
     * Only sets a flag, while Minecraft also takes the entity out of its level.
     */
    public void discard() { removed = true; }

    /**
     * Silent here, while Minecraft plays the sound at the entity's position unless it is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean isAttackable() { return true; }

    // Only living entities take damage.
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    protected void addAdditionalSaveData(ValueOutput output) {}

    protected void readAdditionalSaveData(ValueInput input) {}

    // Position and motion are not kept.
    public void saveWithoutId(ValueOutput output) { addAdditionalSaveData(output); }

    public void load(ValueInput input) {
        // Read as a string and parsed, so only text equal to true, ignoring case, counts, while
        // Minecraft reads a boolean tag.
        invisible = Boolean.parseBoolean(input.getStringOr("Invisible", "false"));
        readAdditionalSaveData(input);
    }

    // The first non-air block along the look ray, stepping block by block from the eyes.
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        // Every non-air block counts as a full cube here and includeFluids is ignored, while
        // Minecraft clips against each block's outline shape, and against fluids when asked.
        Vec3 from = getEyePosition(), dir = getViewVector(partialTick);
        BlockPos start = BlockPos.containing(from.x, from.y, from.z);
        int[] cell = {start.getX(), start.getY(), start.getZ()};
        double[] origin = {from.x, from.y, from.z}, d = {dir.x, dir.y, dir.z}, next = new double[3], delta = new double[3];
        int[] step = new int[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = d[axis] > 0 ? 1 : d[axis] < 0 ? -1 : 0;
            delta[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[axis]);
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY
                    : (step[axis] > 0 ? cell[axis] + 1 - origin[axis] : origin[axis] - cell[axis]) * delta[axis];
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction face = null;
        double t = 0;
        while (t <= range) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!level().getBlockState(pos).isAir()) {
                return new BlockHitResult(from.add(dir.scale(t)), face == null ? Direction.UP : face, pos, face == null);
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
            face = faces[axis][step[axis] > 0 ? 1 : 0];
        }
        Vec3 end = from.add(dir.scale(range));
        return BlockHitResult.miss(end, face == null ? Direction.UP : face, BlockPos.containing(end.x, end.y, end.z));
    }
}
