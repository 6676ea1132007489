// Stand-in for the core library's MapLabel: a map text given as a translation key.
package za.co.weldedor.nerolandcore.map;

public record MapLabel(String key) {
    public static MapLabel translatable(String key) { return new MapLabel(key); }
}
