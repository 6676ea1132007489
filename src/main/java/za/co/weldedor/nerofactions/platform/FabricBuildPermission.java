/*
 * Grants build permission by asking Fabric's block-break BEFORE listeners, so any listener that
 * cancels a break also denies the change.
 */
package za.co.weldedor.nerofactions.platform;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/** Fabric implementation backed by PlayerBlockBreakEvents.BEFORE. */
public final class FabricBuildPermission implements BuildPermission {
	@Override
	public boolean mayModify(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState current) {
		// The block entity at pos, which may be null, is passed along so listeners get the same
		// arguments as a real break.
		return PlayerBlockBreakEvents.BEFORE.invoker()
				.beforeBlockBreak(level, player, pos, current, level.getBlockEntity(pos));
	}
}
