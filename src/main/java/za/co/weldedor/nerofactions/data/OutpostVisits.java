package za.co.weldedor.nerofactions.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Per-player record of outposts visited and discovered. A discovery remembers an outpost
 * piece's footprint and its faction.
 * <p>
 * One document, two ledgers: {@link #export} covers visits only; {@link #exportAll} adds the
 * discoveries. Erasure removes both.
 */
public final class OutpostVisits extends SavedData {
	private static final Identifier ID = Identifier.parse("nerofactions:outpost_visits");

	/** Per-player cap on remembered sightings. */
	public static final int MAX_DISCOVERED = 256;

	private record Visit(OutpostFaction faction, Identifier dimension) {
		static final Codec<Visit> CODEC = RecordCodecBuilder.create(i -> i
				.group(OutpostFaction.CODEC.fieldOf("faction").forGetter(Visit::faction),
						Identifier.CODEC.fieldOf("dimension").forGetter(Visit::dimension))
				.apply(i, Visit::new));
	}

	/** A remembered sighting of one outpost piece (a footprint, not block data). */
	public record Discovered(Identifier dimension, OutpostFaction faction,
							 int minX, int minZ, int maxX, int maxZ, int y) {
		static final Codec<Discovered> CODEC = RecordCodecBuilder.create(i -> i
				.group(Identifier.CODEC.fieldOf("dimension").forGetter(Discovered::dimension),
						OutpostFaction.CODEC.fieldOf("faction").forGetter(Discovered::faction),
						Codec.INT.fieldOf("min_x").forGetter(Discovered::minX),
						Codec.INT.fieldOf("min_z").forGetter(Discovered::minZ),
						Codec.INT.fieldOf("max_x").forGetter(Discovered::maxX),
						Codec.INT.fieldOf("max_z").forGetter(Discovered::maxZ),
						Codec.INT.fieldOf("y").forGetter(Discovered::y))
				.apply(i, Discovered::new));

		/** Identity within a dimension — re-entering a footprint must not re-record it. */
		String key() {
			// Faction and y are not part of the key, so a second sighting of the same footprint at
			// another y or with another faction is a duplicate, and the first one is kept.
			return dimension + "|" + minX + "|" + minZ + "|" + maxX + "|" + maxZ;
		}

		public int centreX() {
			// floorDiv rounds toward negative infinity. For minX -5 and maxX 0 the result is -3,
			// where plain division would give -2.
			return Math.floorDiv(minX + maxX, 2);
		}

		public int centreZ() {
			return Math.floorDiv(minZ + maxZ, 2);
		}
	}

	/** One player's whole ledger; {@code outposts} is optional so visit-only files keep loading. */
	private record PlayerVisits(UUID player, List<Visit> visits, List<Discovered> outposts) {
		static final Codec<PlayerVisits> CODEC = RecordCodecBuilder.create(i -> i
				.group(UUIDUtil.CODEC.fieldOf("player").forGetter(PlayerVisits::player),
						Visit.CODEC.listOf().fieldOf("visits").forGetter(PlayerVisits::visits),
						Discovered.CODEC.listOf().optionalFieldOf("outposts", List.of())
								.forGetter(PlayerVisits::outposts))
				.apply(i, PlayerVisits::new));
	}

	static final Codec<OutpostVisits> CODEC = PlayerVisits.CODEC.listOf().fieldOf("players")
			.xmap(OutpostVisits::new, OutpostVisits::rows).codec();

	private static final SavedDataType<OutpostVisits> TYPE = SavedDataCompat.type(ID, OutpostVisits::new, CODEC);

	private final Map<UUID, Set<Visit>> visits = new LinkedHashMap<>();
	/** Insertion-ordered per player so the cap evicts the oldest sighting. */
	private final Map<UUID, LinkedHashMap<String, Discovered>> discovered = new LinkedHashMap<>();

	public OutpostVisits() {
	}

	private OutpostVisits(List<PlayerVisits> rows) {
		for (PlayerVisits row : rows) {
			// An empty visit list creates no visit entry, so it alone never makes a player known.
			if (!row.visits().isEmpty()) {
				visits.computeIfAbsent(row.player(), ignored -> new LinkedHashSet<>()).addAll(row.visits());
			}
			for (Discovered d : row.outposts()) {
				// Loading goes through the same dedupe and cap. Duplicate rows collapse, and a
				// list longer than 256 keeps its last 256 entries.
				addDiscovered(row.player(), d);
			}
		}
	}

	public static OutpostVisits get(MinecraftServer server) {
		return SavedDataRecovery.get(server.overworld(), TYPE, OutpostVisits::new, ID.toString());
	}

	/** Single-store erasure: visits and discoveries of one player, then an immediate backup. */
	public static void eraseFor(MinecraftServer server, UUID player) {
		OutpostVisits state = get(server);
		state.forget(player);
		// The backup is taken after forget, so it holds the state without this player.
		SavedDataRecovery.backupNow(server.overworld(), TYPE, state, ID.toString());
	}

	/** Returns true only when this is the first recorded visit for this player/faction/dimension. */
	public boolean record(UUID player, OutpostFaction faction, Identifier dimension) {
		// NONE is never stored, so it can never count as a first visit.
		if (faction == OutpostFaction.NONE) {
			return false;
		}
		// Visit is a record, so the same faction in the same dimension compares equal and is kept
		// once.
		boolean added = visits.computeIfAbsent(player, ignored -> new LinkedHashSet<>())
				.add(new Visit(faction, dimension));
		if (added) {
			setDirty();
		}
		return added;
	}

	/** Returns true only when this footprint was not already remembered for the player. */
	public boolean discover(UUID player, OutpostFaction faction, Identifier dimension, BoundingBox box, int y) {
		if (player == null || faction == null || faction == OutpostFaction.NONE || dimension == null || box == null) {
			return false;
		}
		boolean added = addDiscovered(player, new Discovered(dimension, faction,
				box.minX(), box.minZ(), box.maxX(), box.maxZ(), y));
		if (added) {
			setDirty();
		}
		return added;
	}

	private boolean addDiscovered(UUID player, Discovered d) {
		LinkedHashMap<String, Discovered> rows = discovered.computeIfAbsent(player, ignored -> new LinkedHashMap<>());
		// putIfAbsent leaves an existing sighting in place and in its old position. A re-sighting
		// does not refresh its age, so eviction follows first sighting.
		if (rows.putIfAbsent(d.key(), d) != null) {
			return false;
		}
		// Iteration starts at the oldest key. With one insert per call, the 257th distinct
		// footprint evicts exactly the first.
		Iterator<String> oldest = rows.keySet().iterator();
		while (rows.size() > MAX_DISCOVERED && oldest.hasNext()) {
			oldest.next();
			oldest.remove();
		}
		return true;
	}

	/** What this player has seen in the given dimension, in sighting order; empty if either is null. */
	public List<Discovered> discovered(UUID player, Identifier dimension) {
		LinkedHashMap<String, Discovered> rows = player == null ? null : discovered.get(player);
		if (rows == null || dimension == null) {
			return List.of();
		}
		List<Discovered> out = new ArrayList<>();
		for (Discovered d : rows.values()) {
			if (d.dimension().equals(dimension)) {
				out.add(d);
			}
		}
		return out;
	}

	/** Every player with any Outposts record (visits or discoveries). */
	public Set<UUID> knownPlayers() {
		Set<UUID> all = new LinkedHashSet<>(visits.keySet());
		all.addAll(discovered.keySet());
		// Set.copyOf returns an unmodifiable snapshot. Its iteration order is unspecified, so
		// saved player order can differ from the order players were first recorded.
		return Set.copyOf(all);
	}

	/** Player purge, discoveries included. */
	void forget(UUID player) {
		// The non-short-circuit |= makes sure the discoveries are removed even when there were no
		// visits.
		boolean removed = visits.remove(player) != null;
		removed |= discovered.remove(player) != null;
		if (removed) {
			setDirty();
		}
	}

	/** Export shape: faction id + dimension per visit. Visits only. */
	public JsonArray export(UUID player) {
		JsonArray rows = new JsonArray();
		for (Visit visit : visits.getOrDefault(player, Set.of())) {
			JsonObject row = new JsonObject();
			row.addProperty("faction", visit.faction().factionId().toString());
			row.addProperty("dimension", visit.dimension().toString());
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The visits above plus the player's discoveries, each tagged {@code discovered_outpost=true}
	 * with its footprint coordinates.
	 */
	public JsonArray exportAll(UUID player) {
		// Visit rows come first and discovery rows follow. The stored y is not exported.
		JsonArray rows = export(player);
		LinkedHashMap<String, Discovered> own = discovered.get(player);
		if (own == null) {
			return rows;
		}
		for (Discovered d : own.values()) {
			JsonObject row = new JsonObject();
			row.addProperty("discovered_outpost", true);
			row.addProperty("dimension", d.dimension().toString());
			row.addProperty("faction", d.faction().factionId().toString());
			row.addProperty("min_x", d.minX());
			row.addProperty("min_z", d.minZ());
			row.addProperty("max_x", d.maxX());
			row.addProperty("max_z", d.maxZ());
			rows.add(row);
		}
		return rows;
	}

	/** One saved row per known player, visits and discoveries together. */
	private List<PlayerVisits> rows() {
		List<PlayerVisits> rows = new ArrayList<>();
		for (UUID player : knownPlayers()) {
			LinkedHashMap<String, Discovered> found = discovered.get(player);
			// Discoveries are saved in insertion order, so eviction order is the same after a
			// reload.
			rows.add(new PlayerVisits(player, List.copyOf(visits.getOrDefault(player, Set.of())),
					found == null ? List.of() : List.copyOf(found.values())));
		}
		return rows;
	}
}
