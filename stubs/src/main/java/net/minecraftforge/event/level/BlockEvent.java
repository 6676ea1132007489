// Stand-in for Forge's BlockEvent: BreakEvent, a block about to be broken by a player; cancelling it or a DENY result keeps the block.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public abstract class BlockEvent {
    public static final class BreakEvent extends BlockEvent {
        public static final CancellableEventBus<BreakEvent> BUS = new CancellableEventBus<>();
        private final Result result;

        /**
         * Keeps only the result; Forge's event also exposes level, position, state and player.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player, Result result) { this.result = result; }

        public Result getResult() { return result; }
    }
}
