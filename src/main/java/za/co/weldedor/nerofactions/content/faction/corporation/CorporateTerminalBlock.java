/*
 * Defines the counter block that players click to make their daily corporate delivery. Both
 * interaction paths forward to CorporateCounter.deliver only on the logical server. An
 * empty-handed click passes an empty stack, which still produces a status or offer message. On the
 * client, both paths return SUCCESS without doing anything else. The attached block entity holds
 * no data.
 */
package za.co.weldedor.nerofactions.content.faction.corporation;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/**
 * Counter block for daily corporate deliveries. The server-side rules live in
 * {@link CorporateCounter}.
 */
public final class CorporateTerminalBlock extends BaseEntityBlock {
    /**
     * The block has no properties of its own, so the codec only rebuilds it from block properties.
     */
    private static final MapCodec<CorporateTerminalBlock> CODEC = BlockCodecs.simple(CorporateTerminalBlock::new);

    public CorporateTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CorporateTerminalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Terminal(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // On the client nothing runs here. SUCCESS is still returned so the use counts as handled
        // on both sides.
        if (player instanceof ServerPlayer customer && level instanceof ServerLevel world) {
            // An empty stack can never match the delivery item. This path only ever shows the
            // denied, already delivered, or offer message.
            CorporateCounter.deliver(customer, world, ItemStack.EMPTY);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (player instanceof ServerPlayer customer && level instanceof ServerLevel world) {
            // The held stack is passed by reference, so deliver shrinks the player's real stack
            // directly.
            CorporateCounter.deliver(customer, world, stack);
        }
        return InteractionResult.SUCCESS;
    }

    /** Block entity with no state of its own; delivery state lives in the corporate ledger. */
    public static final class Terminal extends BlockEntity {
        /**
         * Uses the block entity type registered for this block; it must be registered before any
         * terminal is placed.
         */
        public Terminal(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.CORPORATE_TERMINAL_ENTITY.get(), pos, state);
        }
    }
}
