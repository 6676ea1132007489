// Stand-in for the core library's EntityRegistrationSupport: gives a mod's living entity types their default attributes, as each loader's attribute registration would.
package za.co.weldedor.nerolandcore.entity;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

public final class EntityRegistrationSupport {
    private static final EntityRegistrationSupport INSTANCE = new EntityRegistrationSupport();

    private EntityRegistrationSupport() {}

    public static EntityRegistrationSupport get(String modId) { return INSTANCE; }

    public <T extends LivingEntity> void registerAttributes(RegistrationProvider.RegistryEntry<EntityType<T>> type,
                                                            Supplier<AttributeSupplier.Builder> attributes) {
        if (RegistrationProvider.deferred()) {
            // NeoForge: the type exists only after its RegisterEvent; its attributes go in through the attribute event.
            RegistrationProvider.onAttach(bus -> bus.addListener((EntityAttributeCreationEvent e) -> e.put(type.get(), attributes.get().build())));
            return;
        }
        DefaultAttributes.register(type, attributes);
    }
}
