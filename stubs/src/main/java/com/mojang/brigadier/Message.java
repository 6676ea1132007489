// Stand-in for Brigadier's Message: any text an error or feedback carries (Minecraft's Component implements it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
