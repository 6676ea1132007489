// Stand-in for Forge's BlockEvent: a block about to be broken by a player; a listener (e.g. a protection mod) may set a DENY result.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class BlockEvent {
    public static final class BreakEvent extends BlockEvent {
        public static final EventBus<BreakEvent> BUS = EventBus.create(BreakEvent.class);
        private Result result;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player, Result result) { this.result = result; }

        public Result getResult() { return result; }

        public void setResult(Result result) { this.result = result; }
    }
}
