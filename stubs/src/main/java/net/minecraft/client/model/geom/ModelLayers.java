// Stand-in for Minecraft's ModelLayers: the vanilla model layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    private ModelLayers() {}

    public static final ModelLayerLocation VILLAGER = new ModelLayerLocation(Identifier.withDefaultNamespace("villager"), "main");
    public static final ModelLayerLocation PILLAGER = new ModelLayerLocation(Identifier.withDefaultNamespace("pillager"), "main");
}
