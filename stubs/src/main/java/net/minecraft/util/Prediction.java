// Stand-in for Minecraft's Prediction: whether an inventory change is predicted by the client or made by the server alone.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
