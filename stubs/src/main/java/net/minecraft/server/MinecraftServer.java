// Stand-in for Minecraft's MinecraftServer: levels, players, resources and ticks; saves <world>/level.json.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Thread serverThread = Thread.currentThread();
    private final Path worldDir;
    private final List<Path> dataPacks;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final List<TickTask> pending = new ArrayList<>();
    private ResourceManager resources;
    private RecipeManager recipes;
    private ResourceManager recipesFrom;
    private int tickCount;

    // worldDir null keeps everything in memory.
    public MinecraftServer(Path worldDir, long seed, List<Path> dataPacks) {
        this.worldDir = worldDir;
        this.dataPacks = List.copyOf(dataPacks);
        this.resources = new ResourceManager(this.dataPacks);
        JsonObject info = null;
        try {
            if (worldDir != null && Files.exists(worldDir.resolve("level.json"))) {
                info = JsonParser.parseString(Files.readString(worldDir.resolve("level.json"))).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, info == null ? seed : info.get("seed").getAsLong(),
                worldDir == null ? null : worldDir.resolve("data"));
        if (info != null) {
            overworld.setGameTime(info.get("game_time").getAsLong());
            overworld.setDayTime(info.get("day_time").getAsLong());
        }
        // Only the overworld is created, so getLevel gives null for the nether and the end, which
        // Minecraft always loads.
        levels.put(Level.OVERWORLD, overworld);
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public RegistryAccess registryAccess() { return overworld().registryAccess(); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public PlayerList getPlayerList() { return playerList; }

    public ResourceManager getResourceManager() { return resources; }

    public RecipeManager getRecipeManager() {
        if (recipesFrom != resources) {
            recipes = RecipeManager.load(resources);
            recipesFrom = resources;
        }
        return recipes;
    }

    public void reloadResources() { resources = new ResourceManager(dataPacks); }

    /**
     * The server thread is whichever thread constructed this server, not a dedicated loop thread
     * as in Minecraft.
     */
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    public int getTickCount() { return tickCount; }

    public void schedule(TickTask task) {
        synchronized (pending) { pending.add(task); }
    }

    public void tickServer() {
        List<TickTask> due;
        synchronized (pending) { due = new ArrayList<>(pending); pending.clear(); }
        // Every queued task runs at the start of the next tick whatever its tick value, while
        // Minecraft may hold a task back for a few ticks while time is short.
        due.forEach(TickTask::run);
        tickCount++;
        levels.values().forEach(ServerLevel::tickTime);
        levels.values().forEach(ServerLevel::tickEntities);
    }

    public void saveEverything() {
        levels.values().forEach(level -> level.getDataStorage().saveAndJoin());
        if (worldDir == null) return;
        JsonObject info = new JsonObject();
        info.addProperty("seed", overworld().getSeed());
        info.addProperty("game_time", overworld().getGameTime());
        info.addProperty("day_time", overworld().getDefaultClockTime());
        try {
            Files.createDirectories(worldDir);
            Files.writeString(worldDir.resolve("level.json"), info.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
