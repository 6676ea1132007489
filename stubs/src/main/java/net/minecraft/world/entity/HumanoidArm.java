// Stand-in for Minecraft's HumanoidArm: the left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    /**
     * There is no LEFT here, unlike Minecraft, which has both arms.
     */
    RIGHT
}
