/*
 * Checks joining, leaving and the daily drift of standing toward zero, moving time with
 * FactionsTestServer.clockAt so that cooldowns and decay are measured in milliseconds of that
 * clock. JUnit makes a new instance for each test, so each one gets its own server from
 * FactionsTestServer.create() and a fresh random player id. Membership results come back as
 * JoinResult and LeaveResult values. Standing is read and seeded through FactionReputationState,
 * each change stamped with the time it happened. Decay is applied on demand through FactionDecay,
 * for one player or for every player at once.
 */
package za.co.weldedor.nerofactions.membership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.membership.FactionMembership.JoinResult;
import za.co.weldedor.nerofactions.membership.FactionMembership.LeaveResult;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

/**
 * Join and leave with the default settings (one faction, 60 minutes' cooldown, 50 points' penalty), and decay at
 * the default 1 point per whole day since the standing last changed, toward 0.
 */
@ExtendWith(FactionsTestServer.class)
class FactionMembershipTest {
    /**
     * One day in milliseconds, the unit that decay counts in whole steps.
     */
    private static final long DAY = 86_400_000L;
    /**
     * A starting instant five days into the clock; every later time is written relative to it, for
     * example T0 + 3 * DAY is 691,200,000 ms.
     */
    private static final long T0 = 5 * DAY;
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID player = UUID.randomUUID();

    @Test
    void joinRefusesUndefinedExistingAndSecondFaction() {
        FactionsTestServer.clockAt(T0);
        // Tried while the player is in no faction, so the only reason left to refuse is that
        // test:none is not a defined faction.
        assertEquals(JoinResult.UNKNOWN_FACTION, FactionMembership.join(server, player, Identifier.parse("test:none")));
        assertEquals(JoinResult.JOINED, FactionMembership.join(server, player, ALPHA));
        assertEquals(JoinResult.ALREADY_MEMBER, FactionMembership.join(server, player, ALPHA));
        // With the default limit of one faction, a second faction is refused while the first is
        // held, and the next line shows membership stayed at ALPHA alone.
        assertEquals(JoinResult.ONE_FACTION_ONLY, FactionMembership.join(server, player, BETA));
        // List.copyOf turns whatever collection membershipOf returns into a List, so equality is
        // checked against List.of(ALPHA).
        assertEquals(List.of(ALPHA), List.copyOf(FactionMembership.membershipOf(server, player)));
        // Joining also opens the faction's member gate in the core's progression gates, and
        // leaving closes it again further down.
        assertTrue(ProgressionGates.isOpen(server, player, RecordGates.memberGate(ALPHA)));
        assertTrue(FactionMembership.JoinResult.values().length < 99);
    }

    @Test
    void leaveRefusesNonMemberThenCostsStandingAndStartsCooldown() {
        FactionsTestServer.clockAt(T0);
        // Leaving before any join is refused as NOT_MEMBER and changes nothing.
        assertEquals(LeaveResult.NOT_MEMBER, FactionMembership.leave(server, player, ALPHA));
        FactionMembership.join(server, player, ALPHA);
        // The 120 points are stamped at T0, the same instant the leave happens, so no decay is
        // owed before the penalty applies.
        FactionReputationState.get(server).add(player, ALPHA, 120, T0);

        assertEquals(LeaveResult.LEFT, FactionMembership.leave(server, player, ALPHA));
        assertTrue(FactionMembership.membershipOf(server, player).isEmpty());
        // 120 minus the 50-point leave penalty gives 70.
        assertEquals(70, FactionReputationState.get(server).getReputation(player, ALPHA));
        // The cooldown ends 60 minutes, 3,600,000 ms, after the moment of leaving.
        assertEquals(T0 + 60 * 60_000L, FactionMembershipState.get(server).cooldownUntil(player));
        assertFalse(ProgressionGates.isOpen(server, player, RecordGates.memberGate(ALPHA)));

        // One millisecond short of the end is still on cooldown, and the cooldown holds for any
        // faction, not only the one that was left.
        FactionsTestServer.clockAt(T0 + 60 * 60_000L - 1);
        assertEquals(JoinResult.ON_COOLDOWN, FactionMembership.join(server, player, BETA));
        // At exactly cooldownUntil the join is accepted, so that value is the first instant a join
        // is allowed again.
        FactionsTestServer.clockAt(T0 + 60 * 60_000L);
        assertEquals(JoinResult.JOINED, FactionMembership.join(server, player, BETA));
    }

    @Test
    void wholeDaysMoveStandingTowardZeroAndKeepTheRemainder() {
        FactionReputationState state = FactionReputationState.get(server);
        // Positive and negative standings are seeded together to show that both move toward 0.
        state.add(player, ALPHA, 10, T0);
        state.add(player, BETA, -10, T0);
        // Three days less one millisecond holds only two whole days, so 10 becomes 8 and -10
        // becomes -8.
        FactionsTestServer.clockAt(T0 + 3 * DAY - 1);
        FactionDecay.apply(server, player);
        assertEquals(8, state.getReputation(player, ALPHA));
        assertEquals(-8, state.getReputation(player, BETA));
        // The same instant again owes nothing; the day left over is due one millisecond later.
        FactionDecay.apply(server, player);
        assertEquals(8, state.getReputation(player, ALPHA));
        FactionsTestServer.clockAt(T0 + 3 * DAY);
        FactionDecay.apply(server, player);
        // Seven rather than eight shows that the decay anchor moved forward by exactly the two
        // days applied. It did not move to the instant of applying, so the partial third day was
        // kept.
        assertEquals(7, state.getReputation(player, ALPHA));
    }

    @Test
    void decayReachesEveryPlayerAndStopsAtZero() {
        UUID other = UUID.randomUUID();
        FactionReputationState state = FactionReputationState.get(server);
        // Two points with thirty days owed must stop at 0 rather than reach -28, while 400 drops
        // by the full 30 to 370.
        state.add(player, ALPHA, 2, T0);
        state.add(other, ALPHA, 400, T0);
        FactionsTestServer.clockAt(T0 + 30 * DAY);
        // applyAll reaches every player the reputation state knows, not one named player.
        FactionDecay.applyAll(server);
        assertEquals(0, state.getReputation(player, ALPHA));
        // A player whose only standing decays to 0 is dropped from knownPlayers altogether.
        assertFalse(state.knownPlayers().contains(player));
        assertEquals(370, state.getReputation(other, ALPHA));
    }
}
