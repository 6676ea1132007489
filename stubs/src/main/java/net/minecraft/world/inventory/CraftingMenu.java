// Stand-in for Minecraft's CraftingMenu: a 3x3 grid showing the server's crafting recipe its stacks fill (one item each) in the result slot.
package net.minecraft.world.inventory;

import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(9) {
        @Override public void setChanged() { slotsChanged(this); }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId);
        this.access = access;
        addSlot(new Slot(resultSlots, 0, 0, 0) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }

            // The crafted-by hook runs, then each grid slot gives one item (which shows the next result).
            @Override public void onTake(Player player, ItemStack stack) {
                stack.onCraftedBy(player, stack.getCount());
                // Each grid slot just loses one item; Minecraft also gives back recipe remainders
                // such as empty buckets.
                for (int i = 0; i < 9; i++) craftSlots.removeItem(i, 1);
            }
        });
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i, 0, 0));
        addStandardInventorySlots(inventory, 0, 0);
    }

    // Server only: the first crafting recipe whose ingredients take every grid stack, one item each.
    public void slotsChanged(Container container) {
        access.execute((level, pos) -> {
            if (level.getServer() == null) return;
            long filled = craftSlots.getItems().stream().filter(stack -> !stack.isEmpty()).count();
            resultSlots.setItem(0, level.getServer().getRecipeManager().getRecipes().stream().map(RecipeHolder::value)
                    .filter(CraftingRecipe.class::isInstance).map(CraftingRecipe.class::cast)
                    .filter(recipe -> recipe.placementInfo().ingredients().size() == filled && recipe.placementInfo().uses(9, craftSlots::getItem, 1) != null)
                    .findFirst().map(recipe -> recipe.assemble(CraftingInput.EMPTY)).orElse(ItemStack.EMPTY));
        });
    }

    @Override public boolean stillValid(Player player) { return stillValid(access, player, Blocks.CRAFTING_TABLE); }

    // Shift-clicking the result crafts once.
    @Override public ItemStack quickMoveStack(Player player, int index) {
        ItemStack moved = quickMove(index, 1, 10);
        if (index == 0 && !moved.isEmpty()) slots.get(0).onTake(player, moved);
        return moved;
    }

    @Override public void removed(Player player) {
        super.removed(player);
        // Grid items always go back here, while Minecraft returns them through the access, so with
        // the NULL access they would not come back.
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
        }
    }
}
