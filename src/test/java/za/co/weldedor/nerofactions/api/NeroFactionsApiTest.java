/*
 * Checks the public faction API against a fresh server per test. awardEvent must return 0 and
 * change nothing for each of these: an unbound server, null arguments, a zero or oversized amount,
 * an unknown faction or a call from another thread. For a valid call it must return the amount
 * awarded. The read views must reflect the test pack and give empty or zero results for nulls and
 * unknown ids.
 */
package za.co.weldedor.nerofactions.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;

@ExtendWith(FactionsTestServer.class)
class NeroFactionsApiTest {
    private static final Identifier REASON = Identifier.parse("test:festival");
    private static final Identifier UNKNOWN = Identifier.parse("test:none");
    /**
     * JUnit makes a new instance for each test method by default, so every test gets its own
     * server and random player.
     */
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID player = UUID.randomUUID();

    @Test
    void awardEventRejectsEveryBadCallWithZero() throws InterruptedException {
        // Runs before bind(server) on the next line, so this call sees no bound server.
        assertEquals(0, NeroFactionsApi.awardEvent(server, player, ALPHA, 5, REASON), "unbound server");
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        assertEquals(0, NeroFactionsApi.awardEvent(null, player, ALPHA, 5, REASON));
        assertEquals(0, NeroFactionsApi.awardEvent(server, null, ALPHA, 5, REASON));
        assertEquals(0, NeroFactionsApi.awardEvent(server, player, null, 5, REASON));
        assertEquals(0, NeroFactionsApi.awardEvent(server, player, ALPHA, 5, null));
        assertEquals(0, NeroFactionsApi.awardEvent(server, player, ALPHA, 0, REASON));
        // 1_000_001 is refused while 1_000_000 succeeds below, so the largest accepted amount is
        // exactly one million.
        assertEquals(0, NeroFactionsApi.awardEvent(server, player, ALPHA, 1_000_001, REASON));
        assertEquals(0, NeroFactionsApi.awardEvent(server, player, UNKNOWN, 5, REASON));
        // Starts at -1 so that a thread which never set a value cannot pass as 0.
        AtomicInteger offThread = new AtomicInteger(-1);
        // join makes the other thread finish, and its result visible, before the assertion reads
        // it.
        Thread other = new Thread(() -> offThread.set(NeroFactionsApi.awardEvent(server, player, ALPHA, 5, REASON)));
        other.start();
        other.join();
        assertEquals(0, offThread.get());
        // Still 0, showing none of the refused calls wrote any standing.
        assertEquals(0, NeroFactionsApi.standing(server, player, ALPHA));

        assertEquals(1_000_000, NeroFactionsApi.awardEvent(server, player, ALPHA, 1_000_000, REASON));
        // The award lands in the same store the core provider reads, so getReputation reports it.
        assertEquals(1_000_000, NeroFactionsCommon.REPUTATION_PROVIDER.getReputation(player, ALPHA));
    }

    @Test
    void viewsReadTheServerAndGuardNulls() {
        FactionView alpha = NeroFactionsApi.factions(server).get(ALPHA);
        assertEquals("Alpha", alpha.displayName());
        assertEquals(List.of(BETA), alpha.enemies());
        // Index 2 is member at 300, after outsider at 0 and associate at 100, so tiers come in
        // threshold order.
        assertEquals(new FactionTierView("member", 300), alpha.tiers().get(2));
        assertTrue(NeroFactionsApi.factions(null).isEmpty());
        assertTrue(NeroFactionsApi.membershipOf(server, null).isEmpty());
        assertEquals(0, NeroFactionsApi.standing(server, player, UNKNOWN));
        assertEquals(Optional.empty(), NeroFactionsApi.tierOf(server, player, UNKNOWN));
        // Enmity is one-way: beta does not count alpha as an enemy.
        assertFalse(NeroFactionsApi.isEnemy(server, BETA, ALPHA));
        // An id with no definition is never an enemy.
        assertFalse(NeroFactionsApi.isEnemy(server, ALPHA, UNKNOWN));
    }
}
