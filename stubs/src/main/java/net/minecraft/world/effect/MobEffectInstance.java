// Stand-in for Minecraft's MobEffectInstance: one effect on an entity with its remaining ticks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    /**
     * Minecraft treats -1 as endless, but here that duration runs out on the first tickDown.
     */
    private int duration;
    private final int amplifier;
    private final boolean ambient;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0, false, true, true); }

    /**
     * visible and showIcon are dropped here, while Minecraft's MobEffectInstance keeps both.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    // One tick passes; false once the effect has run out.
    public boolean tickDown() { return --duration > 0; }
}
