/*
 * Makes the faction registry block open the join/leave menu on right-click, after first sending
 * the player their current standing. Only the server side acts; both sides report success.
 */
package za.co.weldedor.nerofactions.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.menu.MenuOpener;
import za.co.weldedor.nerofactions.menu.RegistryMenu;
import za.co.weldedor.nerofactions.network.StandingSync;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/** The faction registry: a right-click opens the join/leave screen. */
public final class FactionRegistryBlock extends Block {
    /**
     * Built by the shared block-codec helper from the Properties constructor.
     */
    private static final MapCodec<FactionRegistryBlock> CODEC = BlockCodecs.simple(FactionRegistryBlock::new);

    public FactionRegistryBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FactionRegistryBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Client-side calls and players who are not server players do nothing here.
        if (player instanceof ServerPlayer visitor && !level.isClientSide()) {
            // The standing goes out first, so the screen opens on fresh rows instead of "loading".
            StandingSync.send(visitor);
            // Whether the menu opened is not checked; the standing has already been sent either
            // way.
            MenuOpener.open(visitor, RegistryMenu.provider(level, pos));
        }
        // Always success, so the click is consumed even when no menu opened.
        return InteractionResult.SUCCESS;
    }
}
