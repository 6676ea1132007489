// Stand-in for Nerospace's EnvironmentSnapshot: an atmosphere and oxygen percent.
package za.co.weldedor.nerospace.api;

public record EnvironmentSnapshot(boolean loaded, Atmosphere atmosphere, int oxygen) {
    public enum Atmosphere { VACUUM, THIN, TOXIC, BREATHABLE }

    public static final EnvironmentSnapshot UNLOADED = new EnvironmentSnapshot(false, Atmosphere.VACUUM, 0);
}
