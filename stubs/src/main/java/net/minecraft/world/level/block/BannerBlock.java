// Stand-in for Minecraft's BannerBlock: a standing banner of one base colour, holding a banner block entity.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlock extends BaseEntityBlock {
    private final DyeColor color;

    public BannerBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public DyeColor getColor() { return color; }

    @Override protected MapCodec<BannerBlock> codec() { return MapCodec.unit(() -> new BannerBlock(color, Properties.of())); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BannerBlockEntity(pos, state); }
}
