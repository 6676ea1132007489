// Stand-in for Minecraft's FormattedText: text that renders to a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
