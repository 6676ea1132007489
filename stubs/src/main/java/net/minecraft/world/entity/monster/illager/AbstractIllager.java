// Stand-in for Minecraft's AbstractIllager: only its arm-pose enum, which illager render states carry.
package net.minecraft.world.entity.monster.illager;

public abstract class AbstractIllager {
    private AbstractIllager() {}

    public enum IllagerArmPose { ATTACKING, BOW_AND_ARROW, NEUTRAL }
}
