// Stand-in for Minecraft's ServerLevel: a dimension with seed, clock, saved data and players.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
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
    private final StructureManager structureManager = new StructureManager(new Registry<>(Registries.STRUCTURE));
    /**
     * Each level builds its own RegistryAccess holding only a structure registry, while
     * Minecraft's levels share the server's full registries.
     */
    private final RegistryAccess registryAccess = RegistryAccess.of(structureManager.registry());
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private long clockTime;

    // dataDir null keeps saved data in memory only.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override public MinecraftServer getServer() { return server; }

    public long getSeed() { return seed; }

    public StructureManager structureManager() { return structureManager; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public long getDefaultClockTime() { return clockTime; }

    public void setDayTime(long time) { clockTime = time; }

    public void setGameTime(long time) { gameTime = time; }

    public void tickTime() {
        gameTime++;
        clockTime++;
    }

    @Override public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this && !player.isRemoved()).toList();
    }

    // Sky darkening from 0 at noon to 11 at night, from the day clock (no weather).
    public int getSkyDarken() {
        double day = clockTime / 24000.0 - 0.25;
        day -= Math.floor(day);
        double angle = (day * 2.0 + (0.5 - Math.cos(day * Math.PI) / 2.0)) / 3.0;
        double light = 1.0 - Math.clamp(1.0 - (Math.cos(angle * 2.0 * Math.PI) * 2.0 + 0.5), 0.0, 1.0);
        return (int) ((1.0 - light) * 11.0);
    }
}
