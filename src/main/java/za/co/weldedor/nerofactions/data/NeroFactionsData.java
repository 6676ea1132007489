package za.co.weldedor.nerofactions.data;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.network.ContractSnapshot;
import za.co.weldedor.nerofactions.network.StandingSync;
import za.co.weldedor.nerofactions.platform.Services;
import za.co.weldedor.nerolandcore.data.PlayerDataErasure;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** NeroFactions' side of player-data stewardship: its persistent stores and transient packet caches. */
public final class NeroFactionsData {
	private NeroFactionsData() {
	}

	public static void init() {
		PlayerDataErasure.register(NeroFactionsData::eraseLocal);
		za.co.weldedor.nerolandcore.data.PlayerDataExport.register("nerofactions", PlayerDataExport::forCore);
		ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
	}

	/**
	 * Erases the player from every store and refreshes each store's backup, then resyncs standing
	 * and clears the online player's contract view.
	 */
	public static void eraseLocal(MinecraftServer server, UUID player) {
		// A failure while erasing stores is held, not thrown, so the standing resync and the
		// contract-view clear still run for this player.
		Throwable failure = null;
		try {
			eraseLocal(FactionsStores.live(server), (store, uuid) -> store.refreshBackup(server, uuid), server,
					player);
		} catch (Throwable t) {
			failure = t;
		}
		try {
			StandingSync.send(server, player);
			// Only an online player has a client view to clear; an offline player gets no packet.
			ServerPlayer online = server.getPlayerList().getPlayer(player);
			if (online != null) {
				// An empty snapshot replaces whatever contracts the client was showing.
				Services.NETWORK.sendToPlayer(online, new ContractSnapshot(List.of(), Long.MIN_VALUE, false, ""));
			}
		} catch (Throwable t) {
			// A second failure is merged with any from the erase step, and they are rethrown
			// together once both steps have run.
			failure = FactionsStores.collect(failure, t);
		}
		if (failure != null) {
			throw FactionsStores.rethrow(failure);
		}
	}

	/**
	 * Purge every live store, refresh its backup, and clear all transient per-player caches.
	 * A failing step never short-circuits the rest.
	 */
	static void eraseLocal(FactionsStores.Snapshot stores, FactionsStores.BackupHook backup, MinecraftServer server, UUID player) {
		Throwable failure = null;
		// Forget and backup share one try, so a failing forget skips that store's backup but never
		// the other stores.
		for (FactionsStores.Persistent<?> store : FactionsStores.PERSISTENT) {
			try {
				store.forgetIn(stores, player);
				backup.backup(store, player);
			} catch (Throwable t) {
				failure = FactionsStores.collect(failure, t);
			}
		}
		// Transient caches are cleared even when a persistent store failed.
		for (FactionsStores.Transient state : FactionsStores.TRANSIENT) {
			try {
				state.forget().accept(server, player);
			} catch (Throwable t) {
				failure = FactionsStores.collect(failure, t);
			}
		}
		if (failure != null) {
			throw FactionsStores.rethrow(failure);
		}
	}
}
