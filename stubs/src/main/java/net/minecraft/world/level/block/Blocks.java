// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-ins name, registered by id with their destroy times.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    private static final List<Block> BANNERS = new ArrayList<>();

    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3_600_000.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F)));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1F)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F)));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(Properties.of().strength(2.0F)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5F)));
    public static final Block LODESTONE = register("lodestone", new Block(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    /** A sapling stays only on soil. */
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Properties.of().noCollission()) {
        @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
            BlockState below = level.getBlockState(pos.below());
            return below.is(DIRT) || below.is(GRASS_BLOCK) || below.is(PODZOL) || below.is(MOSS_BLOCK);
        }
    });
    /** A loot container: its block entity rolls a loot table when first opened. */
    public static final Block CHEST = register("chest", new BaseEntityBlock(Properties.of().strength(2.5F)) {
        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return MapCodec.unit(() -> this); }

        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    });
    public static final Block WHITE_BANNER = banner(DyeColor.WHITE);
    public static final Block ORANGE_BANNER = banner(DyeColor.ORANGE);
    public static final Block MAGENTA_BANNER = banner(DyeColor.MAGENTA);
    public static final Block LIGHT_BLUE_BANNER = banner(DyeColor.LIGHT_BLUE);
    public static final Block YELLOW_BANNER = banner(DyeColor.YELLOW);
    public static final Block LIME_BANNER = banner(DyeColor.LIME);
    public static final Block PINK_BANNER = banner(DyeColor.PINK);
    public static final Block GRAY_BANNER = banner(DyeColor.GRAY);
    public static final Block LIGHT_GRAY_BANNER = banner(DyeColor.LIGHT_GRAY);
    public static final Block CYAN_BANNER = banner(DyeColor.CYAN);
    public static final Block PURPLE_BANNER = banner(DyeColor.PURPLE);
    public static final Block BLUE_BANNER = banner(DyeColor.BLUE);
    public static final Block BROWN_BANNER = banner(DyeColor.BROWN);
    public static final Block GREEN_BANNER = banner(DyeColor.GREEN);
    public static final Block RED_BANNER = banner(DyeColor.RED);
    public static final Block BLACK_BANNER = banner(DyeColor.BLACK);

    private Blocks() {}

    // Loads this class, so every constant above is registered.
    public static void bootstrap() {}

    /** The sixteen banner blocks, white first. */
    public static List<Block> banners() { return List.copyOf(BANNERS); }

    private static Block banner(DyeColor color) {
        Block banner = register(color.getName() + "_banner", new BannerBlock(color, Properties.of().noCollission().strength(1.0F)));
        BANNERS.add(banner);
        return banner;
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
