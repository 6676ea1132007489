// Stand-in for the core library's EntityRegistrationSupport: a mod's entity attributes.
package za.co.weldedor.nerolandcore.entity;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

public final class EntityRegistrationSupport {
    public static EntityRegistrationSupport get(String modId) { return new EntityRegistrationSupport(); }

    public <T extends LivingEntity> void registerAttributes(RegistrationProvider.RegistryEntry<EntityType<T>> type, Supplier<AttributeSupplier.Builder> attributes) {
        if (RegistrationProvider.deferred()) {
            // NeoForge: the type exists only after its RegisterEvent.
            RegistrationProvider.onAttach(bus -> bus.addListener((EntityAttributeCreationEvent e) -> e.put(type.get(), attributes.get().build())));
            return;
        }
        DefaultAttributes.register(type, attributes);
    }
}
