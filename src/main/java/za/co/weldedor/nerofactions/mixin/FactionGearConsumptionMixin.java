/*
 * Adds two food points when a server-side player with Colonist Field Gear active finishes using a
 * stack that has a food component. The injection is at the start of ItemStack.finishUsingItem, so
 * it runs before the rest of that method.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;

@Mixin(ItemStack.class)
abstract class FactionGearConsumptionMixin {
    @Inject(method = "finishUsingItem", at = @At("HEAD"))
    private void nerofactions$colonistMeal(Level level, LivingEntity user,
            CallbackInfoReturnable<ItemStack> result) {
        ItemStack stack = (ItemStack) (Object) this;
        boolean isFood = stack.has(DataComponents.FOOD);
        // Client-side users are never ServerPlayer instances, so only the server applies the
        // bonus.
        if (user instanceof ServerPlayer player && isFood
                && GearSetBonuses.active(player, FactionArmor.COLONIST_FIELD_GEAR)) {
            var food = player.getFoodData();
            // Clamped to 20, the full hunger bar: at 19 the player ends at 20, not 21. Saturation
            // is not changed here.
            food.setFoodLevel(Math.min(20, food.getFoodLevel() + 2));
        }
    }
}
