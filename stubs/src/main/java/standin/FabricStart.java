// Stand-in for Fabric Loader and Fabric API's game hooks: calls the entry points of fabric.mod.json and fires Fabric's events.
package standin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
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
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.FabricEnergyLookup;

final class FabricStart implements LoaderStart {
    @Override
    public void start(HostSession host) throws Exception {
        JsonObject meta;
        try (var reader = new InputStreamReader(LoaderStart.resource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            meta = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String modId = meta.get("id").getAsString();
        Map<String, String> mods = LoaderStart.mods(host, modId, meta.get("version").getAsString(),
                "minecraft", "java", "fabricloader", "fabric-api", "nerolandcore");
        if (meta.has("depends")) meta.getAsJsonObject("depends").keySet().forEach(needed -> LoaderStart.require(mods, modId, needed));
        FabricLoader.getInstance().setUp(EnvType.CLIENT, host.configDir(), mods);
        LivingEntity.DEATH_LISTENERS.add((entity, source) -> ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source));
        ServerPlayerGameMode.BREAK_CHECKS.add((player, pos) -> PlayerBlockBreakEvents.BEFORE.invoker()
                .beforeBlockBreak(player.level(), player, pos, player.level().getBlockState(pos), player.level().getBlockEntity(pos)));
        ServerPlayNetworking.link = host::send;
        ClientPlayNetworking.link = (id, bytes) -> host.send(null, id, bytes);
        // The loader runs every main entry point, then (on a client) every client entry point.
        for (Object main : entrypoints(meta, "main")) ((ModInitializer) main).onInitialize();
        for (Object client : entrypoints(meta, "client")) ((ClientModInitializer) client).onInitializeClient();
    }

    private static List<Object> entrypoints(JsonObject meta, String kind) throws ReflectiveOperationException {
        List<Object> entries = new ArrayList<>();
        JsonArray names = meta.getAsJsonObject("entrypoints").getAsJsonArray(kind);
        if (names != null) for (JsonElement name : names) entries.add(Class.forName(name.getAsString(), true, FabricStart.class.getClassLoader()).getDeclaredConstructor().newInstance());
        return entries;
    }

    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
    }

    @Override public void serverStarted(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server); }

    @Override public void serverStopped(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server); }

    @Override public void endTick(MinecraftServer server) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server); }

    @Override public void playerJoined(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), player.level().getServer());
    }

    @Override public void playerLeft(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.level().getServer());
    }

    @Override public void clientLeft() {
        Minecraft client = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
    }

    @Override public NeroEnergyStorage energy(ServerLevel level, BlockPos pos, Direction side) { return FabricEnergyLookup.ENERGY.find(level, pos, side); }

    @Override public EntityRendererProvider<?> renderer(EntityType<?> type) { return EntityRendererRegistry.get(type); }

    @Override public void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        if (player == null) ClientPlayNetworking.receive(id, bytes);
        else ServerPlayNetworking.receive(player, id, bytes);
    }
}
