// Stand-in for Minecraft's FormattedCharSequence: one styled line as a font split produces it.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
    public static FormattedCharSequence forward(String text, Style style) { return new FormattedCharSequence(text, style); }
}
