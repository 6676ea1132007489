// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(sound("item.armor.equip_iron"));
    public static final SoundEvent SKELETON_SHOOT = sound("entity.skeleton.shoot");

    private SoundEvents() {}

    private static SoundEvent sound(String name) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name)); }
}
