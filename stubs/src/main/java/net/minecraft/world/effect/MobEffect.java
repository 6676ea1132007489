// Stand-in for Minecraft's MobEffect: a kind of status effect (not simulated).
package net.minecraft.world.effect;

public class MobEffect {
}
