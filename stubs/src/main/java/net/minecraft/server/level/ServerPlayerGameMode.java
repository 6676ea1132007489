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

    // Breaks the block as the player: refused to spectators, adventurers and on air; outside creative the held tool then wears (block drops are not modelled).
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer.isBlockPlacingRestricted() || !level.removeBlock(pos, false)) return false;
        if (!isCreative()) player.getMainHandItem().mineBlock(level, state, pos, player);
        return true;
    }
}
