// Stand-in for Forge's mod loader (FML) and its game hooks: reads META-INF/mods.toml, constructs the @Mod class of its mod id, runs the client setup steps and fires Forge's events for the host.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PayloadChannel;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.ForgeEnergyLookup;

final class ForgeStart implements LoaderStart {
    // What the host itself provides: the game, Forge and the core library's stand-in.
    private static final List<String> PROVIDED = List.of("minecraft", "forge", "nerolandcore");
    private final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    @Override
    public void start(HostSession host) throws Exception {
        List<Map<String, String>> tables = toml("META-INF/mods.toml");
        Map<String, String> mod = tables.stream().filter(t -> t.get("").equals("mods")).findFirst()
                .orElseThrow(() -> new IllegalStateException("No [[mods]] in META-INF/mods.toml"));
        String modId = mod.get("modId");
        Map<String, String> mods = new LinkedHashMap<>();
        PROVIDED.forEach(id -> mods.put(id, "host"));
        host.options().mods().forEach(id -> mods.put(id, "host"));
        mods.put(modId, mod.get("version"));
        for (Map<String, String> dep : tables)
            if (dep.get("").equals("dependencies." + modId) && "true".equals(dep.get("mandatory")) && !mods.containsKey(dep.get("modId")))
                throw new IllegalStateException("Mod " + modId + " requires " + dep.get("modId"));
        ModList.get().setUp(mods);
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.CONFIGDIR.set(host.configDir());
        PayloadChannel.toClient = host::sendToClient;
        PayloadChannel.toServer = host::sendToServer;
        // FML constructs the mod's @Mod class with its context, then runs the client's setup steps.
        BusGroup modBus = new BusGroup();
        modClass(modId).getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        FMLClientSetupEvent.getBus(modBus).post(setup);
        setup.runEnqueuedWork();
        EntityRenderersEvent.RegisterRenderers.BUS.post(renderers);
    }

    /** Each [[table]] of a small TOML file as key to text (the table's name under ""); enough for mods.toml. */
    private static List<Map<String, String>> toml(String name) throws IOException {
        URL url = ForgeStart.class.getClassLoader().getResource(name);
        if (url == null) throw new IllegalStateException("No " + name + " on the class path");
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> table = new HashMap<>(Map.of("", ""));
        tables.add(table);
        try (var in = url.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::strip).toList()) {
                int eq = line.indexOf('=');
                if (line.startsWith("[[")) tables.add(table = new HashMap<>(Map.of("", line.substring(2, line.length() - 2).strip())));
                else if (eq > 0 && !line.startsWith("#"))
                    table.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip().replaceAll("^('''|\"|')|('''|\"|')$", ""));
            }
        }
        return tables;
    }

    /** FML's scan: the class whose @Mod names {@code modId}, found in the class files without starting any other class. */
    private static Class<?> modClass(String modId) throws Exception {
        ClassLoader loader = ForgeStart.class.getClassLoader();
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            Path root = Path.of(url.toURI());
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod;")) continue;
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Mod mod = Class.forName(name, false, loader).getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) return Class.forName(name, true, loader);
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class on the class path");
    }

    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) { RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher)); }

    @Override public void serverStarted(MinecraftServer server) { ServerStartedEvent.BUS.post(new ServerStartedEvent(server)); }

    @Override public void serverStopped(MinecraftServer server) { ServerStoppedEvent.BUS.post(new ServerStoppedEvent(server)); }

    @Override public void endTick(MinecraftServer server) { TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server)); }

    @Override public void playerJoined(ServerPlayer player) { PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    @Override public void playerLeft(ServerPlayer player) { PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @Override public void clientLeft() { ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }

    @Override public void died(LivingEntity entity, DamageSource source) { LivingDeathEvent.BUS.post(new LivingDeathEvent(entity, source)); }

    @Override public boolean mayBreak(ServerPlayer player, BlockPos pos, BlockState state) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(player.level(), pos, state, player, Result.DEFAULT);
        BlockEvent.BreakEvent.BUS.post(event);
        return event.getResult() != Result.DENY;
    }

    @Override public long insertEnergy(ServerLevel level, BlockPos pos, Direction side, long amount) {
        NeroEnergyStorage storage = ForgeEnergyLookup.find(level, pos, side);
        return storage == null ? -1 : storage.insert(amount, false);
    }

    @Override public EntityRendererProvider<?> renderer(EntityType<?> type) { return renderers.provider(type); }

    @Override public void toClient(Identifier id, byte[] bytes) { PayloadChannel.receive(id, bytes, null); }

    @Override public void toServer(ServerPlayer player, Identifier id, byte[] bytes) { PayloadChannel.receive(id, bytes, player); }
}
