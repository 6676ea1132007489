/*
 * Receives game events forwarded from each loader's hooks. Currently it passes an entity's death
 * to `ContractService.killed` when the damage source's causing entity is a server player.
 */
package za.co.weldedor.nerofactions.trigger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import za.co.weldedor.nerofactions.contracts.ContractService;

/** Game events the mod reacts to, forwarded by every loader's hooks. */
public final class InternalTriggers {
    private InternalTriggers() {}

    /** A living entity died: a kill credited to a server player advances that player's kill contracts. */
    public static void entityKilled(LivingEntity victim, DamageSource source) {
        // getEntity is the one who caused the damage (the shooter of an arrow, not the arrow), so a
        // mob's kill or a death with no killer counts for no one.
        if (victim != null && source != null && source.getEntity() instanceof ServerPlayer player) {
            // The victim is passed as is, so the kind of entity a kill contract counts is judged
            // by `ContractService`.
            ContractService.killed(player, victim);
        }
    }
}
