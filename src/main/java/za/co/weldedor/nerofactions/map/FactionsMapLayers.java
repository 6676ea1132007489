package za.co.weldedor.nerofactions.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import za.co.weldedor.nerolandcore.map.MapArea;
import za.co.weldedor.nerolandcore.map.MapAreaStyle;
import za.co.weldedor.nerolandcore.map.MapBounds;
import za.co.weldedor.nerolandcore.map.MapLabel;
import za.co.weldedor.nerolandcore.map.MapLayerInfo;
import za.co.weldedor.nerolandcore.map.MapLayerProvider;
import za.co.weldedor.nerolandcore.map.MapLayerRegistry;
import za.co.weldedor.nerolandcore.map.MapLayerSink;
import za.co.weldedor.nerolandcore.map.MapMarker;
import za.co.weldedor.nerolandcore.map.MapScope;
import za.co.weldedor.nerolandcore.map.MapViewer;

/**
 * The faction outpost map layers: OUTPOSTS, built footprints near the viewer, and
 * its discovered-only twin, outposts this viewer has already found.
 */
public final class FactionsMapLayers implements MapLayerProvider {
	private static final Logger LOG = LoggerFactory.getLogger("NeroFactions/Map");

	/** Proximity radius, in blocks, of the OUTPOSTS layer. */
	public static final int RADIUS = 48;

	/** Built footprints, within {@link #RADIUS} only. */
	public static final Identifier OUTPOSTS =
			Identifier.fromNamespaceAndPath("nerofactions", "outposts");

	/** Outposts this viewer has discovered, wherever they are. */
	public static final Identifier OUTPOSTS_DISCOVERED =
			Identifier.fromNamespaceAndPath("nerofactions", "outposts_discovered");

	/** One icon for both layers. */
	static final Identifier ICON =
			Identifier.fromNamespaceAndPath("nerofactions", "outpost");

	private static final List<MapLayerInfo> LAYERS = List.of(
			MapLayerInfo.proximityBuilt(OUTPOSTS, "map.layer.nerofactions.outposts", ICON)
					.withProximityRadius(RADIUS),
			MapLayerInfo.of(OUTPOSTS_DISCOVERED, "map.layer.nerofactions.outposts_discovered",
					ICON, MapScope.DISCOVERED));

	private final Function<MinecraftServer, OutpostMapSource> sources;

	/**
	 * Package-private so another source function can be supplied in place of OutpostMapSource::of.
	 */
	FactionsMapLayers(Function<MinecraftServer, OutpostMapSource> sources) {
		this.sources = sources;
	}

	/** Registers the layers; a failure (e.g. a missing map core) is logged, not thrown. */
	public static void register() {
		try {
			MapLayerRegistry.register(new FactionsMapLayers(OutpostMapSource::of));
		} catch (RuntimeException | LinkageError e) {
			LOG.warn("NeroFactions map layer not registered ({})", e.getClass().getSimpleName());
		}
	}

	@Override
	public String modId() {
		return "nerofactions";
	}

	@Override
	public List<MapLayerInfo> layers() {
		return LAYERS;
	}

	@Override
	public void query(MapViewer viewer, ResourceKey<Level> dimension, MapBounds bounds, MapLayerSink sink) {
		// Missing inputs emit nothing rather than throwing.
		if (viewer == null || dimension == null || sink == null) {
			return;
		}
		OutpostMapSource source = this.sources.apply(viewer.server());
		if (source == null) {
			return;
		}

		// A viewer without an id gets no discovered outposts.
		List<OutpostMapSource.Seen> discovered = viewer.id() == null
				? List.of() : source.discovered(viewer.id(), dimension);

		// Without bounds only the discovered layer is skipped; the nearby layer still runs.
		if (bounds != null) {
			queryDiscovered(viewer, dimension, bounds, sink, source, discovered);
		}
		// Nearby outposts only for an online viewer standing in this dimension.
		if (viewer.online() && dimension.equals(viewer.dimension().orElse(null))) {
			queryNearby(viewer, dimension, sink, source);
		}
	}

