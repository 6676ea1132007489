// Stand-in for Fabric API's PlayerBlockBreakEvents: BEFORE asks every listener whether a player may break a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(all -> (level, player, pos, state, entity) -> {
        for (Before listener : all) if (!listener.beforeBlockBreak(level, player, pos, state, entity)) return false;
        return true;
    });

    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
