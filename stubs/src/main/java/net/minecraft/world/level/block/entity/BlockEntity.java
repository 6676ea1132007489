// Stand-in for Minecraft's BlockEntity: data kept at a block position, saved and loaded through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { this.blockState = state; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public boolean hasLevel() { return level != null; }

    /** Marks the data as changed since the last save. */
    public void setChanged() { changed = true; }

    /** True once setChanged was called and no save has happened since. */
    public boolean isChanged() { return changed; }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { remove = true; }

    public void clearRemoved() { remove = false; }

    /** Runs before the level removes this block entity because its block changed. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    protected void saveAdditional(ValueOutput output) {}

    protected void loadAdditional(ValueInput input) {}

    public final void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
        changed = false;
    }

    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }

    /** Copies what the block entity keeps of a placed item's components (banner patterns and the like). */
    public final void applyComponentsFromItemStack(ItemStack stack) { applyImplicitComponents(stack); }

    protected void applyImplicitComponents(ItemStack components) {}
}
