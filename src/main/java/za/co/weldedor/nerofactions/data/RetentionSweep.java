/*
 * Each tick records online players as seen in the membership store. At most hourly, it then walks
 * every player known to any persistent store and erases those absent too long. The pass timer is a
 * static field shared across calls and reset when the server stops.
 */
package za.co.weldedor.nerofactions.data;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.config.NeroFactionsConfig;

/**
 * Retention: a player not seen online for {@code RETENTION_DAYS} days is erased from every store
 * through the same path as a player-data erasure request. Off when the setting is 0 or less.
 * "Seen" means online during a sweep; a stored player with no sighting yet starts counting from
 * the first pass that finds them.
 */
public final class RetentionSweep {
	/** The erasing pass runs at most once an hour; sightings are taken on every tick call. */
	static final long PASS_INTERVAL_MS = 3_600_000L;
	/**
	 * Long.MIN_VALUE marks that no pass has run yet. It is checked explicitly because now minus
	 * Long.MIN_VALUE would overflow.
	 */
	private static long lastPassAt = Long.MIN_VALUE;

	private RetentionSweep() {
	}

	public static void tick(MinecraftServer server, long now) {
		tick(server, now, NeroFactionsConfig.RETENTION_DAYS.get());
	}

	static void tick(MinecraftServer server, long now, int days) {
		// When retention is off, even sightings are skipped, so last_seen stays frozen.
		if (days <= 0) return;
		FactionMembershipState seen = FactionMembershipState.get(server);
		for (ServerPlayer online : server.getPlayerList().getPlayers()) {
			seen.markSeen(online.getUUID(), now);
		}
		// Sightings above are taken on every call, before this hourly throttle.
		if (lastPassAt != Long.MIN_VALUE && now - lastPassAt < PASS_INTERVAL_MS) return;
		// Set before the pass, so the next full pass waits an hour even if this one ends early.
		lastPassAt = now;
		FactionsStores.Snapshot stores = FactionsStores.live(server);
		Set<UUID> known = new LinkedHashSet<>();
		FactionsStores.PERSISTENT.forEach(store -> known.addAll(store.knownIn(stores)));
		for (UUID player : known) {
			// For example, with days set to 30, a player last seen 30 or more days before now is
			// erased. days times DAY_MS is computed in long.
			long last = seen.lastSeen(player);
			if (last == 0L) {
				// A stored player with no sighting starts their clock now instead of being erased.
				seen.markSeen(player, now);
			} else if (now - last >= days * FactionReputationState.DAY_MS) {
				// One player's failed erasure is logged and the sweep goes on with the rest.
				try {
					NeroFactionsData.eraseLocal(server, player);
				} catch (RuntimeException e) {
					NeroFactionsCommon.LOGGER.warn("[NeroFactions] Retention erase failed for {}.", player, e);
				}
			}
		}
	}

	/** Forgets the pass timer, so the next server's first sweep runs a full pass. */
	public static void onServerStopped() {
		// Without this reset, a new server in the same JVM could wait up to an hour for its first
		// pass.
		lastPassAt = Long.MIN_VALUE;
	}
}
