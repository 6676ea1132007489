// Stand-in for Minecraft's ModelLayers: the vanilla model layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public interface ModelLayers {
    ModelLayerLocation VILLAGER = new ModelLayerLocation(Identifier.withDefaultNamespace("villager"), "main");
    ModelLayerLocation PILLAGER = new ModelLayerLocation(Identifier.withDefaultNamespace("pillager"), "main");
}
