/*
 * Awards reputation through ReputationSources and SaleReputation against the server's state,
 * moving the test clock to make decay due. SaleReputation.matchingFactions is checked as a pure
 * function of the item id, its tags, the allowed factions and the faction definitions. onSale is
 * checked end to end, including that it does nothing until REPUTATION_PROVIDER is bound to a
 * server.
 */
package za.co.weldedor.nerofactions.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;
import static za.co.weldedor.nerofactions.FactionsTestServer.GAMMA;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.reputation.ReputationSources.Source;

/** Awards from the reputation sources, and from sales of a member's faction goods. */
@ExtendWith(FactionsTestServer.class)
class ReputationTest {
    private static final long DAY = 86_400_000L;
    private static final Identifier IRON = Identifier.parse("minecraft:iron_ingot");
    private static final Identifier OAK = Identifier.parse("minecraft:oak_log");
    private static final Identifier LOGS = Identifier.parse("minecraft:logs");
    private final MinecraftServer server = FactionsTestServer.create();

    @Test
    void aZeroAwardLeavesANewcomerUnrecorded() {
        UUID player = UUID.randomUUID();
        // award returns the resulting standing: 0 here. A zero award does not add the player to
        // the state.
        assertEquals(0, ReputationSources.award(server, player, BETA, Source.EVENT, 0));
        assertFalse(FactionReputationState.get(server).knownPlayers().contains(player));
    }

    @Test
    void anAwardSettlesPendingDecayFirst() {
        UUID player = UUID.randomUUID();
        // The first award is stamped one day in, so moving to day six leaves five whole days of
        // decay pending.
        FactionsTestServer.clockAt(DAY);
        ReputationSources.award(server, player, ALPHA, Source.QUEST, 20);
        FactionsTestServer.clockAt(6 * DAY);
        // Five days owed: 20 - 5 + 1.
        assertEquals(16, ReputationSources.award(server, player, ALPHA, Source.QUEST, 1));
    }

    @Test
    void matchesOwnFactionsByItemOrTagOncePerFaction() {
        var factions = FactionDefinitions.factionsForServer(server);
        Set<Identifier> all = Set.of(ALPHA, BETA, GAMMA);
        // Iron with no tags matches only ALPHA among the three allowed factions.
        assertEquals(List.of(ALPHA), SaleReputation.matchingFactions(IRON, Set.of(), all, factions));
        // The logs tag matches; alpha appears once even though both its modifiers could apply.
        assertEquals(List.of(ALPHA), SaleReputation.matchingFactions(OAK, Set.of(LOGS, IRON), all, factions));
        // Null tags are treated like an empty set rather than failing.
        assertEquals(List.of(ALPHA), SaleReputation.matchingFactions(IRON, null, all, factions));
        // With ALPHA left out of the allowed set, iron matches nothing, though it belongs to
        // ALPHA.
        assertEquals(List.of(), SaleReputation.matchingFactions(IRON, Set.of(), Set.of(BETA, GAMMA), factions));
        assertEquals(List.of(), SaleReputation.matchingFactions(OAK, Set.of(), all, factions));
        // A null item id gives an empty list rather than an exception.
        assertEquals(List.of(), SaleReputation.matchingFactions(null, Set.of(), all, factions));
    }

    @Test
    void onSaleAwardsTheBaseOnlyWithABoundServer() {
        UUID seller = UUID.randomUUID();
        // The seller joins straight through the state, so no join cooldown or gates are involved.
        FactionMembershipState.get(server).join(seller, ALPHA);
        SaleReputation.onSale(seller, IRON.toString(), 4);
        // Before the provider is bound there is no server to award on, so the sale leaves 0.
        assertEquals(0, FactionReputationState.get(server).getReputation(seller, ALPHA));

        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        // A count of 0 and an unparsable item id both award nothing.
        SaleReputation.onSale(seller, IRON.toString(), 0);
        SaleReputation.onSale(seller, "not an id", 4);
        SaleReputation.onSale(seller, IRON.toString(), 64);
        // Sixty-four iron ingots give 1 point, the base award, so the award does not scale with
        // the count sold.
        assertEquals(1, FactionReputationState.get(server).getReputation(seller, ALPHA));
    }
}
