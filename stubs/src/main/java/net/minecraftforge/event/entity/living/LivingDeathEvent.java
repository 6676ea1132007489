// Stand-in for Forge's LivingDeathEvent: a living entity died from a damage source.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record LivingDeathEvent(LivingEntity entity, DamageSource source) {
    /**
     * Plain bus here; Forge's death event is cancellable.
     */
    public static final EventBus<LivingDeathEvent> BUS = new EventBus<>();

    public LivingEntity getEntity() { return entity; }

    public DamageSource getSource() { return source; }
}
