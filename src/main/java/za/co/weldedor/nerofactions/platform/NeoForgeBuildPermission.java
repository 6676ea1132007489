package za.co.weldedor.nerofactions.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Build permission via NeoForge's {@link BreakBlockEvent}: the player may modify the block
 * unless a listener cancels the event.
 */
public final class NeoForgeBuildPermission implements BuildPermission {

    @Override
    public boolean mayModify(ServerLevel level,
                             ServerPlayer player,
                             BlockPos pos,
                             BlockState current) {
        // A synthetic break event is posted so protection listeners can veto the change. No block
        // is actually broken here.
        BreakBlockEvent evt = new BreakBlockEvent(level, pos, current, player);
        NeoForge.EVENT_BUS.post(evt);
        // Allowed unless some listener cancelled the event.
        return !evt.isCanceled();
    }
}
