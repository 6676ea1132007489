/*
 * Lists every per-player store the mod keeps, each with hooks to list known players, forget a
 * player, export their data and refresh backups. Persistent entries wrap a SavedData type. A
 * Snapshot fetches each one on first use, from the running server when built by live or as an
 * empty instance when built by fresh, and caches it per store constant. Repeated lookups in one
 * snapshot therefore share a single object. Transient entries cover in-memory state, and some have
 * nothing to export. collect and rethrow let callers run every hook, gather the failures and throw
 * the first one with the rest attached as suppressed.
 */
package za.co.weldedor.nerofactions.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import za.co.weldedor.nerofactions.content.faction.minerunion.QuotaState;
import za.co.weldedor.nerofactions.content.faction.salvagers.DeconstructorBlock;
import za.co.weldedor.nerofactions.content.faction.voidcult.VoidAltarBlock;
import za.co.weldedor.nerofactions.link.FactionsLinkActions;
import za.co.weldedor.nerofactions.trade.TerminalSessions;

/** Registry of the persistent and transient per-player stores. **/
public final class FactionsStores {
	private FactionsStores() {}

	public static final class Persistent<S extends SavedData> {
		private final Class<S> type;
		private final String id;
		private final String exportKey;
		/**
		 * live fetches the server's saved instance, and fresh builds an empty one for a snapshot
		 * with no server.
		 */
		private final Function<MinecraftServer, S> live;
		private final Supplier<S> fresh;
		private final Function<S, Set<UUID>> knownPlayers;
		private final BiConsumer<S, UUID> forget;
		private final BiFunction<S, UUID, ? extends JsonElement> export;
		/**
		 * For the contract and ledger stores this is eraseFor, which forgets the player in the
		 * live state and writes a backup at once.
		 */
		private final BiConsumer<MinecraftServer, UUID> refreshBackup;

		private Persistent(Class<S> type, String id, String exportKey,
		                   Function<MinecraftServer, S> live,
		                   Supplier<S> fresh,
		                   Function<S, Set<UUID>> knownPlayers,
		                   BiConsumer<S, UUID> forget,
		                   BiFunction<S, UUID, ? extends JsonElement> export,
		                   BiConsumer<MinecraftServer, UUID> refreshBackup) {
			this.type = type;
			this.id = id;
			this.exportKey = exportKey;
			this.live = live;
			this.fresh = fresh;
			this.knownPlayers = knownPlayers;
			this.forget = forget;
			this.export = export;
			this.refreshBackup = refreshBackup;
		}

		public String id() { return this.id; }
		public String exportKey() { return this.exportKey; }
		public Class<S> type() { return this.type; }
		/**
		 * These helpers resolve the state through the snapshot, so every operation in one pass
		 * acts on the same cached instance.
		 */
		Set<UUID> knownIn(Snapshot stores) { return this.knownPlayers.apply(stores.get(this)); }
		void forgetIn(Snapshot stores, UUID player) { this.forget.accept(stores.get(this), player); }
		JsonElement exportIn(Snapshot stores, UUID player) { return this.export.apply(stores.get(this), player); }
		void refreshBackup(MinecraftServer server, UUID player) { this.refreshBackup.accept(server, player); }

		/** Loads the live state when a server is given, otherwise builds an empty one. **/
		private S create(MinecraftServer server) {
			return server == null ? this.fresh.get() : this.live.apply(server);
		}
	}

	/**
	 * exportKey and export are null for stores with nothing to export. forget receives the server
	 * even when it does not use it.
	 */
	public record Transient(String id, BiConsumer<MinecraftServer, UUID> forget,
	                        String exportKey, BiFunction<MinecraftServer, UUID,
			? extends JsonElement> export) {}

	@FunctionalInterface
	public interface BackupHook {
		void backup(Persistent<?> store, UUID player);
	}

	public static final class Snapshot {
		private final MinecraftServer server;
		/**
		 * States are keyed by the store constant's identity, and each holds the SavedData matching
		 * that store's type parameter.
		 */
		private final Map<Persistent<?>, SavedData> states = new IdentityHashMap<>();

		private Snapshot(MinecraftServer server) { this.server = server; }

		@SuppressWarnings("unchecked")
		public <S extends SavedData> S get(Persistent<S> store) {
			// The state is created on first request, so a snapshot only loads the stores that are
			// actually used.
			return (S) this.states.computeIfAbsent(store, key -> key.create(this.server));
		}

		<S extends SavedData> Snapshot with(Persistent<S> store, S state) {
			this.states.put(store, state);
			return this;
		}
	}

	public static Snapshot live(MinecraftServer server) {
		// A null server is rejected here because a null server is what makes a snapshot build
		// empty states.
		if (server == null) throw new IllegalArgumentException("live stores need a server");
		return new Snapshot(server);
	}

