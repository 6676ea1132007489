/*
 * Makes the contract board block open the daily-contracts menu on right-click and send its first
 * contents straight away. Only the server side opens anything; the client side just returns
 * success.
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

import za.co.weldedor.nerofactions.menu.ContractBoardMenu;
import za.co.weldedor.nerofactions.menu.MenuOpener;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/** The contract board: a right-click opens the player's daily contracts. */
public final class ContractBoardBlock extends Block {
    /**
     * Built by the shared block-codec helper from the Properties constructor.
     */
    private static final MapCodec<ContractBoardBlock> CODEC = BlockCodecs.simple(ContractBoardBlock::new);

    public ContractBoardBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ContractBoardBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // All four must hold: a server player, the logical server, a menu that actually opened,
        // and that menu being a ContractBoardMenu; otherwise no refresh is sent.
        if (player instanceof ServerPlayer visitor && !level.isClientSide()
                && MenuOpener.open(visitor, ContractBoardMenu.provider(level, pos)).isPresent()
                && visitor.containerMenu instanceof ContractBoardMenu board) {
            // The first snapshot goes out at once, as when the registry opens the board.
            board.refresh();
        }
        // Success is returned on both sides, whether or not the menu opened, so the click is
        // always consumed.
        return InteractionResult.SUCCESS;
    }
}
