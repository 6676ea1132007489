// Stand-in for Minecraft's Entity: something in a level with a stable UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    private final Level level;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    private EntityType<?> type;

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this(level, uuid);
        this.type = type;
    }

    public EntityType<?> getType() { return type; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    private double x, y, z;

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
}
