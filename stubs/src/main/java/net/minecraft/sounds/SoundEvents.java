// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public interface SoundEvents {
    Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(sound("item.armor.equip_iron"));
    SoundEvent SKELETON_SHOOT = sound("entity.skeleton.shoot");

    private static SoundEvent sound(String name) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name)); }
}
