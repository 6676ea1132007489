// Stand-in for the core library's MapScope: when a layer's entries are shown (near the viewer, or once discovered).
package za.co.weldedor.nerolandcore.map;

public enum MapScope { PROXIMITY, DISCOVERED }
