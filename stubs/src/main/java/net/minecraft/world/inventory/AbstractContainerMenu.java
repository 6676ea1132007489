// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and carried stack, with pickup and quick-move clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    // Nothing is synced here, so the slot is not tracked.
    protected DataSlot addDataSlot(DataSlot slot) { return slot; }

    // The 27 main slots (9-35), then the 9 hotbar slots; slots keep no screen position here.
    protected void addStandardInventorySlots(Inventory inventory, int left, int top) {
        Container slots = new PlayerSlots(inventory);
        for (int i = 9; i < 45; i++) addSlot(new Slot(slots, i % 36, 0, 0));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    // The stand-in keeps no client copy to send to.
    public void broadcastChanges() {}

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    // The block is still there and the player within 8 blocks of it.
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried, Prediction.SERVER_ONLY);
        carried = ItemStack.EMPTY;
    }

    // PICKUP takes, places, merges or swaps with the carried stack (button 1: half or one).
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Clicks outside the menu do nothing here, where Minecraft drops the carried stack for its
        // outside slot id, -999.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            // This is called once, whereas Minecraft repeats it while the slot still holds the
            // same item, so shift-clicking a crafting result makes only one craft here.
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            int wanted = button == 0 ? carried.getCount() : 1;
            if (inSlot.isEmpty()) {
                slot.set(carried.split(Math.min(wanted, slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                merge(slot, carried, wanted);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    // Slots below split move into the rest (last first), the rest into [first, split).
    protected ItemStack quickMove(int index, int first, int split) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        if (!(index < split ? moveItemStackTo(stack, split, slots.size(), true) : moveItemStackTo(stack, first, split, false))) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    // Merges into matching stacks, then fills empty slots.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack inSlot = slot.getItem();
                if (pass == 0 && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)) {
                    merge(slot, stack, stack.getCount());
                } else if (pass == 1 && inSlot.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                }
            }
        }
        return stack.getCount() != before;
    }

    private static void merge(Slot slot, ItemStack stack, int max) {
        ItemStack inSlot = slot.getItem();
        int moved = Math.min(max, slot.getMaxStackSize(inSlot) - inSlot.getCount());
        if (moved > 0) {
            inSlot.grow(moved);
            stack.shrink(moved);
            slot.setChanged();
        }
    }

    private record PlayerSlots(Inventory inventory) implements Container {
        @Override public int getContainerSize() { return Inventory.INVENTORY_SIZE; }

        @Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }

        @Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }

        @Override public ItemStack removeItemNoUpdate(int slot) {
            ItemStack stack = getItem(slot);
            inventory.setItem(slot, ItemStack.EMPTY);
            return stack;
        }

        @Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }

        @Override public void setChanged() { inventory.setChanged(); }
    }
}
