// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws, for the host to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public sealed interface Op permits Fill, Text, Item, Widget {}

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Op {}

    public record Text(String text, int x, int y, int color) implements Op {}

    public record Item(ItemStack stack, int x, int y) implements Op {}

    public record Widget(String label, boolean active, int x, int y, int width, int height) implements Op {}

    private final List<Op> ops = new ArrayList<>();
    private List<Component> tooltip = List.of();

    public void fill(int x1, int y1, int x2, int y2, int color) { ops.add(new Fill(x1, y1, x2, y2, color)); }

    /**
     * Font and shadow are ignored here, unlike Minecraft, which draws a drop shadow when the flag
     * is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { ops.add(new Text(text, x, y, color)); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { text(font, text.text(), x, y, color, shadow); }

    public void item(ItemStack stack, int x, int y) { ops.add(new Item(stack, x, y)); }

    public void widget(String label, boolean active, int x, int y, int width, int height) { ops.add(new Widget(label, active, x, y, width, height)); }

    // A later call in the same frame replaces an earlier one.
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) { tooltip = List.copyOf(lines); }

    public List<Op> ops() { return ops; }

    public List<Component> tooltip() { return tooltip; }
}
