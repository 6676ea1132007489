/*
 * Registers the envoy and guard entity types, which are both built by one shared helper. init()
 * then gives each type its attribute supplier through the core library's registration support.
 */
package za.co.weldedor.nerofactions.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import za.co.weldedor.nerofactions.content.faction.FactionEnvoy;
import za.co.weldedor.nerofactions.content.faction.FactionGuard;
import za.co.weldedor.nerofactions.content.faction.OutpostResident;
import za.co.weldedor.nerolandcore.entity.EntityRegistrationSupport;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/** Entity type registration plus the shared builder the resident types are made from. */
public final class NeroFactionsEntities {

    private static final RegistrationProvider<EntityType<?>> TYPES =
            RegistrationProvider.get(Registries.ENTITY_TYPE, "nerofactions");

    public static final RegistrationProvider.RegistryEntry<EntityType<FactionEnvoy>> ENVOY =
            TYPES.register("faction_envoy", key -> resident(key, FactionEnvoy::new));

    public static final RegistrationProvider.RegistryEntry<EntityType<FactionGuard>> GUARD =
            TYPES.register("faction_guard", key -> resident(key, FactionGuard::new));

    /**
     * Both resident types share this shape: MISC category, a hitbox 0.6 wide by 1.95 tall, and a
     * client tracking range of 8 chunks. Only the constructor passed in differs between them.
     */
    private static <T extends OutpostResident> EntityType<T> resident(
            ResourceKey<EntityType<?>> key, EntityType.EntityFactory<T> factory) {
        return EntityType.Builder.of(factory, MobCategory.MISC)
                .sized(0.6f, 1.95f)
                .clientTrackingRange(8)
                .build(key);
    }

    private NeroFactionsEntities() {}

    /** Touch the deferred registry and wire attributes on the two resident types. */
    public static void init() {
        // Unlike init() in the other registry classes, this one does work: it fetches the support
        // object for the "nerofactions" namespace and registers attributes with it.
        EntityRegistrationSupport support = EntityRegistrationSupport.get("nerofactions");
        support.registerAttributes(ENVOY, OutpostResident::attributes);
        // The guard takes its attributes from FactionGuard, while the envoy uses
        // OutpostResident's, so the two types can differ.
        support.registerAttributes(GUARD, FactionGuard::attributes);
    }
}
