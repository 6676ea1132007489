package za.co.weldedor.nerofactions.progression;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

/**
 * The progression gates the factions mod opens and closes for players.
 */
public final class RecordGates {
	/** Opened when a player joins a faction. */
	public static final Identifier SWORN_IN = id("sworn_in");

	/** Opened on a player's terminal trade. */
	public static final Identifier FIRST_TERMINAL_TRADE = id("first_terminal_trade");

	/** Opened once when a player finds an outpost. */
	public static final Identifier OUTPOST_FOUND = id("outpost_found");

	/** Opened once a player has completed {@link #CONTRACTS_FOR_GATE} contracts. */
	public static final Identifier CONTRACTS_COMPLETED_10 = id("contract_completed_10");

	/**
	 * A long, to compare directly with the completed-contract total.
	 */
	public static final long CONTRACTS_FOR_GATE = 10;

	/** Gate held while the player is a member of {@code faction}. */
	public static Identifier memberGate(Identifier faction) {
		// Keeps only the faction's path: "ns:miner_union" becomes
		// "nerofactions:miner_union_member". Factions with the same path in different namespaces
		// share one gate.
		return id(faction.getPath() + "_member");
	}

	public static Identifier fullSetGate(Identifier faction) {
		// Same path rule as memberGate, so "ns:void_cult" becomes
		// "nerofactions:full_set_void_cult".
		return id("full_set_" + faction.getPath());
	}

	private RecordGates() {
	}

	public static void onOutpostFound(MinecraftServer server, UUID player) {
		openOnce(server, player, OUTPOST_FOUND);
	}

	/** {@code completed} is the player's total number of completed contracts. */
	public static void onContractCompleted(MinecraftServer server, UUID player, long completed) {
		// Uses >= so a total that jumps past 10 still opens the gate. openOnce keeps later
		// completions from reopening it.
		if (completed >= CONTRACTS_FOR_GATE) {
			openOnce(server, player, CONTRACTS_COMPLETED_10);
		}
	}

	/** Opens the faction's full-set gate unless it is already open. */
	public static void onFullSetWorn(ServerPlayer player, Identifier faction) {
		if (player == null || faction == null) {
			return;
		}
		Identifier gate = fullSetGate(faction);
		try {
			// Checking first means an already-open gate is not written again.
			if (!ProgressionGates.isOpen(player, gate)) {
				ProgressionGates.open(player, gate);
			}
		} catch (RuntimeException e) {
			warn(gate, e);
		}
	}

	/** Opens both the sworn-in gate and the faction's member gate. */
	public static void onJoined(MinecraftServer server, UUID player, Identifier faction) {
		// SWORN_IN is opened on every join, not once.
		open(server, player, SWORN_IN);
		open(server, player, memberGate(faction));
	}

	/** Closes the faction's member gate; the sworn-in gate stays open. */
	public static void onLeft(MinecraftServer server, UUID player, Identifier faction) {
		// SWORN_IN is left untouched, so it stays open after leaving.
		close(server, player, memberGate(faction));
	}

	public static void onTerminalTrade(ServerPlayer player) {
		if (player == null) {
			return;
		}
		try {
			// No isOpen check here, so every trade calls open again.
			ProgressionGates.open(player, FIRST_TERMINAL_TRADE);
		} catch (RuntimeException e) {
			warn(FIRST_TERMINAL_TRADE, e);
		}
	}

	/**
	 * A null server or player is a silent no-op, and gate errors are logged instead of thrown.
	 */
	private static void open(MinecraftServer server, UUID player, Identifier gate) {
		if (server == null || player == null) {
			return;
		}
		try {
			ProgressionGates.open(server, player, gate);
		} catch (RuntimeException e) {
			warn(gate, e);
		}
	}

	private static void openOnce(MinecraftServer server, UUID player, Identifier gate) {
		if (server == null || player == null) {
			return;
		}
		try {
			if (!ProgressionGates.isOpen(server, player, gate)) {
				ProgressionGates.open(server, player, gate);
			}
		} catch (RuntimeException e) {
			warn(gate, e);
		}
	}

	private static void close(MinecraftServer server, UUID player, Identifier gate) {
		if (server == null || player == null) {
			return;
		}
		try {
			ProgressionGates.close(server, player, gate);
		} catch (RuntimeException e) {
			warn(gate, e);
		}
	}

	/** Gate write failures are logged rather than propagated to the caller. */
	private static void warn(Identifier gate, RuntimeException e) {
		NeroFactionsCommon.LOGGER.warn("[NeroFactions] Record gate {} could not be written.", gate, e);
	}

	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("nerofactions", path);
	}
}
