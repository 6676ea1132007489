/*
 * Persists, per player UUID, the factions they joined, a rejoin cooldown and a last-seen time, as
 * world saved data loaded through the core's recovery helper. Each player is one immutable Member
 * row that is replaced whole on every change. Every mutator goes through put, which marks the data
 * dirty and removes a row once it holds nothing. As a result, a player whose fields are all at
 * their defaults is never stored.
 */
package za.co.weldedor.nerofactions.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Durable per-player memberships in join order, the rejoin cooldown (epoch ms) and, while
 * retention is on, when the player was last seen online (epoch ms).
 */
public final class FactionMembershipState extends SavedData {
	public static final Identifier ID = Identifier.parse("nerofactions:membership");

	/**
	 * Immutable snapshot of one player. When a field is absent from saved data, it decodes as
	 * empty or 0.
	 */
	private record Member(UUID player, List<Identifier> factions, long cooldownUntil, long lastSeen) {
		static final Codec<Member> CODEC = RecordCodecBuilder.create(inst -> inst.group(
				UUIDUtil.CODEC.fieldOf("player").forGetter(Member::player),
				Identifier.CODEC.listOf().optionalFieldOf("factions", List.of()).forGetter(Member::factions),
				Codec.LONG.optionalFieldOf("cooldown_until", 0L).forGetter(Member::cooldownUntil),
				Codec.LONG.optionalFieldOf("last_seen", 0L).forGetter(Member::lastSeen)).apply(inst, Member::new));

		Member {
			// Join order is kept and a repeated faction collapses to its first place.
			factions = List.copyOf(new LinkedHashSet<>(factions));
		}

		boolean empty() {
			// When all three fields are at their defaults, the row carries nothing worth saving.
			return factions.isEmpty() && cooldownUntil == 0L && lastSeen == 0L;
		}
	}

	/**
	 * Saved as a list under "players". Rows are written in map order, which is the order players
	 * were first stored, or last re-added after removal.
	 */
	static final Codec<FactionMembershipState> CODEC = Member.CODEC.listOf()
			.optionalFieldOf("players", List.of())
			.xmap(FactionMembershipState::new, state -> List.copyOf(state.members.values()))
			.codec();
	private static final SavedDataType<FactionMembershipState> TYPE =
			SavedDataCompat.type(ID, FactionMembershipState::new, CODEC);

	private final Map<UUID, Member> members = new LinkedHashMap<>();

	public FactionMembershipState() {
	}

	private FactionMembershipState(List<Member> rows) {
		for (Member row : rows) {
			// Empty rows are skipped, and a UUID repeated in saved data keeps its first row.
			if (!row.empty()) members.putIfAbsent(row.player(), row);
		}
	}

	public static FactionMembershipState get(MinecraftServer server) {
		// The store lives on the overworld, so there is one per server.
		return SavedDataRecovery.get(server.overworld(), TYPE, FactionMembershipState::new, ID.toString());
	}

	public static void eraseFor(MinecraftServer server, UUID player) {
		FactionMembershipState state = get(server);
		state.forgetPlayer(player);
		// forgetPlayer's result is ignored, so backupNow runs even when the player had no row.
		SavedDataRecovery.backupNow(server.overworld(), TYPE, state, ID.toString());
	}

	/** The player's factions in join order; empty, never null. */
	public Set<Identifier> membershipsOf(UUID player) {
		Member row = members.get(player);
		// Copies into a fresh set, so later joins or leaves never show through the returned view.
		return row == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(row.factions()));
	}

	/** Epoch ms before which the player may not join; 0 when no cooldown was ever set. */
	public long cooldownUntil(UUID player) {
		Member row = members.get(player);
		return row == null ? 0L : row.cooldownUntil();
	}

	/** Epoch ms the retention sweep last saw the player online; 0 when never. */
	public long lastSeen(UUID player) {
		Member row = members.get(player);
		return row == null ? 0L : row.lastSeen();
	}

	/** Adds the membership at the end of the join order; false when already a member. */
	public boolean join(UUID player, Identifier faction) {
		Member row = row(player);
		// Rejecting a repeat here keeps each faction once and reports false; the compact
		// constructor would also collapse it.
		if (row.factions().contains(faction)) return false;
		List<Identifier> factions = new ArrayList<>(row.factions());
		factions.add(faction);
		put(new Member(player, factions, row.cooldownUntil(), row.lastSeen()));
		return true;
	}

	/** Drops the membership and sets the rejoin cooldown; false when not a member. */
	public boolean leave(UUID player, Identifier faction, long cooldownUntil) {
		Member row = row(player);
		if (!row.factions().contains(faction)) return false;
		List<Identifier> factions = new ArrayList<>(row.factions());
		factions.remove(faction);
		// The new cooldown replaces any earlier one rather than extending it, even if the earlier
		// one ends later.
		put(new Member(player, factions, cooldownUntil, row.lastSeen()));
		return true;
	}

	/**
	 * Only the sighting changes. For an unknown player, a nonzero now creates a row, so that
	 * player becomes known to the sweep.
	 */
	public void markSeen(UUID player, long now) {
		Member row = row(player);
		put(new Member(player, row.factions(), row.cooldownUntil(), now));
	}

	private Member row(UUID player) {
		// A blank row for unknown players lets mutators treat new and existing players alike. It
		// is not stored until put accepts it.
		return members.getOrDefault(player, new Member(player, List.of(), 0L, 0L));
	}

	private void put(Member row) {
		// Removing an empty row keeps the empty-means-absent rule. For example, leaving the last
		// faction with cooldown 0 and no sighting drops the player entirely.
		if (row.empty()) members.remove(row.player());
		else members.put(row.player(), row);
		setDirty();
	}

	public Set<UUID> knownPlayers() {
		// Returns a copy, so callers may erase players while iterating it.
		return Set.copyOf(members.keySet());
	}

	/** Drops memberships, cooldown and last sighting together. */
	public boolean forgetPlayer(UUID player) {
		if (members.remove(player) == null) return false;
		setDirty();
		return true;
	}
}
