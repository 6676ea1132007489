package za.co.weldedor.nerofactions.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Forge build check: posts a block-break event for the position so that
 * protection mods can deny it; a cancelled event or a denied result refuses the change.
 */
public final class ForgeBuildPermission implements BuildPermission {

    @Override
    public boolean mayModify(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState current) {
        // This event is only posted as a check. No block is broken.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, current, player, Result.DEFAULT);
        boolean cancelled = BlockEvent.BreakEvent.BUS.post(event);
        // Cancelling the event or an explicit DENY refuses the change. DEFAULT and ALLOW both permit it.
        return !cancelled && event.getResult() != Result.DENY;
    }
}
