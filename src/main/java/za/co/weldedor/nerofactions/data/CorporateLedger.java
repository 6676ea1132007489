/*
 * Tracks, per player and for a single day, whether a Corporate Terminal delivery was made and how
 * many stamps (up to three) were used. Each reservation first calls expire to drop rows from
 * earlier days, then reads today's row, treating a missing or older row as a fresh one, and stores
 * the updated record. sweptThrough is saved, and currentDay takes the larger of it and the
 * requested day, so a smaller day passed after a sweep still counts as the swept day.
 */
package za.co.weldedor.nerofactions.data;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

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

/** Durable per-player ledger of daily Corporate Terminal deliveries and stamps. **/
public final class CorporateLedger extends SavedData {
	private static final Identifier ID = Identifier.parse("nerofactions:corporate_ledger");
	private static final int STAMP_CAP = 3;

	/**
	 * Decoding limits stamps to the range 0 to STAMP_CAP.
	 */
	private record Usage(UUID player, long day, boolean delivered, int stamps) {
		static final Codec<Usage> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				UUIDUtil.CODEC.fieldOf("player").forGetter(Usage::player),
				Codec.LONG.fieldOf("day").forGetter(Usage::day),
				Codec.BOOL.fieldOf("delivered").forGetter(Usage::delivered),
				Codec.intRange(0, STAMP_CAP).fieldOf("stamps").forGetter(Usage::stamps))
				.apply(instance, Usage::new));
	}

	static final Codec<CorporateLedger> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Usage.CODEC.listOf().optionalFieldOf("usage", List.of()).forGetter(data -> List.copyOf(data.usage.values())),
			Codec.LONG.optionalFieldOf("swept_through", Long.MIN_VALUE).forGetter(data -> data.sweptThrough))
			.apply(instance, CorporateLedger::new));
	private static final SavedDataType<CorporateLedger> TYPE = SavedDataCompat.type(ID, CorporateLedger::new, CODEC);
	private final Map<UUID, Usage> usage = new LinkedHashMap<>();
	private long sweptThrough = Long.MIN_VALUE;

	CorporateLedger() {}

	private CorporateLedger(List<Usage> rows, long sweptThrough) {
		this.sweptThrough = sweptThrough;
		// Duplicate rows for one player are merged. A later day wins outright, while rows for the
		// same day combine delivered with OR and keep the larger stamp count. For example, (day 5,
		// false, 1) and (day 5, true, 3) merge to (day 5, true, 3).
		for (Usage row : rows) usage.merge(row.player(), row, (first, second) -> {
			if (first.day() != second.day()) {
				return first.day() > second.day() ? first : second;
			}
			return new Usage(first.player(), first.day(),
					first.delivered() || second.delivered(), Math.max(first.stamps(), second.stamps()));
		});
	}

	public static CorporateLedger get(MinecraftServer server) {
		return SavedDataRecovery.get(server.overworld(), TYPE, CorporateLedger::new, ID.toString());
	}

	public static void eraseFor(MinecraftServer server, UUID player) {
		CorporateLedger ledger = get(server);
		ledger.forget(player);
		SavedDataRecovery.backupNow(server.overworld(), TYPE, ledger, ID.toString());
	}

	public void expire(long day) {
		// The sweep runs at most once per new day and removes rows older than that day. It marks
		// the data dirty even when nothing was removed.
		if (day <= sweptThrough) return;
		sweptThrough = day;
		usage.values().removeIf(row -> row.day() < day);
		setDirty();
	}

	public long currentDay(long day) {
		return Math.max(sweptThrough, day);
	}

	public boolean delivered(UUID player, long day) {
		Usage row = usage.get(player);
		// Only a row from the given day or later counts as delivered.
		return row != null && row.day() >= day && row.delivered();
	}

	public boolean reserveDelivery(UUID player, long day) {
		expire(day);
		Usage row = today(player, day);
		// A false result means today's delivery was already taken, and nothing is changed.
		if (row.delivered()) return false;
		usage.put(player, new Usage(player, row.day(), true, row.stamps()));
		setDirty();
		return true;
	}

	public boolean reserveStamp(UUID player, long day) {
		expire(day);
		Usage row = today(player, day);
		// With 3 stamps already used, the request is refused; otherwise the count rises by one.
		if (row.stamps() >= STAMP_CAP) return false;
		usage.put(player, new Usage(player, row.day(), row.delivered(), row.stamps() + 1));
		setDirty();
		return true;
	}

	private Usage today(UUID player, long day) {
		// currentDay is used so that a day argument below sweptThrough maps onto the swept day
		// instead of opening an older row.
		long current = currentDay(day);
		Usage row = usage.get(player);
		return row == null || current > row.day()
				? new Usage(player, current, false, 0) : row;
	}

	public Set<UUID> knownPlayers() {
		return Set.copyOf(usage.keySet());
	}

	void forget(UUID player) {
		if (usage.remove(player) != null) setDirty();
	}

	public JsonObject export(UUID player) {
		JsonObject result = new JsonObject();
		Usage row = usage.get(player);
		// An unknown player exports an empty object.
		if (row != null) {
			result.addProperty("day", row.day());
			result.addProperty("delivered", row.delivered());
			result.addProperty("stamps", row.stamps());
		}
		return result;
	}
}
