// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode on the server, and breaking a block as that player.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public boolean isSurvival() { return gameModeForPlayer.isSurvival(); }

    // False when the mode is already set; otherwise the player's abilities follow the new mode.
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    // Stand-in hook for the loaders' break events (Fabric PlayerBlockBreakEvents.BEFORE, NeoForge/Forge BreakEvent): any false refuses the break.
    public static final java.util.List<java.util.function.BiPredicate<ServerPlayer, BlockPos>> BREAK_CHECKS = new java.util.ArrayList<>();

    // Breaks the block as the player: refused to spectators, adventurers and on air; outside creative the held tool then wears (block drops are not modelled).
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer.isBlockPlacingRestricted()) return false;
        for (var check : java.util.List.copyOf(BREAK_CHECKS)) if (!check.test(player, pos)) return false;
        if (!level.removeBlock(pos, false)) return false;
        if (!isCreative()) player.getMainHandItem().mineBlock(level, state, pos, player);
        return true;
    }
}
