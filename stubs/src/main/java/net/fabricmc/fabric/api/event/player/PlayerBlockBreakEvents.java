// Stand-in for Fabric API's PlayerBlockBreakEvents: BEFORE asks every listener whether a player may break a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(all -> (level, player, pos, state, entity) -> {
        for (Before listener : all) if (!listener.beforeBlockBreak(level, player, pos, state, entity)) return false;
        return true;
    });

    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
