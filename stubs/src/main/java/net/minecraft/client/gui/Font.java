// Stand-in for Minecraft's Font: fixed-width measuring (6 pixels a character, 9 a line), cutting and wrapping.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(CHAR_WIDTH);

    public int width(String text) { return text.length() * CHAR_WIDTH; }

    public int width(FormattedText text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        Style style = text instanceof Component component ? component.getStyle() : Style.EMPTY;
        return splitter.splitLines(text, maxWidth, style).stream()
                .map(line -> FormattedCharSequence.forward(line.getString(), style)).toList();
    }

    public StringSplitter getSplitter() { return splitter; }
}
