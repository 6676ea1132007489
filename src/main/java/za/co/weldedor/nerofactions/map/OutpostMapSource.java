package za.co.weldedor.nerofactions.map;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.OutpostStructure;
import za.co.weldedor.nerofactions.data.OutpostVisits;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * What the map layers need from outposts, behind one seam.
 */
public interface OutpostMapSource {

	/**
	 * One outpost footprint as the layer reports it.
	 *
	 * @param startChunk the key of the outpost: the structure start chunk for built
	 *                   outposts, the footprint key for discovered ones.
	 * @param centre     the marker anchor.
	 */
	record Seen(long startChunk, OutpostFaction faction, int minX, int minZ, int maxX, int maxZ, BlockPos centre) {}

	/**
	 * Footprints of built outposts referenced from already loaded chunks within the
	 * radius, deduped by start chunk.
	 */
	List<Seen> near(ResourceKey<Level> dimension, BlockPos around, int radius);

	/**
	 * The viewer's standing with the outpost's own faction.
	 */
	OutpostStanding standing(UUID viewer, OutpostFaction faction);

	/**
	 * Outposts this viewer has discovered in the dimension; none by default.
	 */
	default List<Seen> discovered(UUID viewer, ResourceKey<Level> dimension) {
		return List.of();
	}

	/** Keys one footprint by its min corner. */
	static long footprintKey(int minX, int minZ) {
		// minX fills the low 32 bits and minZ the high 32; the masks stop a negative minX
		// sign-extending over minZ. Example: minX -1, minZ 2 give 0x00000002FFFFFFFF.
		return ((long) minX & 0xFFFFFFFFL) | (((long) minZ & 0xFFFFFFFFL) << 32);
	}

	/**
	 * The live source, or {@code null} without a server.
	 */
	static OutpostMapSource of(MinecraftServer server) {
		if (server == null) {
			// A null source makes the layer query emit nothing.
			return null;
		}
		return new OutpostMapSource() {
			@Override
			public List<Seen> near(ResourceKey<Level> dimension, BlockPos around, int radius) {
				ServerLevel level = server.getLevel(dimension);
				return level == null ? List.of() : scan(level, around, radius);
			}

			@Override
			public List<Seen> discovered(UUID viewer, ResourceKey<Level> dimension) {
				if (viewer == null || dimension == null) {
					return List.of();
				}
				List<Seen> out = new ArrayList<>();
				for (OutpostVisits.Discovered row
						: OutpostVisits.get(server)
						.discovered(viewer, dimension.identifier())) {
					// Discovered rows are keyed by footprint corner, not start chunk.
					out.add(new Seen(footprintKey(row.minX(), row.minZ()), row.faction(),
							row.minX(), row.minZ(), row.maxX(), row.maxZ(),
							new BlockPos(row.centreX(), row.y(), row.centreZ())));
				}
				return out;
			}

			@Override
			public OutpostStanding standing(UUID viewer, OutpostFaction faction) {
				Identifier id = faction.factionId();
				int value = ReputationApi.getReputation(viewer, id);
				// Hostility is checked first and overrides any tier.
				if (FactionTiers.isHostile(value,
						NeroFactionsConfig.HOSTILE_BELOW_STANDING.get())) {
					return OutpostStanding.HOSTILE;
				}
				// Friendly from the associate tier up; otherwise neutral.
				FactionDefinition definition =
						FactionDefinitions.factionsForServer(server).get(id);
				// Tiers are compared by ordinal, so this depends on FactionTier's declaration
				// order; an unknown faction definition falls back to NEUTRAL.
				return definition != null && FactionTiers
						.tierOf(definition, value).ordinal()
						>= FactionTier.ASSOCIATE.ordinal()
						? OutpostStanding.FRIENDLY : OutpostStanding.NEUTRAL;
			}
		};
	}

	private static List<Seen> scan(ServerLevel level, BlockPos around, int radius) {
		// Keyed by start chunk, so pieces referencing the same start are stored once.
		Map<Long, Seen> found = new LinkedHashMap<>();
		// An arithmetic shift floors toward negative infinity, so negative coordinates map to the
		// right chunk. Example: x -10, radius 48 gives chunks -4 to 2.
		int minCx = (around.getX() - radius) >> 4;
		int maxCx = (around.getX() + radius) >> 4;
		int minCz = (around.getZ() - radius) >> 4;
		int maxCz = (around.getZ() + radius) >> 4;
		for (int cx = minCx; cx <= maxCx; cx++) {
			for (int cz = minCz; cz <= maxCz; cz++) {
				// getChunkNow per chunk: a miss skips the chunk, never waits for it.
				LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
				if (chunk == null) {
					continue;
				}
				for (Map.Entry<Structure, LongSet> entry : chunk.getAllReferences().entrySet()) {
					if (!(entry.getKey() instanceof OutpostStructure outpost)) {
						continue;
					}
					LongIterator refs = entry.getValue().iterator();
					while (refs.hasNext()) {
						long ref = refs.nextLong();
						// Checked before the start lookup, so each start chunk is resolved at most
						// once.
						if (found.containsKey(ref)) {
							continue;
						}
						// The start lives in the chunk the reference points to.
						LevelChunk pieceChunk = level.getChunkSource()
								.getChunkNow(ChunkPos.getX(ref), ChunkPos.getZ(ref));
						StructureStart start = pieceChunk == null
								? null : pieceChunk.getStartForStructure(outpost);
						if (start == null || !start.isValid()) {
							continue;
						}
						BoundingBox box = start.getBoundingBox();
						found.put(ref, new Seen(ref, outpost.faction(),
								box.minX(), box.minZ(), box.maxX(), box.maxZ(), box.getCenter()));
					}
				}
			}
		}
		// Returns a new mutable list, in first-seen order.
		return new ArrayList<>(found.values());
	}
}
