// Stand-in for Minecraft's BlockItem: the item form of a block, placing it when used on a face.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Supplier<Block> block;

    public BlockItem(Block block, Properties properties) { this(() -> block, properties); }

    // Vanilla block items are made before their blocks, so they look the block up late.
    BlockItem(Supplier<Block> block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block.get(); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // This is always the neighbouring block, whereas Minecraft places into the clicked block
        // itself when it is replaceable, such as tall grass.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        if (!level.isClientSide()) {
            ItemStack stack = context.getItemInHand();
            Player player = context.getPlayer();
            // Only the default state is placed; Minecraft asks getStateForPlacement, so facing and
            // similar properties stay at their defaults here.
            BlockState state = getBlock().defaultBlockState();
            level.setBlockAndUpdate(pos, state);
            BlockEntity entity = level.getBlockEntity(pos);
            if (entity != null) entity.applyComponentsFromItemStack(stack);
            getBlock().setPlacedBy(level, pos, state, player, stack);
            if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
