// Stand-in for the core library's MapAreaStyle: fill, stroke and optional label.
package za.co.weldedor.nerolandcore.map;

public record MapAreaStyle(int fillArgb, int strokeArgb, MapLabel label) {
    public static MapAreaStyle of(int fillArgb, int strokeArgb) { return new MapAreaStyle(fillArgb, strokeArgb, null); }

    public MapAreaStyle withLabel(MapLabel label) { return new MapAreaStyle(fillArgb, strokeArgb, label); }
}
