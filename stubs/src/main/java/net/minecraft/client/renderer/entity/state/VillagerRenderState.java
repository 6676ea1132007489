// Stand-in for Minecraft's VillagerRenderState: the render state the villager model reads.
package net.minecraft.client.renderer.entity.state;

public class VillagerRenderState extends LivingEntityRenderState {
}
