/*
 * Base for the faction screens that draws an opaque bordered panel with a title bar, centred in
 * the window and shrunk to fit small windows. Subclasses draw their content in drawBody, which
 * runs after the panel background and before the widgets. Subclasses may also supply gauge tooltip
 * lines, which are drawn last, on top of everything.
 */
package za.co.weldedor.nerofactions.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Opaque, centered panel base for the faction screens.
 */
public abstract class FactionsScreenBase<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    protected int panelWidth = 360;
    protected int panelHeight = 248;

    protected FactionsScreenBase(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 360, 248);
    }

    @Override
    protected void init() {
        // Caps the panel at 360 by 248 while keeping a 4-pixel margin per side: a 300-wide window
        // gives panelWidth 292 and leftPos 4.
        this.panelWidth = Math.min(360, this.width - 8);
        this.panelHeight = Math.min(248, this.height - 8);
        super.init();
        // Recentres after super.init(), which centres on the fixed 360 by 248 image size;
        // subclasses adding widgets after super.init() see these corrected values.
        this.leftPos = (this.width - this.panelWidth) / 2;
        this.topPos = (this.height - this.panelHeight) / 2;
    }

    protected abstract void drawBody(GuiGraphicsExtractor graphics);

    /** Override to supply tooltip lines for the hovered gauge segment. */
    protected List<Component> gaugeTooltip(int mouseX, int mouseY) {
        return List.of();
    }

    private void emitGaugeTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        List<Component> lines = gaugeTooltip(mouseX, mouseY);
        if (!lines.isEmpty()) {
            // The wrap width comes from the screen width, not the panel width.
            GaugeTooltips.show(g, this.font,
                    GaugeTooltips.wrap(this.font, lines, GaugeTooltips.wrapWidth(this.width)),
                    mouseX, mouseY);
        }
    }

    private void drawPanel(GuiGraphicsExtractor g) {
        g.fill(this.leftPos, this.topPos, this.leftPos + this.panelWidth, this.topPos + this.panelHeight,
                0xFF79928E);
        g.fill(this.leftPos + 1, this.topPos + 1, this.leftPos + this.panelWidth - 1,
                this.topPos + this.panelHeight - 1, 0xFF18272D);
        // Header strip, 24 pixels tall, behind the title.
        g.fill(this.leftPos + 1, this.topPos + 1, this.leftPos + this.panelWidth - 1,
                this.topPos + 25, 0xFF30454C);
        g.text(this.font, this.title, this.leftPos + 9, this.topPos + 9, 0xFFF1E7CF, false);
        drawBody(g);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks) {
        drawPanel(graphics);
        // The panel is drawn first so the superclass's widgets appear over it; the tooltip comes
        // last to overlay both.
        super.extractContents(graphics, mouseX, mouseY, deltaTicks);
        emitGaugeTooltip(graphics, mouseX, mouseY);
    }

    /** Labels are drawn by the panel itself, so the default label pass draws nothing. */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {}
}
