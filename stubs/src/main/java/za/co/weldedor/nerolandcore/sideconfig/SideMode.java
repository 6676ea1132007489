// Stand-in for the core library's SideMode: what one machine face does with a channel.
package za.co.weldedor.nerolandcore.sideconfig;

public enum SideMode {
    NONE, INPUT, OUTPUT, IO;

    public boolean accepts() { return this == INPUT || this == IO; }

    public boolean gives() { return this == OUTPUT || this == IO; }
}
