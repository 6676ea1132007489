// Stand-in for Minecraft's AbstractIllager: only its arm-pose enum.
package net.minecraft.world.entity.monster.illager;

public abstract class AbstractIllager {
    /**
     * Fewer poses than vanilla, which also has crossbow and spellcasting ones.
     */
    public enum IllagerArmPose { ATTACKING, BOW_AND_ARROW, NEUTRAL }
}
