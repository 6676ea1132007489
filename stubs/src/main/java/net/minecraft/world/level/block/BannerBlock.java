// Stand-in for Minecraft's BannerBlock: a standing banner with a banner block entity.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Takes no dye colour, unlike Minecraft's banner block, so its block entity gets no base colour.
 */
public class BannerBlock extends BaseEntityBlock {
    public BannerBlock(Properties properties) { super(properties); }

    @Override protected MapCodec<BannerBlock> codec() { return MapCodec.unit(() -> this); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BannerBlockEntity(pos, state); }
}
