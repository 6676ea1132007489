/*
 * Persists each player's standing with each faction as world saved data, along with the time each
 * value last changed. Writers go through add or decay, and both lead into put. put removes zero
 * values and empty player maps and marks the data dirty. decay measures whole days from the stored
 * time and moves the value toward 0 without losing leftover hours. Public reads and writes hold
 * the object lock.
 */
package za.co.weldedor.nerofactions.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
 * Durable per-player, per-faction standing. Each standing keeps the time it last changed, which
 * is where decay counts from. A standing of 0 is not stored, so it is the same as no record.
 * Synchronized because other mods read it through the core's reputation provider.
 */
public final class FactionReputationState extends SavedData {
	public static final Identifier ID = Identifier.parse("nerofactions:reputation");
	/**
	 * One decay day in milliseconds; RetentionSweep uses the same length for its day.
	 */
	static final long DAY_MS = 86_400_000L;

	/**
	 * Flat saved form of one standing. A row saved without since counts from epoch 0, so the next
	 * decay call sees a very large number of elapsed days.
	 */
	private record Row(UUID player, Identifier faction, int value, long since) {
		static final Codec<Row> CODEC = RecordCodecBuilder.create(inst -> inst.group(
				UUIDUtil.CODEC.fieldOf("player").forGetter(Row::player),
				Identifier.CODEC.fieldOf("faction").forGetter(Row::faction),
				Codec.INT.fieldOf("value").forGetter(Row::value),
				Codec.LONG.optionalFieldOf("since", 0L).forGetter(Row::since)).apply(inst, Row::new));
	}

	private record Standing(int value, long since) {}

	static final Codec<FactionReputationState> CODEC = Row.CODEC.listOf()
			.optionalFieldOf("standings", List.of())
			.xmap(FactionReputationState::new, FactionReputationState::rows)
			.codec();
	private static final SavedDataType<FactionReputationState> TYPE =
			SavedDataCompat.type(ID, FactionReputationState::new, CODEC);

	/**
	 * The outer map is keyed by player and the inner by faction. Both keep insertion order, which
	 * standingsOf and rows expose.
	 */
	private final Map<UUID, Map<Identifier, Standing>> standings = new LinkedHashMap<>();

	public FactionReputationState() {
	}

	private FactionReputationState(List<Row> rows) {
		// A repeated player and faction pair keeps the first row; zero rows are dropped.
		for (Row row : rows) {
			if (row.value() != 0) {
				standings.computeIfAbsent(row.player(), ignored -> new LinkedHashMap<>())
						.putIfAbsent(row.faction(), new Standing(row.value(), row.since()));
			}
		}
	}

	public static FactionReputationState get(MinecraftServer server) {
		return SavedDataRecovery.get(server.overworld(), TYPE, FactionReputationState::new, ID.toString());
	}

	public static void eraseFor(MinecraftServer server, UUID player) {
		FactionReputationState state = get(server);
		state.forgetPlayer(player);
		SavedDataRecovery.backupNow(server.overworld(), TYPE, state, ID.toString());
	}

	/** The stored standing, 0 when there is none; it may be negative. */
	public synchronized int getReputation(UUID player, Identifier faction) {
		// Map.of() stands in for a player with no map, so one lookup covers both missing cases.
		Standing standing = standings.getOrDefault(player, Map.of()).get(faction);
		return standing == null ? 0 : standing.value();
	}

	/**
	 * Adds {@code delta} (either sign, clamped to the int range) and restarts the decay clock at
	 * {@code now}. A delta of 0 changes nothing. Returns the resulting standing.
	 */
	public synchronized int add(UUID player, Identifier faction, int delta, long now) {
		int value = getReputation(player, faction);
		// Returning early leaves the decay clock untouched, so a zero delta does not restart
		// decay.
		if (delta == 0) return value;
		// The sum is done in long to avoid wraparound; for example, MAX_VALUE plus 5 clamps to
		// MAX_VALUE. A result of 0 deletes the record in put.
		value = (int) Math.clamp((long) value + delta, Integer.MIN_VALUE, Integer.MAX_VALUE);
		put(player, faction, value, now);
		return value;
	}

	/**
	 * Moves each of the player's standings toward 0 by {@code perDay} for every whole day since
	 * it last changed, then advances its clock by those days so the remainder still counts.
	 * Returns whether anything changed.
	 */
	public synchronized boolean decay(UUID player, long now, int perDay) {
		Map<Identifier, Standing> own = standings.get(player);
		if (own == null || perDay <= 0) return false;
		boolean changed = false;
		// Iterates a copy because put may remove entries from own, and removing the last one also
		// drops own from standings.
		for (Map.Entry<Identifier, Standing> entry : List.copyOf(own.entrySet())) {
			Standing standing = entry.getValue();
			// Integer division floors the elapsed time; for example, 2.5 days counts as 2.
			long days = (now - standing.since()) / DAY_MS;
			// A clock that moved backwards gives no days and no decay.
			if (days <= 0) continue;
			// The step is capped at the magnitude, so a standing stops at 0 instead of crossing
			// it. For example, a value of -7 over 3 days at perDay 2 gives a step of 6 and a new
			// value of -1.
			long step = Math.min(Math.abs((long) standing.value()), days * perDay);
			int value = (int) (standing.value() - Long.signum(standing.value()) * step);
			// A value that reaches 0 is removed here, together with its clock.
			put(player, entry.getKey(), value, standing.since() + days * DAY_MS);
			changed = true;
		}
		return changed;
	}

	private void put(UUID player, Identifier faction, int value, long since) {
		// computeIfAbsent may create a map that is removed again below when the value is 0 and
		// nothing else is held.
		Map<Identifier, Standing> own = standings.computeIfAbsent(player, ignored -> new LinkedHashMap<>());
		if (value == 0) own.remove(faction);
		else own.put(faction, new Standing(value, since));
		if (own.isEmpty()) standings.remove(player);
		setDirty();
	}

	/** The player's standings by faction, in the order first earned. */
	synchronized Map<Identifier, Integer> standingsOf(UUID player) {
		Map<Identifier, Integer> out = new LinkedHashMap<>();
		standings.getOrDefault(player, Map.of()).forEach((faction, standing) -> out.put(faction, standing.value()));
		return out;
	}

	public synchronized Set<UUID> knownPlayers() {
		return Set.copyOf(standings.keySet());
	}

	public synchronized boolean forgetPlayer(UUID player) {
		if (standings.remove(player) == null) return false;
		setDirty();
		return true;
	}

	/**
	 * Flattens the maps to rows in player, then faction, order. Zero values never appear because
	 * they are never stored.
	 */
	private synchronized List<Row> rows() {
		List<Row> rows = new ArrayList<>();
		standings.forEach((player, own) -> own.forEach((faction, standing) ->
				rows.add(new Row(player, faction, standing.value(), standing.since()))));
		return rows;
	}
}
