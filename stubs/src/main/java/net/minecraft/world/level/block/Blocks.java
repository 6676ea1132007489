// Stand-in for Minecraft's Blocks: the vanilla blocks named here, with their destroy times.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air()));
    public static final Block STONE = block("stone", 1.5F);
    public static final Block DIRT = block("dirt", 0.5F);
    public static final Block GRASS_BLOCK = block("grass_block", 0.6F);
    public static final Block PODZOL = block("podzol", 0.5F);
    public static final Block MOSS_BLOCK = block("moss_block", 0.1F);
    public static final Block DIRT_PATH = block("dirt_path", 0.65F);
    public static final Block OAK_LOG = block("oak_log", 2.0F);
    public static final Block SMOOTH_STONE = block("smooth_stone", 2.0F);
    public static final Block CRAFTING_TABLE = block("crafting_table", 2.5F);
    public static final Block LODESTONE = block("lodestone", 3.5F);
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Properties.of().noCollission()) {
        // Accepts only these four blocks, so farmland fails here, though Minecraft's sapling may
        // stand on it.
        @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
            BlockState below = level.getBlockState(pos.below());
            return below.is(DIRT) || below.is(GRASS_BLOCK) || below.is(PODZOL) || below.is(MOSS_BLOCK);
        }
    });
    /**
     * Has no facing, type or waterlogged property, unlike Minecraft's chest.
     */
    public static final Block CHEST = register("chest", new BaseEntityBlock(Properties.of().strength(2.5F)) {
        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return MapCodec.unit(() -> this); }

        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    });
    public static final Block WHITE_BANNER = banner(DyeColor.WHITE);

    // Blocks only the data names.
    static {
        block("bedrock", -1.0F);
        block("sand", 0.5F);
        block("gravel", 0.6F);
        block("farmland", 0.6F);
        block("stripped_oak_log", 2.0F);
        for (DyeColor color : DyeColor.values()) if (color != DyeColor.WHITE) banner(color);
    }

    // Loads this class, so every constant above is registered.
    public static void bootstrap() {}

    private static Block banner(DyeColor color) {
        return register(color.getName() + "_banner", new BannerBlock(Properties.of().noCollission().strength(1.0F)));
    }

    private static Block block(String name, float destroyTime) { return register(name, new Block(Properties.of().strength(destroyTime))); }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
