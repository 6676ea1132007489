// Stand-in for NeoForge's EntityAttributeCreationEvent: the mod-bus event giving a mod's living entity types their attributes.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier map) {
        // Makes no duplicate check; NeoForge throws if the type already has attributes.
        DefaultAttributes.register(() -> type, () -> {
            AttributeSupplier.Builder copy = AttributeSupplier.builder();
            for (var attribute : map.attributes()) copy.add(attribute, map.createInstance(attribute).getBaseValue());
            return copy;
        });
    }
}
