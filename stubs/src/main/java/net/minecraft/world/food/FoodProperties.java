// Stand-in for Minecraft's FoodProperties: what eating an item restores.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
