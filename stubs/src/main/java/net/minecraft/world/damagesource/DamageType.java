// Stand-in for Minecraft's DamageType: a kind of damage, known by its registry key.
package net.minecraft.world.damagesource;

/**
 * No message id, scaling or exhaustion, unlike Minecraft's DamageType record.
 */
public final class DamageType {
}
