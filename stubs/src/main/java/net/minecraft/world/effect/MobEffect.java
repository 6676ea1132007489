// Stand-in for Minecraft's MobEffect: a kind of status effect (its behaviour is not simulated).
package net.minecraft.world.effect;

public class MobEffect {
}
