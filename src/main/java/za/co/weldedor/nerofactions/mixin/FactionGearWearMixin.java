/*
 * Rewrites the durability-loss argument of one `ItemStack.hurtAndBreak` overload with
 * `GearSetBonuses.salvageWear`'s result before the method body uses it.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;

/** Salvager wear: the durability an item is about to lose passes through the Salvager patchwork rule. */
@Mixin(ItemStack.class)
abstract class FactionGearWearMixin {
    /**
     * The full descriptor pins the overload taking an int, a `LivingEntity` and an
     * `EquipmentSlot`.
     */
    @ModifyVariable(method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V",
            at = @At("HEAD"), argsOnly = true)
    private int nerofactions$salvageWear(int amount, int original, LivingEntity wearer, EquipmentSlot slot) {
        // Unlike the defence mixin, there is no type check on the wearer here. Every call goes
        // through `salvageWear` with the stack itself.
        return GearSetBonuses.salvageWear(wearer, (ItemStack) (Object) this, amount);
    }
}
