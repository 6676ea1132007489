// Stand-in for Minecraft's Font: fixed-width (6 pixels a character) measuring and wrapping.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    private final StringSplitter splitter = new StringSplitter();

    /**
     * Minecraft measures each glyph's own width, so real text with narrow letters is shorter than
     * this count.
     */
    public int width(FormattedText text) { return text.getString().length() * CHAR_WIDTH; }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        Style style = text instanceof Component component ? component.getStyle() : Style.EMPTY;
        return splitter.splitLines(text, maxWidth, style).stream().map(line -> new FormattedCharSequence(line.getString(), style)).toList();
    }

    public StringSplitter getSplitter() { return splitter; }
}
