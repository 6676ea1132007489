/*
 * Settles pending standing decay through `FactionReputationState.decay`, either for every player
 * with a stored standing or for one player. It pushes the new standing to the client only when
 * decay changed something. Time comes from `FactionMembership.clock`, the same clock
 * `ReputationSources.award` uses, so decay and awards agree on what "now" is.
 */
package za.co.weldedor.nerofactions.membership;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.network.StandingSync;

/**
 * Standing decay: each standing moves toward 0 by {@code DECAY_POINTS_PER_DAY} for every whole
 * day since it last changed (off at 0). Decay is lazy: it is worked out when asked for, so
 * running it twice at the same instant changes nothing the second time.
 */
public final class FactionDecay {
    private FactionDecay() {
    }

    /** Every player with a stored standing; the ticker calls this at most once a minute. */
    public static void applyAll(MinecraftServer server) {
        // Walks every known player, not just online ones, so standing also settles for players who
        // are away.
        for (UUID player : FactionReputationState.get(server).knownPlayers()) {
            apply(server, player);
        }
    }

    /** One player's pending decay; the client's standing is resent when it changed. */
    public static void apply(MinecraftServer server, UUID player) {
        // `decay` returns whether anything changed, so a tick with nothing owed sends no packet.
        // For example, at 2 points a day, a standing of 10 untouched for 3.5 days becomes 4,
        // counting three whole days.
        if (FactionReputationState.get(server).decay(
                player, FactionMembership.clock.getAsLong(), NeroFactionsConfig.DECAY_POINTS_PER_DAY.get())) {
            StandingSync.send(server, player);
        }
    }
}
