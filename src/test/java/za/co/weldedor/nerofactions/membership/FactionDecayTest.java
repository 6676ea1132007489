package za.co.weldedor.nerofactions.membership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.data.FactionReputationState;

/** Decay at the default 1 point per whole day since the standing last changed, toward 0. */
@ExtendWith(FactionsTestServer.class)
class FactionDecayTest {
    private static final long DAY = 86_400_000L;
    private static final long T0 = 5 * DAY;
    private final MinecraftServer server = FactionsTestServer.create();

    @Test
    void wholeDaysMoveStandingTowardZeroAndKeepTheRemainder() {
        UUID player = UUID.randomUUID();
        FactionReputationState state = FactionReputationState.get(server);
        state.add(player, ALPHA, 10, T0);
        state.add(player, BETA, -10, T0);

        FactionsTestServer.clockAt(T0 + 3 * DAY - 1);
        FactionDecay.apply(server, player);
        assertEquals(8, state.getReputation(player, ALPHA));
        assertEquals(-8, state.getReputation(player, BETA));
        // The same instant again owes nothing; the day left over is due one millisecond later.
        FactionDecay.apply(server, player);
        assertEquals(8, state.getReputation(player, ALPHA));
        FactionsTestServer.clockAt(T0 + 3 * DAY);
        FactionDecay.apply(server, player);
        assertEquals(7, state.getReputation(player, ALPHA));
        assertEquals(-7, state.getReputation(player, BETA));
    }

    @Test
    void applyAllReachesEveryPlayerAndStopsAtZero() {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        FactionReputationState state = FactionReputationState.get(server);
        state.add(first, ALPHA, 2, T0);
        state.add(second, ALPHA, 400, T0);

        FactionsTestServer.clockAt(T0 + 30 * DAY);
        FactionDecay.applyAll(server);
        assertEquals(0, state.getReputation(first, ALPHA));
        assertFalse(state.knownPlayers().contains(first));
        assertEquals(370, state.getReputation(second, ALPHA));
    }
}
