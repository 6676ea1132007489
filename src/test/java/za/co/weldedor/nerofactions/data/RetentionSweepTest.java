/*
 * Tests the retention sweep that erases players not seen within a number of days. Each test sets
 * lastSeen times in FactionMembershipState, calls RetentionSweep.tick with a time and a retention
 * length in days, then checks which players remain. The sweep keeps state across calls, so reset()
 * clears it after each test through onServerStopped.
 */
package za.co.weldedor.nerofactions.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.FactionsTestServer;

/** Retention at 30 days: unseen players are erased, online ones and first sightings are kept. */
class RetentionSweepTest {
    /**
     * One day in milliseconds, the unit in which tick's time argument is given here.
     */
    private static final long DAY = 86_400_000L;
    private final MinecraftServer server = FactionsTestServer.create();

    @AfterEach
    void reset() {
        RetentionSweep.onServerStopped();
    }

    @Test
    void erasesPlayersUnseenForTheRetentionPeriod() {
        UUID gone = UUID.randomUUID();
        UUID online = UUID.randomUUID();
        UUID unseen = UUID.randomUUID();
        FactionMembershipState seen = FactionMembershipState.get(server);
        seen.join(gone, ALPHA);
        // Last seen at day 1, so at day 31 the gap is exactly 30 days, and that is enough to be
        // erased.
        seen.markSeen(gone, DAY);
        seen.markSeen(online, DAY);
        FactionsTestServer.online(server, online);
        // Known only to the workbench store, with no lastSeen entry.
        WorkbenchAccess.get(server).claim(UUID.randomUUID(), unseen);

        RetentionSweep.tick(server, 31 * DAY, 30);
        assertFalse(seen.knownPlayers().contains(gone));
        assertTrue(seen.membershipsOf(gone).isEmpty());
        // Online players are not erased, and their lastSeen is moved to the pass time.
        assertEquals(31 * DAY, seen.lastSeen(online));
        // A player first found by this pass starts counting now.
        assertEquals(31 * DAY, seen.lastSeen(unseen));
        assertTrue(WorkbenchAccess.get(server).knownPlayers().contains(unseen));
    }

    @Test
    void passRunsAtMostHourlyAndNotAtAllWhenOff() {
        UUID player = UUID.randomUUID();
        FactionMembershipState seen = FactionMembershipState.get(server);
        seen.markSeen(player, DAY);
        // Retention 0 disables the sweep and must not start the hourly clock, or the next call at
        // the same time would be skipped.
        RetentionSweep.tick(server, 2 * DAY, 0);
        RetentionSweep.tick(server, 2 * DAY, 1);
        assertTrue(seen.knownPlayers().isEmpty());

        seen.markSeen(player, DAY);
        long halfHourLater = 2 * DAY + 1_800_000L;
        // Half an hour after the last pass this tick does nothing, though the player is now a day
        // past due.
        RetentionSweep.tick(server, halfHourLater, 1);
        assertTrue(seen.knownPlayers().contains(player));
        // Clearing the sweep state lets a pass run again at once.
        RetentionSweep.onServerStopped();
        RetentionSweep.tick(server, halfHourLater, 1);
        assertFalse(seen.knownPlayers().contains(player));
    }
}
