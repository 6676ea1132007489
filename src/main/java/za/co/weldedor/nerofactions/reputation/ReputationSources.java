/*
 * Routes every standing change through `award`. `award` first settles pending decay, then adds the
 * amount in `FactionReputationState`, then resyncs the client when anything moved. A guard kill is
 * a fixed award of -25 with the host faction.
 */
package za.co.weldedor.nerofactions.reputation;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.network.StandingSync;

/** The one way standing changes: every gain or loss goes through {@link #award}. */
public final class ReputationSources {
    /** Standing lost with the host faction for killing one of its outpost guards. */
    public static final int GUARD_KILL_PENALTY = 25;

    /** What earned or cost the standing. */
    public enum Source { QUEST, TRADE, EVENT, GUARD_KILL, LEAVE }

    private ReputationSources() {
    }

    /**
     * Adds {@code amount} (negative takes standing away, 0 changes nothing) after any pending
     * decay, resends an online player's standing and returns the resulting standing.
     */
    public static int award(MinecraftServer server, UUID player, Identifier faction, Source source, int amount) {
        FactionReputationState state = FactionReputationState.get(server);
        // One timestamp serves both the decay and the add, so decay is settled up to exactly the
        // instant the change restarts the decay clock.
        long now = FactionMembership.clock.getAsLong();
        // Decay is settled first: the change restarts the decay clock, which would otherwise
        // forgive the days already owed.
        boolean decayed = state.decay(player, now, NeroFactionsConfig.DECAY_POINTS_PER_DAY.get());
        int standing = state.add(player, faction, amount, now);
        // Sends when decay or the award changed something. An award of 0 with no decay owed sends
        // nothing, but still returns the current standing.
        if (decayed || amount != 0) StandingSync.send(server, player);
        return standing;
    }

    /** Killing an outpost guard costs {@link #GUARD_KILL_PENALTY} standing with its host. */
    public static int awardGuardKill(MinecraftServer server, UUID killer, FactionDefinition host) {
        // For example, a standing of 30 with no decay owed drops to 5.
        return award(server, killer, host.id(), Source.GUARD_KILL, -GUARD_KILL_PENALTY);
    }
}
