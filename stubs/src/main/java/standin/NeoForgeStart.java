// Stand-in for NeoForge's mod loader (FML) and its game hooks: reads META-INF/neoforge.mods.toml, constructs the @Mod class of its mod id with a real mod bus, fires the loading events on that bus and NeoForge's game events for the host.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.NeoForgeEnergyLookup;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

final class NeoForgeStart implements LoaderStart {
    // What the host itself provides: the game, NeoForge and the core library's stand-in.
    private static final List<String> PROVIDED = List.of("minecraft", "neoforge", "nerolandcore");
    private final IEventBus modBus = BusBuilder.builder().build();

    static {
        // The real bus logs through log4j-api: its simple logger writes to stderr ([log] lines), instead of a warning that no implementation is there.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }
    private final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    @Override
    public void start(HostSession host) throws Exception {
        List<Map<String, String>> tables = toml("META-INF/neoforge.mods.toml");
        Map<String, String> mod = tables.stream().filter(t -> t.get("").equals("mods")).findFirst()
                .orElseThrow(() -> new IllegalStateException("No [[mods]] in META-INF/neoforge.mods.toml"));
        String modId = mod.get("modId");
        List<ModContainer> mods = new ArrayList<>();
        PROVIDED.forEach(id -> mods.add(new ModContainer(id, "host", null)));
        host.options().mods().forEach(id -> mods.add(new ModContainer(id, "host", null)));
        ModContainer container = new ModContainer(modId, mod.get("version"), modBus);
        mods.add(container);
        ModList.setUp(mods);
        for (Map<String, String> dep : tables)
            if (dep.get("").equals("dependencies." + modId) && "required".equals(dep.get("type")) && !ModList.get().isLoaded(dep.get("modId")))
                throw new IllegalStateException("Mod " + modId + " requires " + dep.get("modId"));
        FMLEnvironment.setUp(Dist.CLIENT, true);
        FMLPaths.CONFIGDIR.set(host.configDir());
        NetworkRegistry.toClient = host::sendToClient;
        NetworkRegistry.toServer = host::sendToServer;
        // The core library's NeoForge build: entries are registered on the loader's RegisterEvent.
        RegistrationProvider.deferToRegisterEvent();
        // FML constructs the @Mod class through its one constructor, whose parameters may be the mod bus,
        // the container and the side, then fires the loading events on the mod bus.
        Constructor<?> constructor = modClass(Mod.class, modId).getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type == IEventBus.class ? modBus : type == ModContainer.class ? container : type == Dist.class ? Dist.CLIENT : null;
            if (args[i] == null) throw new IllegalStateException("@Mod constructor parameter " + type.getName() + " is not one FML provides");
        }
        constructor.newInstance(args);
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) modBus.post(new RegisterEvent(key));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(renderers);
        modBus.post(new RegisterMenuScreensEvent());
    }

    /** Blocks, then items (which name their blocks), then every other registry the game knows. */
    @SuppressWarnings("unchecked")
    private static List<ResourceKey<? extends Registry<?>>> registryOrder() throws IllegalAccessException {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.ITEM));
        for (Field field : Registries.class.getFields())
            if (field.get(null) instanceof ResourceKey<?> key && !keys.contains(key)) keys.add((ResourceKey<? extends Registry<?>>) key);
        return keys;
    }

    /** Each [[table]] of a small TOML file as key to text (the table's name under ""); enough for a mods.toml. */
    static List<Map<String, String>> toml(String name) throws IOException {
        URL url = NeoForgeStart.class.getClassLoader().getResource(name);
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

    /** FML's scan: the class whose {@code mod} annotation names {@code modId}, found in the class files without starting any other class. */
    static Class<?> modClass(Class<? extends Annotation> mod, String modId) throws Exception {
        String descriptor = "L" + mod.getName().replace('.', '/') + ";";
        ClassLoader loader = NeoForgeStart.class.getClassLoader();
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            Path root = Path.of(url.toURI());
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Annotation found = Class.forName(name, false, loader).getAnnotation(mod);
                    if (found != null && modId.equals(mod.getMethod("value").invoke(found))) return Class.forName(name, true, loader);
                }
            }
        }
        throw new IllegalStateException("No @" + mod.getSimpleName() + "(\"" + modId + "\") class on the class path");
    }

    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) { NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher)); }

    @Override public void serverStarted(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartedEvent(server)); }

    @Override public void serverStopped(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)); }

    @Override public void endTick(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)); }

    @Override public void playerJoined(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    @Override public void playerLeft(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @Override public void clientLeft() { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }

    @Override public void died(LivingEntity entity, DamageSource source) { NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)); }

    @Override public boolean mayBreak(ServerPlayer player, BlockPos pos, BlockState state) {
        return !NeoForge.EVENT_BUS.post(new BreakBlockEvent(player.level(), pos, state, player)).isCanceled();
    }

    @Override public long insertEnergy(ServerLevel level, BlockPos pos, Direction side, long amount) {
        NeroEnergyStorage storage = NeoForgeEnergyLookup.find(level, pos, side);
        return storage == null ? -1 : storage.insert(amount, false);
    }

    @Override public EntityRendererProvider<?> renderer(EntityType<?> type) { return renderers.provider(type); }

    // The host's client has no player object of its own, so a clientbound handler's context has none.
    @Override public void toClient(Identifier id, byte[] bytes) { NetworkRegistry.receive(true, null, id, bytes); }

    @Override public void toServer(ServerPlayer player, Identifier id, byte[] bytes) { NetworkRegistry.receive(false, player, id, bytes); }
}
