// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers, the mod-bus event giving each entity type its renderer.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Kept in this event's own map; NeoForge passes it to the game's renderer registry.
            providers.put(type, provider);
        }

        public EntityRendererProvider<?> provider(EntityType<?> type) { return providers.get(type); }
    }
}
