/*
 * Keeps each player's daily contract book as saved data: one Row per player holds the day, the
 * entries for every faction, a once-per-day reroll flag and a lifetime count of claimed contracts.
 * ensure starts a fresh row when a later day arrives and rolls a faction's entries the first time
 * that faction is asked for. advance, reserveReward and reroll then swap one entry into a copied,
 * immutable row and mark the data dirty. Loading drops rows that break the size, validity or
 * uniqueness rules. Instance methods that read or change the map are synchronized on the instance.
 */
package za.co.weldedor.nerofactions.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.contracts.ContractDefinition;
import za.co.weldedor.nerofactions.contracts.DailyContracts;
import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/** Durable per-player daily contract books. **/
public final class ContractState extends SavedData {
	public static final Identifier ID = Identifier.parse("nerofactions:contracts");

	/**
	 * Decoding limits slot to 0–2 and progress to 0–4096. ready() is true once progress reaches
	 * the contract's count and the reward is still unclaimed; for example, count 5, progress 5 and
	 * claimed false gives true.
	 */
	public record Entry(int slot, ContractDefinition contract, int progress, boolean claimed) {
		public static final Codec<Entry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
				Codec.intRange(0, 2).fieldOf("slot").forGetter(Entry::slot),
				ContractDefinition.CODEC.fieldOf("contract").forGetter(Entry::contract),
				Codec.intRange(0, 4096).fieldOf("progress").forGetter(Entry::progress),
				Codec.BOOL.fieldOf("claimed").forGetter(Entry::claimed)).apply(inst, Entry::new));

		public boolean ready() {
			return this.progress >= this.contract.count() && !this.claimed;
		}
	}

	/**
	 * player is kept as a UUID string and parsed in load. Older data without rerolled or completed
	 * decodes as false and 0, and a negative completed value fails decoding.
	 */
	private record Row(String player, long day, List<Entry> entries, boolean rerolled, long completed) {
		static final Codec<Row> CODEC = RecordCodecBuilder.create(inst -> inst.group(
				Codec.STRING.fieldOf("player").forGetter(Row::player),
				Codec.LONG.fieldOf("day").forGetter(Row::day),
				Entry.CODEC.listOf().fieldOf("entries").forGetter(Row::entries),
				Codec.BOOL.optionalFieldOf("rerolled", false).forGetter(Row::rerolled),
				Codec.LONG.validate(value -> value >= 0L
						? DataResult.success(value)
						: DataResult.error(() -> "negative completion count"))
						.optionalFieldOf("completed", 0L).forGetter(Row::completed)).apply(inst, Row::new));

		/**
		 * Entries are copied into an immutable list, so every change must build a new list and a
		 * new Row.
		 */
		Row { entries = List.copyOf(entries); }
	}

	/**
	 * Encoding saves a copy of the current rows, and decoding goes through load, which filters out
	 * invalid rows.
	 */
	public static final Codec<ContractState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
			Row.CODEC.listOf().optionalFieldOf("players", List.of()).forGetter(ContractState::rows)).apply(inst, ContractState::load));
	public static final SavedDataType<ContractState> TYPE = SavedDataCompat.type(ID, ContractState::new, CODEC);
	/**
	 * Insertion order is kept, so rows save in the order players first appeared.
	 */
	private final Map<UUID, Row> players = new LinkedHashMap<>();
	/**
	 * This is not saved, so after a load the first expireAll call always runs.
	 */
	private long lastExpiryDay = Long.MIN_VALUE;

	public static ContractState get(MinecraftServer server) {
		return SavedDataRecovery.get(server.overworld(), TYPE, ContractState::new, ID.toString());
	}

	/**
	 * The live state forgets the player, and a backup is written at once rather than waiting for
	 * the next save.
	 */
	public static void eraseFor(MinecraftServer server, UUID player) {
		ContractState state = get(server);
		state.forget(player);
		SavedDataRecovery.backupNow(server.overworld(), TYPE, state, ID.toString());
	}

	public synchronized List<Entry> ensure(UUID player, Identifier faction, int tier, long seed, long day, List<ContractDefinition> pool) {
		Row row = this.players.get(player);
		// A later day replaces the row with no entries and the reroll flag cleared, but the
		// completion count is carried over. An earlier day leaves the stored row as it is.
		if (row == null || day > row.day()) {
			row = new Row(player.toString(), day, List.of(), false, row == null ? 0L : row.completed());
			this.players.put(player, row);
			setDirty();
		}
		List<Entry> existing = row.entries().stream()
				.filter(entry -> entry.contract().faction().equals(faction))
				.toList();
		// Existing entries are returned unchanged, so each faction is rolled at most once per row
		// day.
		if (!existing.isEmpty()) return existing;
		List<ContractDefinition> selected = DailyContracts.roll(pool, seed, row.day(), player, faction, tier);
		// A rolled list that is empty or would push the book past 192 entries is not stored, and
		// the caller gets an empty list.
		if (selected.isEmpty() || row.entries().size() + selected.size() > 192) return List.of();
		ArrayList<Entry> entries = new ArrayList<>(row.entries());
		for (int i = 0; i < selected.size(); i++) {
			// Slots are numbered by roll order, so three rolled contracts get slots 0, 1 and 2.
			entries.add(new Entry(i, selected.get(i), 0, false));
		}
		this.players.put(player, new Row(row.player(), row.day(), entries, row.rerolled(), row.completed()));
		setDirty();
		return entries.stream().filter(entry -> entry.contract().faction().equals(faction)).toList();
	}

	public synchronized void expireDay(UUID player, long day) {
		Row row = this.players.get(player);
		// The row is cleared only for a later day. Its entries and reroll flag are reset, and the
		// completion count is kept.
		if (row != null && day > row.day()) {
			this.players.put(player, new Row(row.player(), day, List.of(), false, row.completed()));
			setDirty();
		}
	}

	/** Expires every known book at most once per day. **/
	public synchronized void expireAll(long day) {
		if (day <= this.lastExpiryDay) return;
		this.lastExpiryDay = day;
		// The loop walks a copy of the keys because expireDay puts replacement rows into the map.
		for (UUID player : List.copyOf(this.players.keySet())) expireDay(player, day);
	}

	public synchronized List<Entry> entries(UUID player) {
		Row row = this.players.get(player);
		return row == null ? List.of() : row.entries();
	}

	public synchronized Entry entry(UUID player, Identifier faction, int slot) {
		return entries(player).stream()
				.filter(entry -> entry.slot() == slot && entry.contract().faction().equals(faction))
				.findFirst()
				.orElse(null);
	}

	public synchronized int advance(UUID player, Identifier faction, int slot, int amount) {
		Entry entry = entry(player, faction, slot);
		if (entry == null || entry.claimed() || amount <= 0) return 0;
		// Progress is added as long so it cannot overflow, then capped at the contract's count.
		// For count 10, progress 8 and amount 5, progress becomes 10 and delta is 2.
		int progress = (int) Math.min((long) entry.contract().count(), (long) entry.progress() + amount);
		int delta = progress - entry.progress();
		replace(player, entry, new Entry(slot, entry.contract(), progress, false), false);
		return delta;
	}

	/** Marks a ready entry claimed and returns its contract, or null when nothing can be claimed. **/
	public synchronized ContractDefinition reserveReward(UUID player, Identifier faction, int slot) {
		Entry entry = entry(player, faction, slot);
		if (entry == null || !entry.ready()) return null;
		// The entry is marked claimed and the completion count goes up before the contract is
		// returned, so a second call for the same slot returns null.
		replace(player, entry, new Entry(slot, entry.contract(), entry.progress(), true), true);
		return entry.contract();
	}

	/**
	 * Callers have already found the entry through this player's row, so the row exists. indexOf
	 * uses record equality to find the entry. The completion count stops rising at Long.MAX_VALUE.
	 */
	private void replace(UUID player, Entry before, Entry after, boolean completed) {
		Row row = this.players.get(player);
		ArrayList<Entry> entries = new ArrayList<>(row.entries());
		entries.set(entries.indexOf(before), after);
		long count = row.completed() == Long.MAX_VALUE ? Long.MAX_VALUE
				: row.completed() + (completed ? 1 : 0);
		this.players.put(player, new Row(row.player(), row.day(), entries, row.rerolled(), count));
		setDirty();
	}

	public synchronized boolean reroll(UUID player, Identifier faction, int slot, ContractDefinition replacement) {
		Row row = this.players.get(player);
		Entry before = entry(player, faction, slot);
		// A reroll is refused if the book was already rerolled today, if the entry is missing,
		// claimed or already has progress, if the replacement belongs to another faction, or if
		// the replacement's id is already in the book.
		if (replacement == null || row == null || row.rerolled() || before == null || before.claimed()
				|| before.progress() != 0 || !replacement.faction().equals(faction)
				|| row.entries().stream().anyMatch(entry -> entry.contract().id().equals(replacement.id()))) return false;
		ArrayList<Entry> entries = new ArrayList<>(row.entries());
		// The replacement takes over the same slot with zero progress, and the row's reroll flag
		// is set.
		entries.set(entries.indexOf(before), new Entry(slot, replacement, 0, false));
		this.players.put(player, new Row(row.player(), row.day(), entries, true, row.completed()));
		setDirty();
		return true;
	}


	public synchronized long day(UUID player) {
		// An unknown player gets Long.MIN_VALUE, which is earlier than any real day.
		return this.players.containsKey(player) ? this.players.get(player).day() : Long.MIN_VALUE;
	}
	public synchronized long completed(UUID player) {
		return this.players.containsKey(player) ? this.players.get(player).completed() : 0L;
	}

	public synchronized boolean rerollAvailable(UUID player) {
		return this.players.containsKey(player) && !this.players.get(player).rerolled();
	}

	public synchronized Set<UUID> knownPlayers() {
		return Set.copyOf(this.players.keySet());
	}

	public synchronized void forget(UUID player) {
		if (this.players.remove(player) != null) setDirty();
	}

	/** Exports the player's entries sorted by faction and slot, with completion and reroll state. **/
	public synchronized JsonObject export(UUID player) {
		JsonObject result = new JsonObject();
		JsonArray entries = new JsonArray();
		entries(player).stream()
				.sorted(Comparator.comparing((Entry entry) -> entry.contract().faction())
						.thenComparingInt(Entry::slot))
				.forEach(entry -> entries.add(Entry.CODEC.encodeStart(
						JsonOps.INSTANCE, entry).getOrThrow()));
		result.add("entries", entries);
		result.addProperty("completed_count", completed(player));
		result.addProperty("reroll_available", rerollAvailable(player));
		if (this.players.containsKey(player)) result.addProperty("day", day(player));
		return result;
	}

	private synchronized List<Row> rows() {
		return List.copyOf(this.players.values());
	}

	/**
	 * A row is dropped if its UUID string is malformed, it has more than 192 entries, any contract
	 * reports a problem, or any progress exceeds its count.
	 */
	private static ContractState load(List<Row> rows) {
		ContractState state = new ContractState();
		int rejected = 0;
		for (Row row : rows) {
			try {
				UUID player = UUID.fromString(row.player());
				if (row.entries().size() > 192 || row.entries().stream().anyMatch(entry ->
						entry.contract().problem().isPresent() || entry.progress() > entry.contract().count())) {
					rejected++;
					continue;
				}
				// Each faction and slot pair must be unique. For example, two entries for faction
				// a in slot 0 give 1 distinct key against 2 entries, so the row is rejected. The
				// number of distinct contract ids must also equal that count.
				long unique = row.entries().stream()
						.map(entry -> entry.contract().faction() + "/" + entry.slot()).distinct().count();
				if (unique != row.entries().size() || row.entries().stream()
						.map(entry -> entry.contract().id()).distinct().count() != unique) {
					rejected++;
					continue;
				}
				state.players.put(player, row);
			} catch (IllegalArgumentException malformed) {
				rejected++;
			}
		}
		if (rejected > 0) NeroFactionsCommon.LOGGER.warn(
				"[NeroFactions] Ignored {} invalid contract-state rows.", rejected);
		return state;
	}
}
