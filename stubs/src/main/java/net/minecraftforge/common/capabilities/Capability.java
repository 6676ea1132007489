// Stand-in for Forge's Capability: a named key for one kind of capability, compared by identity.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    /**
     * The name is dropped here; Forge's Capability keeps it for getName.
     */
    public Capability(String name) {}
}
