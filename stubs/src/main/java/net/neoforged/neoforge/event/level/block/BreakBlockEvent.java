// Stand-in for NeoForge's BreakBlockEvent: posted before a player breaks a block; cancelling it keeps the block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BreakBlockEvent extends Event implements ICancellableEvent {
    public BreakBlockEvent(Level level, BlockPos pos, BlockState state, Player player) {}
}
