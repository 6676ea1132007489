// Stand-in for Minecraft's VillagerRenderState: the villager model's state.
package net.minecraft.client.renderer.entity.state;

public class VillagerRenderState extends LivingEntityRenderState {
}
