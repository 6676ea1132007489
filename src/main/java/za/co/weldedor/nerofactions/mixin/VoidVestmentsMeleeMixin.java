/*
 * Runs after LivingEntity.hurtServer returns and heals the attacking player. This happens only
 * when the hurt call reported success, the amount is positive, the damage type is PLAYER_ATTACK,
 * the direct entity is a server player and that player has Void Vestments active.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;

/** Void Vestments life steal: heals the wearer for 15% of landed
 *  player-melee damage, capped at 1.5 per hit, while the set is active. */
@Mixin(LivingEntity.class)
abstract class VoidVestmentsMeleeMixin {
    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void nerofactions$lifeSteal(ServerLevel level, DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> result) {
        // A false return means the hurt call did not land, so no healing happens.
        if (result.getReturnValueZ() && amount > 0.0F
                && source.is(DamageTypes.PLAYER_ATTACK)
                && source.getDirectEntity() instanceof ServerPlayer attacker
                && GearSetBonuses.active(attacker, FactionArmor.VOID_VESTMENTS)) {
            // Example: a 6.0 hit heals 0.9, and a 20.0 hit heals 1.5 instead of 3.0. The amount is
            // the value passed to hurtServer.
            attacker.heal(Math.min(1.5F, amount * 0.15F));
        }
    }
}
