// Stand-in for Minecraft's Item: a registered item kind with its stack size, components and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.BlockTransformer;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;
    private final boolean blockDescription;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.components = Map.copyOf(properties.components);
        this.id = properties.id;
        this.blockDescription = properties.blockDescription;
    }

    @Override public Item asItem() { return this; }

    public Holder.Reference<Item> builtInRegistryHolder() {
        // The holder is looked up on each call, so this throws for an item not yet registered,
        // whereas Minecraft's holder exists from construction.
        return BuiltInRegistries.ITEM.get(BuiltInRegistries.ITEM.getKey(this)).orElseThrow();
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    Object defaultComponent(DataComponentType<?> type) { return components.get(type); }

    // The key comes from the id given to the properties, else the registry name.
    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        if (name != null) return name;
        Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
        return Component.translatable(key == null ? "item.unregistered" : (blockDescription ? "block." : "item.") + key.getNamespace() + "." + key.getPath());
    }

    /**
     * This always returns PASS, whereas Minecraft starts eating or drinking an item with a
     * consumable component and can equip wearable items.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult useOn(UseOnContext context) {
        Holder<BlockTransformer> transformer = context.getItemInHand().get(DataComponents.BLOCK_TRANSFORMER);
        return transformer == null ? InteractionResult.PASS : transformer.value().transformBlock(context);
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool == null ? 1.0F : tool.getMiningSpeed(state);
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    // A tool wears on a block that is not instantly broken.
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    // Food is used up by one; the eater's hunger is not handled here.
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (stack.has(DataComponents.FOOD)) stack.shrink(1);
        return stack;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {}

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private int maxStackSize = 64;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private boolean blockDescription;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }

        public Properties useBlockDescriptionPrefix() { this.blockDescription = true; return this; }

        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            // The attackDamage and attackSpeed arguments are ignored here and in the builders
            // below, whereas Minecraft turns them into attribute modifiers.
            return tool(material, BlockTags.MINEABLE_WITH_PICKAXE);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_AXE).component(DataComponents.BLOCK_TRANSFORMER, BlockTransformer.STRIPPING);
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_HOE).component(DataComponents.BLOCK_TRANSFORMER, BlockTransformer.TILLING);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_SHOVEL).component(DataComponents.BLOCK_TRANSFORMER, BlockTransformer.FLATTENING);
        }

        // A sword mines nothing faster and wears by two per block.
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            durability(material.durability());
            // There are no rules here, whereas Minecraft's sword cuts cobwebs quickly, drops them,
            // and breaks some plant blocks faster.
            return component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2));
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            // Only durability is set, whereas Minecraft also adds the equippable slot and armour
            // attributes.
            return durability(type.getDurability(material.durability()));
        }

        public Properties trimMaterial(ResourceKey<TrimMaterial> material) {
            return component(DataComponents.PROVIDES_TRIM_MATERIAL, material);
        }

        // Blocks the material is too weak for never drop; the tool's own blocks mine at its speed.
        private Properties tool(ToolMaterial material, TagKey<Block> mineable) {
            // No repair items or enchantability come from the material, though Minecraft sets
            // both.
            durability(material.durability());
            return component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.deniesDrops(material.incorrectBlocksForDrops()),
                    Tool.Rule.minesAndDrops(mineable, material.speed())), 1.0F, 1));
        }
    }
}
