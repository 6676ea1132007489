// Stand-in for Minecraft's FormattedCharSequence: one styled line of a font split.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * A record holding one string and one style here, while Minecraft's FormattedCharSequence is an
 * interface that feeds styled characters to a sink.
 */
public record FormattedCharSequence(String text, Style style) {}
