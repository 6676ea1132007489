/*
 * Replaces the damage argument of `LivingEntity.hurtServer` with `GearSetBonuses.incomingDamage`'s
 * result when the entity is a server player. Every other entity keeps the original amount.
 */
package za.co.weldedor.nerofactions.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;

/** Set defence rules: damage a server player takes passes through the gear set rules first. */
@Mixin(LivingEntity.class)
abstract class FactionGearDefenceMixin {
    /** Rewrites the amount before the method body sees it, so a cancelled hit (0) heals nothing and wears nothing. */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
    private float nerofactions$setDefence(float amount, ServerLevel level, DamageSource source, float original) {
        // The trailing parameters are the target method's own arguments: `source` is what the gear
        // rules inspect, and `original` is the unmodified amount. The cast through `Object` is
        // needed because the mixin class is not itself a `ServerPlayer`.
        return (Object) this instanceof ServerPlayer player
                ? GearSetBonuses.incomingDamage(player, source, amount)
                : amount;
    }
}
