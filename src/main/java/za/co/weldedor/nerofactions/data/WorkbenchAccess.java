/*
 * Stores in overworld saved data which player owns each workbench, keyed by bench UUID, plus at
 * most 16 guests per bench. The first claim wins and holds until removeBench or forget drops it.
 * Only the owner edits guests, and permits checks for the owner or a guest. Grants are immutable
 * records, so each change swaps in a new Grant and calls setDirty.
 */
package za.co.weldedor.nerofactions.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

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

public final class WorkbenchAccess extends SavedData {
	private static final Identifier ID = Identifier.parse("nerofactions:workbench_access");
	private static final int MAX_GUESTS = 16;

	/**
	 * flatXmap runs the check on both decode and encode, so more than 16 saved guests yields an
	 * error result rather than a truncated list.
	 */
	private static final Codec<List<UUID>> GUESTS = UUIDUtil.CODEC.listOf().flatXmap(
			WorkbenchAccess::checkGuests, WorkbenchAccess::checkGuests);

	private static DataResult<List<UUID>> checkGuests(List<UUID> guests) {
		return guests.size() <= MAX_GUESTS
				? DataResult.success(guests)
				: DataResult.error(() -> "Too many workbench guests");
	}

	/**
	 * Saved grants without a guests field decode with no guests.
	 */
	private record Grant(UUID bench, UUID owner, List<UUID> guests) {
		static final Codec<Grant> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				UUIDUtil.CODEC.fieldOf("bench").forGetter(Grant::bench),
				UUIDUtil.CODEC.fieldOf("owner").forGetter(Grant::owner),
				GUESTS.optionalFieldOf("guests", List.of()).forGetter(Grant::guests)
		).apply(instance, Grant::new));
	}

	/**
	 * Saving copies the map values in insertion order, so claim order survives a save and reload.
	 */
	static final Codec<WorkbenchAccess> CODEC = Grant.CODEC.listOf()
			.optionalFieldOf("benches", List.of())
			.xmap(WorkbenchAccess::new, state -> List.copyOf(state.grants.values()))
			.codec();

	private static final SavedDataType<WorkbenchAccess> TYPE =
			SavedDataCompat.type(ID, WorkbenchAccess::new, CODEC);

	private final Map<UUID, Grant> grants = new LinkedHashMap<>();

	WorkbenchAccess() { }

	private WorkbenchAccess(List<Grant> saved) {
		for (Grant grant : saved) {
			// A bench saved twice keeps its first entry, the same rule claim follows.
			grants.putIfAbsent(grant.bench(), grant);
		}
	}

	public static WorkbenchAccess get(MinecraftServer server) {
		return SavedDataRecovery.get(server.overworld(), TYPE, WorkbenchAccess::new, ID.toString());
	}

	/**
	 * Requests the backup even when forget changed nothing.
	 */
	public static void eraseFor(MinecraftServer server, UUID player) {
		WorkbenchAccess access = get(server);
		access.forget(player);
		SavedDataRecovery.backupNow(server.overworld(), TYPE, access, ID.toString());
	}

	/**
	 * First to use a bench claims it; an existing claim is never replaced.
	 */
	public boolean claim(UUID bench, UUID owner) {
		// putIfAbsent tests and inserts in one step, so an already claimed bench keeps its grant
		// and the data is not marked dirty.
		if (grants.putIfAbsent(bench, new Grant(bench, owner, List.of())) != null) {
			return false;
		}
		setDirty();
		return true;
	}

	public boolean permits(UUID bench, UUID player) {
		Grant grant = grants.get(bench);
		return grant != null && (grant.owner().equals(player) || grant.guests().contains(player));
	}

	public boolean setGuest(UUID bench, UUID owner, UUID guest, boolean allow) {
		Grant grant = grants.get(bench);
		// Only the owner edits guests, and the owner cannot list themselves as one.
		if (grant == null || !grant.owner().equals(owner) || owner.equals(guest)) {
			return false;
		}
		// An editable copy of the immutable list that keeps invite order and rejects duplicates.
		LinkedHashSet<UUID> guests = new LinkedHashSet<>(grant.guests());
		// Adding fails at 16 guests (checked before the add) or for a guest already listed.
		// Removing fails for an absent guest. Either failure leaves the grant and the dirty flag
		// unchanged.
		if (allow ? guests.size() >= MAX_GUESTS || !guests.add(guest) : !guests.remove(guest)) {
			return false;
		}
		grants.put(bench, new Grant(bench, owner, List.copyOf(guests)));
		setDirty();
		return true;
	}

	/**
	 * Drops the grant for a bench and, if one existed, backs the data up
	 * immediately.
	 */
	public static void removeBench(MinecraftServer server, UUID bench) {
		WorkbenchAccess access = get(server);
		// Marks dirty and backs up only when a grant existed.
		if (access.grants.remove(bench) != null) {
			access.setDirty();
			SavedDataRecovery.backupNow(server.overworld(), TYPE, access, ID.toString());
		}
	}

	/**
	 * Removes a player from every bench they own or were invited to use.
	 * Returns whether grants changed.
	 */
	boolean forget(UUID player) {
		boolean changed = false;
		var iterator = grants.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			Grant grant = entry.getValue();
			// An owner's bench is dropped entirely, guests included. Removing through the iterator
			// keeps the loop valid.
			if (grant.owner().equals(player)) {
				iterator.remove();
				changed = true;
			} else if (grant.guests().contains(player)) {
				List<UUID> guests = grant.guests().stream().filter(guest -> !guest.equals(player)).toList();
				entry.setValue(new Grant(grant.bench(), grant.owner(), guests));
				changed = true;
			}
		}
		if (changed) {
			setDirty();
		}
		return changed;
	}

	public Set<UUID> knownPlayers() {
		LinkedHashSet<UUID> players = new LinkedHashSet<>();
		for (Grant grant : grants.values()) {
			players.add(grant.owner());
			players.addAll(grant.guests());
		}
		return players;
	}

	/**
	 * A player with no grants gets empty owned and invited arrays.
	 */
	public JsonObject export(UUID player) {
		JsonObject result = new JsonObject();
		JsonArray owned = new JsonArray();
		JsonArray invited = new JsonArray();
		for (Grant grant : grants.values()) {
			if (grant.owner().equals(player)) owned.add(grant.bench().toString());
			if (grant.guests().contains(player)) invited.add(grant.bench().toString());
		}
		result.add("owned", owned);
		result.add("invited", invited);
		return result;
	}
}