	/**
	 * Every state in this snapshot is a newly built empty instance that is not tied to any server.
	 */
	static Snapshot fresh() { return new Snapshot(null); }

	public static final Persistent<FactionReputationState> REPUTATION = new Persistent<>(
			FactionReputationState.class, FactionReputationState.ID.toString(), "reputation",
			FactionReputationState::get, FactionReputationState::new,
			FactionReputationState::knownPlayers, FactionReputationState::forgetPlayer,
			PlayerDataExport::reputationSection, FactionReputationState::eraseFor);
	public static final Persistent<FactionMembershipState> MEMBERSHIP = new Persistent<>(
			FactionMembershipState.class, FactionMembershipState.ID.toString(), "membership",
			FactionMembershipState::get, FactionMembershipState::new,
			FactionMembershipState::knownPlayers, FactionMembershipState::forgetPlayer,
			PlayerDataExport::membershipSection, FactionMembershipState::eraseFor);
	public static final Persistent<ContractState> CONTRACTS = new Persistent<>(
			ContractState.class, ContractState.ID.toString(), "contracts", ContractState::get,
			ContractState::new, ContractState::knownPlayers, ContractState::forget,
			ContractState::export, ContractState::eraseFor);
	public static final Persistent<QuotaState> MINER_QUOTA = new Persistent<>(
			QuotaState.class, "nerofactions:miner_quota", "miner_quota", QuotaState::get,
			QuotaState::new, QuotaState::knownPlayers, QuotaState::forget, QuotaState::export,
			QuotaState::eraseFor);
	public static final Persistent<OutpostVisits> OUTPOST_VISITS = new Persistent<>(
			OutpostVisits.class, "nerofactions:outpost_visits", "outposts_visited",
			OutpostVisits::get, OutpostVisits::new, OutpostVisits::knownPlayers,
			OutpostVisits::forget, OutpostVisits::exportAll, OutpostVisits::eraseFor);
	public static final Persistent<WorkbenchAccess> WORKBENCH_ACCESS = new Persistent<>(
			WorkbenchAccess.class, "nerofactions:workbench_access", "workbench_access",
			WorkbenchAccess::get, WorkbenchAccess::new, WorkbenchAccess::knownPlayers,
			WorkbenchAccess::forget, WorkbenchAccess::export, WorkbenchAccess::eraseFor);
	public static final Persistent<CorporateLedger> CORPORATE_LEDGER = new Persistent<>(
			CorporateLedger.class, "nerofactions:corporate_ledger", "corporate_daily",
			CorporateLedger::get, CorporateLedger::new, CorporateLedger::knownPlayers,
			CorporateLedger::forget, CorporateLedger::export, CorporateLedger::eraseFor);

	/**
	 * Callers that walk every persistent store visit them in this order.
	 */
	public static final List<Persistent<?>> PERSISTENT = List.of(REPUTATION, MEMBERSHIP, CONTRACTS,
			MINER_QUOTA, OUTPOST_VISITS, WORKBENCH_ACCESS, CORPORATE_LEDGER);
	/**
	 * Only the void altar entry exports anything, namely its remaining boon ticks as a JSON
	 * number. The other three only clear in-memory state and ignore the server.
	 */
	public static final List<Transient> TRANSIENT = List.of(
			new Transient("nerofactions:void_altar_boons", VoidAltarBlock::forget,
					"void_boon_ticks_remaining", (server, player) ->
					new JsonPrimitive(VoidAltarBlock.remaining(server, player))),
			new Transient("nerofactions:terminal_sessions", (server, player) -> TerminalSessions.clear(player), null, null),
			new Transient("nerofactions:link_replay_cache", (server, player) -> FactionsLinkActions.forget(player), null, null),
			new Transient("nerofactions:deconstructor_cooldowns", (server, player) -> DeconstructorBlock.forget(player), null, null));

	/**
	 * Returns the SavedData classes in the same order as PERSISTENT.
	 */
	static List<Class<?>> persistentTypes() {
		List<Class<?>> types = new ArrayList<>();
		PERSISTENT.forEach(store -> types.add(store.type()));
		return types;
	}

	static Throwable collect(Throwable first, Throwable next) {
		// The first failure is kept and later ones are attached to it. For example, a null first
		// with b returns b, while a and b returns a with b suppressed. The same object is never
		// added to itself, because addSuppressed rejects self-suppression.
		if (first == null) return next;
		if (first != next) first.addSuppressed(next);
		return first;
	}

	static RuntimeException rethrow(Throwable failure) {
		// This always throws. The RuntimeException return type lets callers write throw
		// rethrow(failure), and a checked throwable is wrapped in IllegalStateException.
		if (failure instanceof RuntimeException runtime) throw runtime;
		if (failure instanceof Error error) throw error;
		throw new IllegalStateException(failure);
	}
}
