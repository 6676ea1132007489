// Stand-in for Minecraft's ServerLevel: a server dimension with its seed, day clock and saved-data storage.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private long clockTime;

    /** {@code dataDir} null keeps saved data in memory only. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override public MinecraftServer getServer() { return server; }

    public long getSeed() { return seed; }

    private final StructureManager structureManager = new StructureManager(new Registry<>(Registries.STRUCTURE));

    public StructureManager structureManager() { return structureManager; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public long getDefaultClockTime() { return clockTime; }

    public void setDayTime(long time) { clockTime = time; }

    public void setGameTime(long time) { gameTime = time; }

    public void tickTime() {
        gameTime++;
        clockTime++;
    }
}
