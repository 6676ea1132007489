// Stand-in for NeoForge's loader (FML) and game hooks: constructs the @Mod class named in neoforge.mods.toml with a real mod bus, fires its loading events and NeoForge's game events.
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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
    private final IEventBus modBus = BusBuilder.builder().build();
    private final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    static {
        // The real bus logs through log4j-api: its simple logger writes [log] lines instead of warning that there is no implementation.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    @Override
    public void start(HostSession host) throws Exception {
        SequencedMap<String, String> mods = LoaderStart.fmlMods(host, "META-INF/neoforge.mods.toml", "type", "required", "minecraft", "neoforge", "nerolandcore");
        String modId = mods.lastEntry().getKey();
        ModList.setUp(mods);
        FMLEnvironment.setUp(Dist.CLIENT, true);
        FMLPaths.CONFIGDIR.set(host.configDir());
        LivingEntity.DEATH_LISTENERS.add((entity, source) -> NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)));
        ServerPlayerGameMode.BREAK_CHECKS.add((player, pos) ->
                !NeoForge.EVENT_BUS.post(new BreakBlockEvent(player.level(), pos, player.level().getBlockState(pos), player)).isCanceled());
        NetworkRegistry.link = host::send;
        // The core library's NeoForge build registers its entries on RegisterEvent.
        RegistrationProvider.deferToRegisterEvent();
        // FML constructs the @Mod class, whose constructor may take the mod bus, the container and the side, then fires the loading events.
        Map<Class<?>, Object> provided = Map.of(IEventBus.class, modBus, ModContainer.class, ModList.get().getModContainerById(modId).orElseThrow(), Dist.class, Dist.CLIENT);
        Constructor<?> constructor = LoaderStart.modClass(Mod.class, modId).getConstructors()[0];
        List<Object> args = new ArrayList<>();
        for (Class<?> type : constructor.getParameterTypes()) {
            if (!provided.containsKey(type)) throw new IllegalStateException("@Mod constructor parameter " + type.getName() + " is not one FML provides");
            args.add(provided.get(type));
        }
        constructor.newInstance(args.toArray());
        // One RegisterEvent per registry: blocks, then items (which name their blocks), then the rest.
        List<ResourceKey<?>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.ITEM));
        for (Field field : Registries.class.getFields()) if (field.get(null) instanceof ResourceKey<?> key && !keys.contains(key)) keys.add(key);
        // No FMLCommonSetupEvent or FMLClientSetupEvent is posted after these, unlike NeoForge,
        // which fires both during loading.
        for (ResourceKey<?> key : keys) modBus.post(new RegisterEvent(key));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(renderers);
        modBus.post(new RegisterMenuScreensEvent());
    }

    /**
     * Posted with only the dispatcher, unlike NeoForge's RegisterCommandsEvent, which also carries
     * the command selection and the build context.
     */
    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) { NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher)); }

    @Override public void serverStarted(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartedEvent(server)); }

    @Override public void serverStopped(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)); }

    @Override public void endTick(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)); }

    @Override public void playerJoined(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    @Override public void playerLeft(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @Override public void clientLeft() { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }

    @Override public NeroEnergyStorage energy(ServerLevel level, BlockPos pos, Direction side) { return NeoForgeEnergyLookup.find(level, pos, side); }

    @Override public EntityRendererProvider<?> renderer(EntityType<?> type) { return renderers.provider(type); }

    @Override public void receive(ServerPlayer player, Identifier id, byte[] bytes) { NetworkRegistry.receive(player, id, bytes); }
}
