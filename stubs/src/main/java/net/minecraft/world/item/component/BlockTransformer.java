// Stand-in for the tool block-transformer component: the block conversions a tool makes on use.
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

// needsAirAbove: only a block with air above, clicked on any face but its bottom, converts.
public record BlockTransformer(Map<Identifier, Identifier> conversions, boolean needsAirAbove) {
    /**
     * Copper scraping and wax removal, which the game's axe also does, are absent.
     */
    public static final Holder<BlockTransformer> STRIPPING = of(false, "oak_log", "stripped_oak_log",
            "spruce_log", "stripped_spruce_log", "birch_log", "stripped_birch_log");
    /**
     * Rooted dirt is missing here; the game's hoe turns it to dirt and drops hanging roots.
     */
    public static final Holder<BlockTransformer> TILLING = of(true, "grass_block", "farmland", "dirt", "farmland",
            "dirt_path", "farmland", "coarse_dirt", "dirt");
    public static final Holder<BlockTransformer> FLATTENING = of(true, "grass_block", "dirt_path", "dirt", "dirt_path",
            "podzol", "dirt_path", "coarse_dirt", "dirt_path", "mycelium", "dirt_path", "rooted_dirt", "dirt_path");

    public BlockTransformer { conversions = Map.copyOf(conversions); }

    // Pairs of vanilla block names, from and to.
    private static Holder<BlockTransformer> of(boolean needsAirAbove, String... pairs) {
        Map<Identifier, Identifier> conversions = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) conversions.put(Identifier.withDefaultNamespace(pairs[i]), Identifier.withDefaultNamespace(pairs[i + 1]));
        return Holder.direct(new BlockTransformer(conversions, needsAirAbove));
    }

    public InteractionResult transformBlock(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Identifier to = conversions.get(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()));
        Block target = to == null ? null : BuiltInRegistries.BLOCK.getValue(to);
        if (target == null || needsAirAbove && (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir())) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // Places the target's default state, so a stripped log here loses its axis, which the
            // game's axe keeps.
            level.setBlockAndUpdate(pos, target.defaultBlockState());
            if (context.getPlayer() != null) context.getItemInHand().hurtAndBreak(1, context.getPlayer(),
                    context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return InteractionResult.SUCCESS;
    }
}
