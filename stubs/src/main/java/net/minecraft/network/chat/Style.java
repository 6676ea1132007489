// Stand-in for Minecraft's Style: the colour a text component carries.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);

    /**
     * Any format, even a non-colour one such as bold, replaces the stored colour here, while
     * Minecraft sets bold or italic beside the colour and resets on RESET.
     */
    public Style applyFormat(ChatFormatting format) { return new Style(format); }
}
