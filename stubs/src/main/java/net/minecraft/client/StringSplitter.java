// Stand-in for Minecraft's StringSplitter: word-wraps text in the fixed-width font.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        int perLine = Math.max(1, maxWidth / Font.CHAR_WIDTH);
        List<FormattedText> lines = new ArrayList<>();
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) cut = perLine;
                // The style argument is ignored and lines come out as plain literals, unlike
                // Minecraft's splitter, which keeps formatting.
                lines.add(Component.literal(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(Component.literal(rest));
        }
        return lines;
    }
}
