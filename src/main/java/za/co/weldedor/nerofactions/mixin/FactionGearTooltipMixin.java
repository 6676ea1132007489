/*
 * After getTooltipLines has built its list, the mixin finds the FactionArmor set that owns the
 * stack and appends a worn-piece count and one status line. Each key is tooltip.nerofactions.<set
 * id>.<suffix>. The status comes from the client's cached FactionsClientState snapshot, not from
 * server state, so it reflects the last standing packet received.
 */
package za.co.weldedor.nerofactions.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import za.co.weldedor.nerofactions.client.FactionsClientState;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.network.StandingSnapshot;

/** Appends set progress and bonus eligibility to faction armor tooltips,
 *  read from the player's worn pieces and the client's cached standing. */
@Mixin(ItemStack.class)
abstract class FactionGearTooltipMixin {
    @Inject(method = "getTooltipLines", at = @At("RETURN"), cancellable = true)
    private void nerofactions$appendSetProgress(Item.TooltipContext context, Player player,
            TooltipFlag flag, CallbackInfoReturnable<List<Component>> result) {
        ItemStack stack = (ItemStack) (Object) this;
        FactionArmor set = null;
        // The first set whose includes accepts the stack wins; stacks outside every set return
        // early and leave the tooltip untouched.
        for (FactionArmor candidate : FactionArmor.values())
            if (candidate.includes(stack)) { set = candidate; break; }
        if (set == null) return;

        Identifier factionId = set.factionId();
        // Builds a new mutable list from the returned one; it replaces the return value at the
        // end.
        List<Component> lines = new ArrayList<>(result.getReturnValue());
        String key = "tooltip.nerofactions." + set.id() + ".";
        // With no viewing player, only the generic requirement line is added.
        if (player == null) {
            lines.add(Component.translatable(key + "requires").withStyle(ChatFormatting.GRAY));
        } else {
            int worn = set.equipped(player);
            lines.add(Component.translatable(key + "progress", worn).withStyle(ChatFormatting.GRAY));
            StandingSnapshot.Row row = FactionsClientState.standing().factions().stream()
                    .filter(r -> r.faction().equals(factionId)).findFirst().orElse(null);
            // Checks run in order: a missing row or non-member gives membership; a tier below
            // TRUSTED's ordinal gives trusted; fewer than four worn pieces gives pieces. Example:
            // a TRUSTED member wearing 3 pieces sees progress 3 and the pieces line.
            String state = row == null || !row.member()
                    ? "membership"
                    : row.tier() < FactionTier.TRUSTED.ordinal() ? "trusted"
                    : worn < 4 ? "pieces" : "eligible";
            // Only the eligible line is green; every other status stays gray.
            lines.add(Component.translatable(key + state)
                    .withStyle("eligible".equals(state) ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        result.setReturnValue(lines);
    }
}
