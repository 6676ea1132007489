/*
 * Hooks Entity.isInvisibleTo after it returns and turns a true result into false for viewers that
 * pass canSee.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import za.co.weldedor.nerofactions.client.FactionsClientState;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.FactionArmor;

/** Void Vestments sight: on the client, a viewer wearing all four pieces
 *  with trusted membership (from FactionsClientState) sees invisible entities. */
@Mixin(Entity.class)
abstract class VoidVestmentsSightMixin {
    @Inject(method = "isInvisibleTo", at = @At("RETURN"), cancellable = true)
    private void nerofactions$revealInvisibility(Player viewer,
            CallbackInfoReturnable<Boolean> result) {
        // Only a true result is ever flipped; results that are already visible pass through
        // unchanged.
        if (result.getReturnValueZ() && canSee(viewer)) {
            result.setReturnValue(false);
        }
    }

    @Unique
    private static boolean canSee(Player viewer) {
        // The isClientSide check limits this to the client, where FactionsClientState holds the
        // viewer's standing; server-side calls keep the vanilla answer. The viewer also needs all
        // four pieces and a member row at TRUSTED's ordinal or higher.
        return viewer != null
                && viewer.level().isClientSide()
                && FactionArmor.VOID_VESTMENTS.equipped(viewer) == 4
                && FactionsClientState.standing().factions().stream().anyMatch(row ->
                row.faction().equals(FactionArmor.VOID_VESTMENTS.factionId())
                        && row.member()
                        && row.tier() >= FactionTier.TRUSTED.ordinal());
    }
}
