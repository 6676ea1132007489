// Stand-in for Minecraft's Prediction: whether an inventory change is client-predicted.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
