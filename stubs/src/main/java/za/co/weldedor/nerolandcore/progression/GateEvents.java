// Stand-in for the core library's GateEvents: the gate change record.
package za.co.weldedor.nerolandcore.progression;

import net.minecraft.resources.Identifier;

public final class GateEvents {
    // target: the player's UUID string for a PLAYER gate.
    public record GateChange(Identifier gate, GateScope scope, String target, boolean open) {}
}
