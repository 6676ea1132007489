// Stand-in for NeoForge's BreakBlockEvent: posted before a player breaks a block; cancelling it keeps the block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.bus.api.*;

public class BreakBlockEvent extends Event implements ICancellableEvent {
    public BreakBlockEvent(Level level, BlockPos pos, BlockState state, Player player) {}
}
