package za.co.weldedor.nerofactions.reputation;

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
import za.co.weldedor.nerofactions.reputation.ReputationSources.Source;

@ExtendWith(FactionsTestServer.class)
class ReputationSourcesTest {
    private static final long DAY = 86_400_000L;
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID player = UUID.randomUUID();

    @Test
    void awardReturnsTheResultingStandingAndZeroChangesNothing() {
        FactionsTestServer.clockAt(DAY);
        assertEquals(12, ReputationSources.award(server, player, ALPHA, Source.QUEST, 12));
        assertEquals(20, ReputationSources.award(server, player, ALPHA, Source.TRADE, 8));
        UUID newcomer = UUID.randomUUID();
        assertEquals(0, ReputationSources.award(server, newcomer, BETA, Source.EVENT, 0));
        FactionReputationState state = FactionReputationState.get(server);
        assertEquals(20, state.getReputation(player, ALPHA));
        assertFalse(state.knownPlayers().contains(newcomer));
    }

    @Test
    void awardSettlesPendingDecayFirst() {
        FactionsTestServer.clockAt(DAY);
        ReputationSources.award(server, player, ALPHA, Source.QUEST, 20);
        FactionsTestServer.clockAt(6 * DAY);
        // Five days owed: 20 - 5 + 1.
        assertEquals(16, ReputationSources.award(server, player, ALPHA, Source.QUEST, 1));
    }
}
