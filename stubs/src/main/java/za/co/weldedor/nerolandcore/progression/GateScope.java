// Stand-in for the core library's GateScope: what a progression gate belongs to.
package za.co.weldedor.nerolandcore.progression;

public enum GateScope {
    PLAYER
}
