// Stand-in for Forge's loader (FML) and game hooks: constructs the @Mod class named in mods.toml, runs the client setup steps and fires Forge's events.
package standin;

import java.util.*;

import com.mojang.brigadier.*;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraftforge.api.distmarker.*;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.util.*;
import net.minecraftforge.event.*;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.event.entity.player.*;
import net.minecraftforge.event.level.*;
import net.minecraftforge.event.server.*;
import net.minecraftforge.eventbus.api.bus.*;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.common.*;
import net.minecraftforge.fml.event.lifecycle.*;
import net.minecraftforge.fml.javafmlmod.*;
import net.minecraftforge.fml.loading.*;
import net.minecraftforge.network.*;
import za.co.weldedor.nerolandcore.energy.*;
import za.co.weldedor.nerolandcore.platform.*;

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
            BlockEvent.BreakEvent.BUS.post(event);
            return event.getResult() != Result.DENY;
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
