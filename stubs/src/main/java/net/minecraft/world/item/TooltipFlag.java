// Stand-in for Minecraft's TooltipFlag: tooltip detail (only normal here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
