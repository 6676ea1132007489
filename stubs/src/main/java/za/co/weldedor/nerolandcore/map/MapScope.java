// Stand-in for the core library's MapScope: when a layer's entries are shown.
package za.co.weldedor.nerolandcore.map;

public enum MapScope { PROXIMITY, DISCOVERED }
