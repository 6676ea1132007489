/*
 * Passes every exhaustion amount given to Player.causeFoodExhaustion through
 * GearSetBonuses.exhaustion before the method uses it, so gear sets can scale hunger drain.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;

/** Lets gear set bonuses adjust the food exhaustion of server-side players. */
@Mixin(Player.class)
abstract class FactionGearExhaustionMixin {
    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
    private float nerofactions$corporateExhaustion(float amount) {
        // At runtime this is the Player instance; players that are not ServerPlayer, such as
        // client copies, keep the amount unchanged.
        return ServerPlayer.class.isInstance(this)
                ? GearSetBonuses.exhaustion(ServerPlayer.class.cast(this), amount)
                : amount;
    }
}
