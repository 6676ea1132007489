// Stand-in for Minecraft's BannerBlockEntity: the pattern layers of a placed banner.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
    private BannerPatternLayers patterns = BannerPatternLayers.EMPTY;

    public BannerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BANNER, pos, state); }

    public BannerPatternLayers getPatterns() { return patterns; }

    /**
     * Takes only the patterns, not the custom name Minecraft's banner also reads.
     */
    @Override protected void applyImplicitComponents(ItemStack components) {
        BannerPatternLayers layers = components.get(DataComponents.BANNER_PATTERNS);
        patterns = layers == null ? BannerPatternLayers.EMPTY : layers;
    }
}
