// Stand-in for Forge's Result: an event's outcome, DEFAULT unless a listener decides.
package net.minecraftforge.common.util;

public enum Result { DENY, DEFAULT, ALLOW }
