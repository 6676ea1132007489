/*
 * Answers yes to every block change, whatever the level, player, position or current state, so no
 * test meets a protection refusal.
 */
package za.co.weldedor.nerofactions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerofactions.platform.BuildPermission;

/** The tests' build permission (found through META-INF/services): no protection mod, so every change is allowed. */
public final class TestBuildPermission implements BuildPermission {
    @Override
    public boolean mayModify(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState current) {
        return true;
    }
}
