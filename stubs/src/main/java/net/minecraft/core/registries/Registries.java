// Stand-in for Minecraft's Registries: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.loot.LootTable;

public interface Registries {
    ResourceKey<Registry<BannerPattern>> BANNER_PATTERN = key("banner_pattern");
    ResourceKey<Registry<Biome>> BIOME = key("worldgen/biome");
    ResourceKey<Registry<Block>> BLOCK = key("block");
    ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = key("block_entity_type");
    ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = key("creative_mode_tab");
    ResourceKey<Registry<DamageType>> DAMAGE_TYPE = key("damage_type");
    ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
    ResourceKey<Registry<Item>> ITEM = key("item");
    ResourceKey<Registry<LootTable>> LOOT_TABLE = key("loot_table");
    ResourceKey<Registry<MenuType<?>>> MENU = key("menu");
    ResourceKey<Registry<Structure>> STRUCTURE = key("worldgen/structure");
    ResourceKey<Registry<StructureType<?>>> STRUCTURE_TYPE = key("worldgen/structure_type");
    ResourceKey<Registry<TrimMaterial>> TRIM_MATERIAL = key("trim_material");

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name)); }
}
