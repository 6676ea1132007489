// Stand-in for Minecraft's ModelPart: a baked model, remembering the layer it was baked from.
package net.minecraft.client.model.geom;

public record ModelPart(ModelLayerLocation layer) {
}
