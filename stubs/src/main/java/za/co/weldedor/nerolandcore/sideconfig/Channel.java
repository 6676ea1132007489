// Stand-in for the core library's side-configuration Channel: what a machine face moves.
package za.co.weldedor.nerolandcore.sideconfig;

public enum Channel { ENERGY }
