// Stand-in for Fabric API's ServerLivingEntityEvents: AFTER_DEATH, fired when a living entity dies on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(all -> (entity, source) -> all.forEach(l -> l.afterDeath(entity, source)));

    public interface AfterDeath { void afterDeath(LivingEntity entity, DamageSource damageSource); }
}
