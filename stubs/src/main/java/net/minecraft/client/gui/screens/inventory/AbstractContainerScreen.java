// Stand-in for Minecraft's AbstractContainerScreen: a centred, titled menu screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    private final int imageWidth;
    private final int imageHeight;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractContents(graphics, mouseX, mouseY, partialTick);
        // Only widgets and the title are drawn, unlike Minecraft, which also draws the slots,
        // their items and the inventory label.
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
    }

    @Override public void tick() { containerTick(); }

    protected void containerTick() {}

    @Override public void onClose() {
        if (minecraft.getConnection() != null) minecraft.getConnection().sendContainerClose(menu.containerId);
        super.onClose();
    }
}
