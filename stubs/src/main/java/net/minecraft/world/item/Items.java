// Stand-in for Minecraft's Items: the vanilla items the mod and its data name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ARROW = register("arrow");
    /**
     * Logs, dirt, glass, torch, sapling and other block names are plain items here, where the game
     * registers block items that place them.
     */
    public static final Item BIRCH_LOG = register("birch_log");
    public static final Item BONE_MEAL = register("bone_meal");
    /**
     * No durability or drawing here; the game's bow has 384 durability and shoots arrows.
     */
    public static final Item BOW = register("bow", 1);
    public static final Item BREAD = register("bread", new Item.Properties().component(DataComponents.FOOD, new FoodProperties(5, 6.0F, false)));
    public static final Item COAL = register("coal");
    /**
     * Compass, ender eye, ender pearl, firework rocket and bone meal have no use behaviour here,
     * unlike the game's own item classes.
     */
    public static final Item COMPASS = register("compass");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIRT = register("dirt");
    public static final Item EMERALD = register("emerald");
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item FIREWORK_ROCKET = register("firework_rocket");
    public static final Item GLASS = register("glass");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item IRON_AXE = register("iron_axe", new Item.Properties().axe(ToolMaterial.IRON, 6.0F, -3.1F));
    public static final Item IRON_HOE = register("iron_hoe", new Item.Properties().hoe(ToolMaterial.IRON, -2.0F, -1.0F));
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item.Properties().shovel(ToolMaterial.IRON, 1.5F, -3.0F));
    public static final Item LEATHER = register("leather");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OAK_SAPLING = register("oak_sapling");
    public static final Item OBSIDIAN = register("obsidian");
    public static final Item PAPER = register("paper");
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane");
    public static final Item POTATO = register("potato");
    public static final Item RAW_COPPER = register("raw_copper");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item REDSTONE = register("redstone");
    public static final Item SHEARS = register("shears", 1);
    public static final Item SPRUCE_LOG = register("spruce_log");
    public static final Item STICK = register("stick");
    public static final Item TORCH = register("torch");
    public static final Item WHEAT = register("wheat");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item WHITE_BANNER = register("white_banner", new BlockItem(() -> Blocks.WHITE_BANNER, new Item.Properties().stacksTo(16).useBlockDescriptionPrefix()));

    // Loads this class, so every constant above is registered.
    public static void bootstrap() {}

    private static Item register(String name) { return register(name, 64); }

    private static Item register(String name, int stackSize) { return register(name, new Item.Properties().stacksTo(stackSize)); }

    private static Item register(String name, Item.Properties properties) { return register(name, new Item(properties)); }

    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item); }
}
