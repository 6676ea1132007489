// Stand-in for Minecraft's EntityRenderer: extracts an entity's type and position; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        // PartialTick is ignored and the current position is used, unlike Minecraft, which
        // interpolates from the previous tick's position.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
    }

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public float shadowRadius() { return shadowRadius; }
}
