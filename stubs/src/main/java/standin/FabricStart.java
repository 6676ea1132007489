// Stand-in for Fabric Loader and Fabric API's game hooks: reads fabric.mod.json, calls its main and client entry points, and fires Fabric's events for the host.
package standin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.FabricEnergyLookup;

final class FabricStart implements LoaderStart {
    // What the host itself provides: the game, the loader, Fabric API and the core library's stand-in.
    private static final List<String> PROVIDED = List.of("minecraft", "java", "fabricloader", "fabric-api", "nerolandcore");

    @Override
    public void start(HostSession host) throws Exception {
        JsonObject meta;
        try (var reader = new InputStreamReader(resource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            meta = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Map<String, String> mods = new LinkedHashMap<>();
        PROVIDED.forEach(id -> mods.put(id, "host"));
        host.options().mods().forEach(id -> mods.put(id, "host"));
        mods.put(meta.get("id").getAsString(), meta.get("version").getAsString());
        if (meta.has("depends"))
            for (String needed : meta.getAsJsonObject("depends").keySet())
                if (!mods.containsKey(needed)) throw new IllegalStateException("Mod " + meta.get("id").getAsString() + " requires " + needed);
        FabricLoader.getInstance().setUp(EnvType.CLIENT, host.configDir(), mods);
        ServerPlayNetworking.link = (player, id, bytes) -> host.sendToClient(player, id, bytes);
        ClientPlayNetworking.link = (id, bytes) -> host.sendToServer(id, bytes);
        // The loader runs every main entry point, then (on a client) every client entry point.
        for (String name : entrypoints(meta, "main")) ((ModInitializer) instance(name)).onInitialize();
        for (String name : entrypoints(meta, "client")) ((ClientModInitializer) instance(name)).onInitializeClient();
    }

    private static java.net.URL resource(String name) {
        var url = FabricStart.class.getClassLoader().getResource(name);
        if (url == null) throw new IllegalStateException("No " + name + " on the class path");
        return url;
    }

    private static List<String> entrypoints(JsonObject meta, String kind) {
        List<String> names = new ArrayList<>();
        JsonObject all = meta.getAsJsonObject("entrypoints");
        if (all != null && all.has(kind))
            for (JsonElement entry : all.getAsJsonArray(kind))
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        return names;
    }

    private static Object instance(String name) throws Exception {
        return Class.forName(name, true, FabricStart.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new net.minecraft.commands.CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
    }

    @Override public void serverStarted(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server); }

    @Override public void serverStopped(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server); }

    @Override public void endTick(MinecraftServer server) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server); }

    @Override public void playerJoined(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload),
                player.level().getServer());
    }

    @Override public void playerLeft(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.level().getServer());
    }

    @Override public void clientLeft() {
        Minecraft client = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
    }

    @Override public void died(LivingEntity entity, DamageSource source) { ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source); }

    @Override public boolean mayBreak(ServerPlayer player, BlockPos pos, BlockState state) {
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(player.level(), player, pos, state, player.level().getBlockEntity(pos));
    }

    @Override public long insertEnergy(ServerLevel level, BlockPos pos, Direction side, long amount) {
        NeroEnergyStorage storage = FabricEnergyLookup.ENERGY.find(level, pos, side);
        return storage == null ? -1 : storage.insert(amount, false);
    }

    @Override public EntityRendererProvider<?> renderer(EntityType<?> type) { return EntityRendererRegistry.get(type); }

    @Override public void toClient(Identifier id, byte[] bytes) { ClientPlayNetworking.receive(id, bytes); }

    @Override public void toServer(ServerPlayer player, Identifier id, byte[] bytes) { ServerPlayNetworking.receive(player, id, bytes); }
}
