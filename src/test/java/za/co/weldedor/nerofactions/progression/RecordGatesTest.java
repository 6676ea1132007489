/*
 * Drives RecordGates' hooks for outposts found, full armour sets worn, contracts completed, and
 * joining or leaving. It then checks the core's ProgressionGates and the changes that CoreEvents
 * reported. A static listener collects every change for the whole class into one list that is
 * never cleared. changes() counts only this test's random player and one gate, so entries left by
 * another test cannot skew the counts.
 */
package za.co.weldedor.nerofactions.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.progression.GateEvents;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

/** The record gates open once, through the core's gates, and report each change once. */
class RecordGatesTest {
	private static final List<GateEvents.GateChange> CHANGES = new CopyOnWriteArrayList<>();

	static {
		// Registered once when the class loads; registering per instance would add another
		// listener for every test and count each change several times.
		CoreEvents.onProgression(CHANGES::add);
	}

	private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
	private final UUID player = UUID.randomUUID();
	private final Identifier miners = Identifier.parse("nerofactions:miner_union");

	private long changes(Identifier gate) {
		// Gate changes name their target as the player's UUID string, so the comparison uses
		// player.toString().
		return CHANGES.stream().filter(c -> c.target().equals(player.toString()) && c.gate().equals(gate)).count();
	}

	@Test
	void eachRecordGateOpensOnceThoughItsRecordRepeats() {
		ServerPlayer online = new ServerPlayer(server.overworld(), player, "p");
		Identifier fullSet = Identifier.parse("nerofactions:full_set_miner_union");
		// Each record is reported twice to show that repeating it does not reopen its gate.
		for (int i = 0; i < 2; i++) {
			RecordGates.onOutpostFound(server, player);
			RecordGates.onFullSetWorn(online, miners);
		}
		// Nine contracts leave the ten-contract gate closed; ten opens it, and twelve keeps it
		// open without a second change.
		RecordGates.onContractCompleted(server, player, 9);
		assertFalse(ProgressionGates.isOpen(server, player, RecordGates.CONTRACTS_COMPLETED_10));
		RecordGates.onContractCompleted(server, player, 10);
		RecordGates.onContractCompleted(server, player, 12);
		assertTrue(ProgressionGates.isOpen(server, player, RecordGates.CONTRACTS_COMPLETED_10));
		// One change each: opened, and never opened again.
		assertEquals(1, changes(RecordGates.OUTPOST_FOUND));
		// The full-set gate id is built from full_set_ and the faction's path, here miner_union.
		assertEquals(1, changes(fullSet));
		assertEquals(1, changes(RecordGates.CONTRACTS_COMPLETED_10));
	}

	@Test
	void leavingClosesTheMemberGateAndKeepsSwornIn() {
		RecordGates.onJoined(server, player, miners);
		Identifier member = Identifier.parse("nerofactions:miner_union_member");
		assertTrue(ProgressionGates.isOpen(server, player, member));
		// Leaving closes only the member gate; SWORN_IN, opened by the join, stays open.
		RecordGates.onLeft(server, player, miners);
		assertFalse(ProgressionGates.isOpen(server, player, member));
		assertTrue(ProgressionGates.isOpen(server, player, RecordGates.SWORN_IN));
	}
}
