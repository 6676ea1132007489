// Stand-in for a mod loader's side of the game: starts the mod through that loader's entry classes and fires that loader's events for the host.
package standin;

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

// One implementation per loader; NeoForge and Forge add theirs in of() when their issues bring them.
interface LoaderStart {
    static LoaderStart of(String loader) {
        return switch (loader) {
            case "fabric" -> new FabricStart();
            case "neoforge" -> new NeoForgeStart();
            case "forge" -> new ForgeStart();
            default -> null;
        };
    }

    // Sets the loader up (mod list, config dir) and calls the mod's common, then client, entry classes.
    void start(HostSession host) throws Exception;

    void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher);

    void serverStarted(MinecraftServer server);

    void serverStopped(MinecraftServer server);

    void endTick(MinecraftServer server);

    void playerJoined(ServerPlayer player);

    void playerLeft(ServerPlayer player);

    void clientLeft();

    void died(LivingEntity entity, DamageSource source);

    // Whether the loader's break hooks let player break the block.
    boolean mayBreak(ServerPlayer player, BlockPos pos, BlockState state);

    // Inserts energy through the loader's energy lookup, as a cable would; -1 when nothing takes energy there.
    long insertEnergy(ServerLevel level, BlockPos pos, Direction side, long amount);

    // The renderer provider the client registered for type, or null.
    EntityRendererProvider<?> renderer(EntityType<?> type);

    // A clientbound payload's bytes, handed to the client's receivers.
    void toClient(Identifier id, byte[] bytes);

    // A serverbound payload's bytes from player's client, handed to the server's receivers.
    void toServer(ServerPlayer player, Identifier id, byte[] bytes);
}
