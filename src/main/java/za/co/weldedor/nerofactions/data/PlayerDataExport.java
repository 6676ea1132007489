/*
 * Assembles one player's JSON export by walking FactionsStores' persistent and transient lists,
 * each adding an object under its own key. The two section methods turn reputation and membership
 * state into such objects.
 */
package za.co.weldedor.nerofactions.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Builds NeroFactions' section of a player-data export: one entry per persistent store under its
 * export key, and one per transient cache that has an export.
 */
public final class PlayerDataExport {
	private PlayerDataExport() {
	}

	/** Registered with the core's export under the mod id. */
	public static JsonObject forCore(MinecraftServer server, UUID player) {
		// export takes the snapshot as a parameter; this entry point passes the live stores.
		return export(FactionsStores.live(server), server, player);
	}

	static JsonObject export(FactionsStores.Snapshot stores, MinecraftServer server, UUID player) {
		JsonObject result = new JsonObject();
		for (FactionsStores.Persistent<?> store : FactionsStores.PERSISTENT) {
			result.add(store.exportKey(), store.exportIn(stores, player));
		}
		for (FactionsStores.Transient cache : FactionsStores.TRANSIENT) {
			// Transient caches with a null export key are left out of the export entirely.
			if (cache.exportKey() != null) result.add(cache.exportKey(), cache.export().apply(server, player));
		}
		return result;
	}

	/** Standing by faction id. */
	public static JsonObject reputationSection(FactionReputationState state, UUID player) {
		JsonObject result = new JsonObject();
		// Faction ids become property names, and values may be negative.
		state.standingsOf(player).forEach((faction, value) -> result.addProperty(faction.toString(), value));
		return result;
	}

	/** Factions in join order, the rejoin cooldown and the last sighting (both epoch ms, 0 = none). */
	public static JsonObject membershipSection(FactionMembershipState state, UUID player) {
		JsonObject result = new JsonObject();
		JsonArray factions = new JsonArray();
		state.membershipsOf(player).forEach(faction -> factions.add(faction.toString()));
		result.add("factions", factions);
		// Written even when 0, so every export has the same three keys.
		result.addProperty("cooldown_until", state.cooldownUntil(player));
		result.addProperty("last_seen", state.lastSeen(player));
		return result;
	}
}
