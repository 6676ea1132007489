// Stand-in for Forge's loader (FML) and game hooks: constructs the @Mod class named in mods.toml, runs the client setup steps and fires Forge's events.
package standin;

import java.util.SequencedMap;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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
    private final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    @Override
    public void start(HostSession host) throws Exception {
        SequencedMap<String, String> mods = LoaderStart.fmlMods(host, "META-INF/mods.toml", "mandatory", "true", "minecraft", "forge", "nerolandcore");
        ModList.get().setUp(mods);
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.CONFIGDIR.set(host.configDir());
        LivingEntity.DEATH_LISTENERS.add((entity, source) -> LivingDeathEvent.BUS.post(new LivingDeathEvent(entity, source)));
        ServerPlayerGameMode.BREAK_CHECKS.add((player, pos) -> {
            var event = new BlockEvent.BreakEvent(player.level(), pos, player.level().getBlockState(pos), player, Result.DEFAULT);
            return !BlockEvent.BreakEvent.BUS.post(event) && event.getResult() != Result.DENY;
        });
        PayloadChannel.link = host::send;
        // FML constructs the mod's @Mod class with its context, then runs the client's setup steps.
        BusGroup modBus = new BusGroup();
        LoaderStart.modClass(Mod.class, mods.lastEntry().getKey()).getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        FMLClientSetupEvent.getBus(modBus).post(setup);
        setup.runEnqueuedWork();
        EntityRenderersEvent.RegisterRenderers.BUS.post(renderers);
    }

    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) { RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher)); }

    @Override public void serverStarted(MinecraftServer server) { ServerStartedEvent.BUS.post(new ServerStartedEvent(server)); }

    @Override public void serverStopped(MinecraftServer server) { ServerStoppedEvent.BUS.post(new ServerStoppedEvent(server)); }

    @Override public void endTick(MinecraftServer server) { TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server)); }

    @Override public void playerJoined(ServerPlayer player) { PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    @Override public void playerLeft(ServerPlayer player) { PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @Override public void clientLeft() { ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }

    @Override public NeroEnergyStorage energy(ServerLevel level, BlockPos pos, Direction side) { return ForgeEnergyLookup.find(level, pos, side); }

    @Override public EntityRendererProvider<?> renderer(EntityType<?> type) { return renderers.provider(type); }

    @Override public void receive(ServerPlayer player, Identifier id, byte[] bytes) { PayloadChannel.receive(id, bytes, player); }
}