	/** Discovered outposts whose footprint intersects the requested bounds. */
	private static void queryDiscovered(MapViewer viewer, ResourceKey<Level> dimension, MapBounds bounds,
			MapLayerSink sink, OutpostMapSource source, List<OutpostMapSource.Seen> discovered) {
		List<OutpostMapSource.Seen> inView = new ArrayList<>();
		for (OutpostMapSource.Seen outpost : discovered) {
			if (bounds.intersects(new MapBounds(outpost.minX(), outpost.minZ(), outpost.maxX(), outpost.maxZ()))) {
				inView.add(outpost);
			}
		}
		// Nearest first, so a crowded region spends its caps on what is near the view centre.
		BlockPos centre = new BlockPos(bounds.centreX(), 0, bounds.centreZ());
		inView.sort(Comparator.comparingLong(s -> distSqr(s, centre)));
		for (OutpostMapSource.Seen outpost : inView) {
			// The cap is checked before each outpost and everything after it is dropped, which is
			// why the list is sorted first.
			if (sink.isFull(OUTPOSTS_DISCOVERED)) {
				return;
			}
			OutpostStanding standing = source.standing(viewer.id(), outpost.faction());
			MapLabel name = MapLabel.translatable(
					"map.nerofactions.outpost." + outpost.faction().getSerializedName());
			// The "discovered" and "outpost" id prefixes keep one outpost's entries distinct when
			// it shows on both layers.
			String key = Long.toHexString(outpost.startChunk());
			sink.area(new MapArea.Rect("discovered_area/" + key, OUTPOSTS_DISCOVERED, dimension,
					MapAreaStyle.of(standing.argb() & 0x33FFFFFF, standing.argb()).withLabel(name),
					outpost.minX(), outpost.minZ(), outpost.maxX(), outpost.maxZ()));
			sink.marker(MapMarker.builder("discovered/" + key, OUTPOSTS_DISCOVERED, dimension, outpost.centre())
					.label(name)
					.argb(standing.argb())
					.detail(MapLabel.translatable(standing.key()))
					.build());
		}
	}

	private static void queryNearby(MapViewer viewer, ResourceKey<Level> dimension, MapLayerSink sink,
			OutpostMapSource source) {
		// Only reached for an online viewer in this dimension; an empty position throws here.
		BlockPos at = viewer.position().orElseThrow();
		// near() is not ordered by distance, so order it here before the cap.
		List<OutpostMapSource.Seen> seen = new ArrayList<>(source.near(dimension, at, RADIUS));
		seen.sort(Comparator.comparingLong(s -> distSqr(s, at)));
		for (OutpostMapSource.Seen outpost : seen) {
			if (sink.isFull(OUTPOSTS)) {
				return;
			}
			// Skip footprints that are not within the radius of the viewer.
			MapBounds box = new MapBounds(outpost.minX(), outpost.minZ(), outpost.maxX(), outpost.maxZ());
			// near() returns footprints found through whole chunks, so some can still lie beyond
			// RADIUS.
			if (!viewer.within(dimension, box, RADIUS)) {
				continue;
			}
			OutpostStanding standing = source.standing(viewer.id(), outpost.faction());
			MapLabel name = MapLabel.translatable(
					"map.nerofactions.outpost." + outpost.faction().getSerializedName());
			MapLabel standingLine = MapLabel.translatable(standing.key());
			String key = Long.toHexString(outpost.startChunk());
			sink.area(new MapArea.Rect("outpost_area/" + key, OUTPOSTS, dimension,
					MapAreaStyle.of(standing.argb() & 0x33FFFFFF, standing.argb()).withLabel(name),
					box.minX(), box.minZ(), box.maxX(), box.maxZ()));
			sink.marker(MapMarker.builder("outpost/" + key, OUTPOSTS, dimension,
					markerAt(viewer, dimension, box, outpost.centre()))
					.label(name)
					.argb(standing.argb())
					.detail(standingLine)
					.build());
		}
	}

	/** The centre while it is within reach, otherwise the nearest point of the
	 * footprint to the viewer. */
	static BlockPos markerAt(MapViewer viewer, ResourceKey<Level> dimension, MapBounds box, BlockPos centre) {
		// Keeps the marker inside the proximity radius; a far centre is replaced by the footprint
		// point nearest the viewer, at the centre's height.
		if (viewer.within(dimension, centre.getX(), centre.getZ(), RADIUS)) {
			return centre;
		}
		BlockPos at = viewer.position().orElseThrow();
		return new BlockPos(box.nearestX(at.getX()), centre.getY(), box.nearestZ(at.getZ()));
	}

	private static long distSqr(OutpostMapSource.Seen s, BlockPos at) {
		// Clamps the point into the footprint first, so any point inside the box scores 0; the
		// long cast keeps the subtraction and square from overflowing int. Example: box x 10..20
		// and point x 30 give dx = 20 - 30 = -10.
		long dx = (long) Math.max(s.minX(), Math.min(at.getX(), s.maxX())) - at.getX();
		long dz = (long) Math.max(s.minZ(), Math.min(at.getZ(), s.maxZ())) - at.getZ();
		return dx * dx + dz * dz;
	}
}
