// Stand-in for Minecraft's DataComponents: the stack component types in use.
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

public interface DataComponents {
    DataComponentType<Component> CUSTOM_NAME = type("custom_name");
    DataComponentType<Component> ITEM_NAME = type("item_name");
    DataComponentType<ItemLore> LORE = type("lore");
    DataComponentType<Integer> MAX_DAMAGE = type("max_damage");
    DataComponentType<Integer> DAMAGE = type("damage");
    DataComponentType<Tool> TOOL = type("tool");
    DataComponentType<Holder<BlockTransformer>> BLOCK_TRANSFORMER = type("block_transformer");
    DataComponentType<FoodProperties> FOOD = type("food");
    DataComponentType<ItemEnchantments> ENCHANTMENTS = type("enchantments");
    DataComponentType<LodestoneTracker> LODESTONE_TRACKER = type("lodestone_tracker");
    DataComponentType<ResourceKey<TrimMaterial>> PROVIDES_TRIM_MATERIAL = type("provides_trim_material");
    DataComponentType<TagKey<BannerPattern>> PROVIDES_BANNER_PATTERNS = type("provides_banner_patterns");
    DataComponentType<BannerPatternLayers> BANNER_PATTERNS = type("banner_patterns");

    private static <T> DataComponentType<T> type(String name) { return new Named<>("minecraft:" + name); }

    /**
     * These types carry no codec and are equal whenever their ids match; Minecraft's component
     * types are registered objects with codecs and identity equality.
     */
    record Named<T>(String id) implements DataComponentType<T> {
        @Override public String toString() { return id; }
    }
}
