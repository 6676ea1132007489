/*
 * Injects at the start of `ItemStack.onCraftedBy` so that crafts by server players feed
 * `ContractService` and `FactionMilestones` with the stack and count. Calls with any other
 * `Player` do nothing.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.progression.FactionMilestones;

/** A player taking a crafting result advances craft contracts and, for a faction machine, fires its milestone. */
@Mixin(ItemStack.class)
abstract class FactionCraftingMixin {
    /** At HEAD, while the stack still holds the crafted item and count. Only the server counts. */
    @Inject(method = "onCraftedBy", at = @At("HEAD"))
    private void nerofactions$crafted(Player player, int amount, CallbackInfo callback) {
        if (player instanceof ServerPlayer crafter) {
            // The cast through `Object` lets the mixin treat itself as the target `ItemStack`.
            ItemStack stack = (ItemStack) (Object) this;
            // Contracts are advanced first, with the crafter and amount. The milestone receives
            // only the stack, not the player.
            ContractService.crafted(crafter, stack, amount);
            FactionMilestones.machineCrafted(stack);
        }
    }
}
