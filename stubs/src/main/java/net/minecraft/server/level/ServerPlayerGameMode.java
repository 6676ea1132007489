// Stand-in for Minecraft's ServerPlayerGameMode: a game mode, and breaking blocks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    // The loaders' break events: any false refuses the break.
    public static final List<BiPredicate<ServerPlayer, BlockPos>> BREAK_CHECKS = new ArrayList<>();
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    // Outside creative the held tool wears; no drops.
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer.isBlockPlacingRestricted()) return false;
        for (var check : List.copyOf(BREAK_CHECKS)) if (!check.test(player, pos)) return false;
        if (!level.removeBlock(pos, false)) return false;
        // Skips the block's playerWillDestroy, destroy and playerDestroy calls that Minecraft
        // makes around the removal, so block-side break effects and drops don't happen.
        if (!gameModeForPlayer.isCreative()) player.getMainHandItem().mineBlock(level, state, pos, player);
        return true;
    }
}
