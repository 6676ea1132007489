// Stand-in for Minecraft's MenuType: a menu kind (filled in as callers need it).
package net.minecraft.world.inventory;

public class MenuType<T> {
}
