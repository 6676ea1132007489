// Stand-in for Minecraft's BlockEntity: data at a block position, saved through ValueOutput/ValueInput.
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
    protected Level level;
    protected boolean remove;

    /**
     * The state is dropped and never checked, whereas Minecraft's block entity keeps it and
     * rejects a block its type does not allow.
     */
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockPos getBlockPos() { return worldPosition; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    // The host saves every block entity, so there is no dirty flag to set.
    public void setChanged() {}

    public boolean isRemoved() { return remove; }

    public void setRemoved() { remove = true; }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    protected void saveAdditional(ValueOutput output) {}

    protected void loadAdditional(ValueInput input) {}

    public final void saveWithoutMetadata(ValueOutput output) { saveAdditional(output); }

    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }

    public final void applyComponentsFromItemStack(ItemStack stack) { applyImplicitComponents(stack); }

    protected void applyImplicitComponents(ItemStack components) {}
}
