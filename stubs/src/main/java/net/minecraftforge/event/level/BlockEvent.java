// Stand-in for Forge's BlockEvent: BreakEvent, a block about to be broken by a player, with its result (DENY keeps it).
package net.minecraftforge.event.level;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraftforge.common.util.*;
import net.minecraftforge.eventbus.api.bus.*;

public abstract class BlockEvent {
    public static final class BreakEvent extends BlockEvent {
        public static final EventBus<BreakEvent> BUS = new EventBus<>();
        private final Result result;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player, Result result) { this.result = result; }

        public Result getResult() { return result; }
    }
}
