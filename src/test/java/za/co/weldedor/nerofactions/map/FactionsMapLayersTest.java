/*
 * Tests FactionsMapLayers.query against a stub OutpostMapSource that returns the same outposts as
 * nearby and as discovered, hostile for the Void Cult and friendly otherwise. Each Seen is a
 * footprint spanning minX..maxX by -5..5, centred at the middle x, y 64, z 0. Results land in a
 * MapLayerRegistry.Collector whose markers and areas are read back by id. The online viewer stands
 * at 0 64 0, and a null bounds argument leaves only the nearby layer.
 */
package za.co.weldedor.nerofactions.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerolandcore.map.MapArea;
import za.co.weldedor.nerolandcore.map.MapBounds;
import za.co.weldedor.nerolandcore.map.MapLayerRegistry;
import za.co.weldedor.nerolandcore.map.MapMarker;
import za.co.weldedor.nerolandcore.map.MapViewer;

/** The outpost layers: nearby within the radius, discovered within the bounds, nearest first, capped. */
class FactionsMapLayersTest {
	private static final ResourceKey<Level> OVERWORLD = Level.OVERWORLD;
	private static final UUID VIEWER = UUID.randomUUID();

	private static OutpostMapSource.Seen seen(long key, OutpostFaction faction, int minX, int maxX) {
		// For example, minX 40 and maxX 60 put the centre at 40 + 60 = 100 / 2 = 50, giving 50 64
		// 0.
		return new OutpostMapSource.Seen(key, faction, minX, -5, maxX, 5, new BlockPos((minX + maxX) / 2, 64, 0));
	}

	/** Outposts near the viewer, the same list as discovered; the Void Cult is hostile, the rest friendly. */
	private static FactionsMapLayers layers(List<OutpostMapSource.Seen> outposts) {
		OutpostMapSource source = new OutpostMapSource() {
			@Override
			public List<Seen> near(ResourceKey<Level> dimension, BlockPos around, int radius) {
				// The stub ignores dimension, position and radius, so any cut comes from the layer
				// itself.
				return outposts;
			}

			@Override
			public OutpostStanding standing(UUID viewer, OutpostFaction faction) {
				return faction == OutpostFaction.VOID_CULT ? OutpostStanding.HOSTILE : OutpostStanding.FRIENDLY;
			}

			@Override
			public List<Seen> discovered(UUID viewer, ResourceKey<Level> dimension) {
				return outposts;
			}
		};
		// The factory receives a server and always returns the stub, whatever server it is given.
		return new FactionsMapLayers(server -> source);
	}

	private static MapViewer online() {
		return new MapViewer(null, VIEWER, true, Optional.of(OVERWORLD), Optional.of(new BlockPos(0, 64, 0)));
	}

	private static List<String> ids(MapLayerRegistry.Collector sink) {
		return sink.markers().stream().map(MapMarker::id).toList();
	}

	@Test
	void nearbyShowsFootprintsWithinTheRadiusOnly() {
		// The centres are 65, 15 and 50. The 60..70 footprint is dropped, and the other two are
		// ordered by their nearest point to the viewer at 0: 10, then 40. Ids carry the key in
		// hex, so 0x2 becomes "2".
		MapLayerRegistry.Collector sink = new MapLayerRegistry.Collector(10);
		layers(List.of(seen(0x3, OutpostFaction.MINER_UNION, 60, 70), seen(0x1, OutpostFaction.MINER_UNION, 10, 20),
				seen(0x2, OutpostFaction.SPACE_GUILD, 40, 60))).query(online(), OVERWORLD, null, sink);
		assertEquals(List.of("outpost/1", "outpost/2"), ids(sink));
		// The far centre (50) is pulled back into reach, to the footprint point nearest the viewer.
		assertEquals(new BlockPos(40, 64, 0), sink.markers().get(1).pos());
	}

	@Test
	void discoveredShowsFootprintsWithinTheBoundsNearestTheCentreFirst() {
		MapLayerRegistry.Collector sink = new MapLayerRegistry.Collector(10);
		MapViewer offline = MapViewer.offline(null, VIEWER);
		// The bounds span x 0..600 with centre 300. b (300..310) is nearest, a (500..510) comes
		// next, and c (900..910) lies outside.
		layers(List.of(seen(0xa, OutpostFaction.MINER_UNION, 500, 510), seen(0xb, OutpostFaction.MINER_UNION, 300, 310),
				seen(0xc, OutpostFaction.MINER_UNION, 900, 910))).query(offline, OVERWORLD, new MapBounds(0, -50, 600, 50), sink);
		assertEquals(List.of("discovered/b", "discovered/a"), ids(sink));
		assertEquals(List.of("discovered_area/b", "discovered_area/a"), sink.areas().stream().map(MapArea::id).toList());
	}

	@Test
	void eachLayerStopsWhenTheSinkIsFull() {
		MapLayerRegistry.Collector sink = new MapLayerRegistry.Collector(1);
		// With a cap of 1, each layer still keeps its nearest outpost, key 1 at 10..20. That gives
		// one discovered marker and one outpost marker, plus their two areas.
		layers(List.of(seen(0x2, OutpostFaction.MINER_UNION, 30, 40), seen(0x1, OutpostFaction.MINER_UNION, 10, 20)))
				.query(online(), OVERWORLD, new MapBounds(-100, -100, 100, 100), sink);
		assertEquals(List.of("discovered/1", "outpost/1"), ids(sink));
		assertEquals(2, sink.areas().size());
	}

	@Test
	void theTintFollowsTheViewersStanding() {
		MapLayerRegistry.Collector sink = new MapLayerRegistry.Collector(10);
		// The marker's tint and detail and the area's stroke all follow HOSTILE, from the stub's
		// standing for VOID_CULT. The area keeps the footprint's 10..20 span.
		layers(List.of(seen(0x1, OutpostFaction.VOID_CULT, 10, 20))).query(online(), OVERWORLD, null, sink);
		MapMarker marker = sink.markers().getFirst();
		MapArea.Rect area = (MapArea.Rect) sink.areas().getFirst();
		assertEquals(OutpostStanding.HOSTILE.argb(), marker.argb());
		assertEquals("map.nerofactions.standing.hostile", marker.detail().key());
		assertEquals("map.nerofactions.outpost.void_cult", marker.label().key());
		assertEquals(0x33D55E00, area.style().fillArgb());
		assertEquals(OutpostStanding.HOSTILE.argb(), area.style().strokeArgb());
		assertTrue(area.minX() == 10 && area.maxX() == 20);
	}
}
