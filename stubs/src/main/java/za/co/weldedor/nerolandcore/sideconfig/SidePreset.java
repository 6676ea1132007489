// Stand-in for the core library's SidePreset: the mode every face starts with.
package za.co.weldedor.nerolandcore.sideconfig;

public enum SidePreset {
    NONE(SideMode.NONE), ALL_INPUT(SideMode.INPUT);

    private final SideMode mode;

    SidePreset(SideMode mode) { this.mode = mode; }

    public SideMode mode() { return mode; }
}
