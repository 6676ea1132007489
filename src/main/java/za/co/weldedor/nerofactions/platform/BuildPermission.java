package za.co.weldedor.nerofactions.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/** Minimal permission check: may this player modify this block on this server level. */
public interface BuildPermission {
	/**
	 * Returns false when the player must not change the block at pos.
	 */
	boolean mayModify(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState current);
}
