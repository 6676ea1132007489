// Stand-in for Minecraft's StringSplitter: word-wraps text to a width in a fixed-width font (breaks at newlines, then spaces, then inside long words).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final int charWidth;

    public StringSplitter(int charWidth) { this.charWidth = charWidth; }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        int perLine = Math.max(1, maxWidth / charWidth);
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) cut = perLine;
                lines.add(Component.literal(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(Component.literal(rest));
        }
        return lines;
    }
}
