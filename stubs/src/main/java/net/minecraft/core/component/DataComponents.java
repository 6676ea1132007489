// Stand-in for Minecraft's DataComponents: the stack component types the mod and the stand-ins read and write.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlockTransformer;
import net.minecraft.world.item.component.ItemEnchantments;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = type("custom_name");
    public static final DataComponentType<Component> ITEM_NAME = type("item_name");
    public static final DataComponentType<ItemLore> LORE = type("lore");
    public static final DataComponentType<Integer> MAX_DAMAGE = type("max_damage");
    public static final DataComponentType<Integer> DAMAGE = type("damage");
    public static final DataComponentType<Tool> TOOL = type("tool");
    public static final DataComponentType<Holder<BlockTransformer>> BLOCK_TRANSFORMER = type("block_transformer");
    public static final DataComponentType<FoodProperties> FOOD = type("food");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = type("enchantments");
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = type("lodestone_tracker");
    public static final DataComponentType<ResourceKey<TrimMaterial>> PROVIDES_TRIM_MATERIAL = type("provides_trim_material");
    public static final DataComponentType<TagKey<BannerPattern>> PROVIDES_BANNER_PATTERNS = type("provides_banner_patterns");
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = type("banner_patterns");

    private DataComponents() {}

    private static <T> DataComponentType<T> type(String name) { return new Named<>("minecraft:" + name); }

    private record Named<T>(String id) implements DataComponentType<T> {
        @Override public String toString() { return id; }
    }
}
