// Stand-in for Minecraft's Packet: a message over a connection (never encoded here).
package net.minecraft.network.protocol;

/**
 * Declares no methods, unlike Minecraft's Packet, which has type() and handle().
 */
public interface Packet<T> {
}
