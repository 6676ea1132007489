// Stand-in for Minecraft's ChestBlockEntity: 27 slots and the loot table still to roll into them.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChestBlockEntity extends BlockEntity implements RandomizableContainer {
    private final SimpleContainer items = new SimpleContainer(27);
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }

    @Override public void setLootTable(ResourceKey<LootTable> table) { lootTable = table; }

    @Override public long getLootTableSeed() { return lootTableSeed; }

    @Override public void setLootTableSeed(long seed) { lootTableSeed = seed; }

    @Override public int getContainerSize() { return items.getContainerSize(); }

    /**
     * Reads the slot without first rolling the pending loot table, unlike Minecraft's chest, which
     * unpacks it on access.
     */
    @Override public ItemStack getItem(int slot) { return items.getItem(slot); }

    @Override public ItemStack removeItem(int slot, int amount) { return items.removeItem(slot, amount); }

    @Override public ItemStack removeItemNoUpdate(int slot) { return items.removeItemNoUpdate(slot); }

    @Override public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }
}
