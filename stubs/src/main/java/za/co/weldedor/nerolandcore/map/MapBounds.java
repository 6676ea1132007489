// Stand-in for the core library's MapBounds: an inclusive x/z block rectangle.
package za.co.weldedor.nerolandcore.map;

public record MapBounds(int minX, int minZ, int maxX, int maxZ) {
    public MapBounds {
        if (minX > maxX || minZ > maxZ) throw new IllegalArgumentException("min above max: " + minX + "," + minZ + " " + maxX + "," + maxZ);
    }

    public boolean intersects(MapBounds o) { return minX <= o.maxX && maxX >= o.minX && minZ <= o.maxZ && maxZ >= o.minZ; }

    public int centreX() { return Math.floorDiv(minX + maxX, 2); }

    public int centreZ() { return Math.floorDiv(minZ + maxZ, 2); }

    public int nearestX(int x) { return Math.clamp(x, minX, maxX); }

    public int nearestZ(int z) { return Math.clamp(z, minZ, maxZ); }
}
