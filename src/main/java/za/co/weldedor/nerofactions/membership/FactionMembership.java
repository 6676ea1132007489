/*
 * Applies join and leave requests against `FactionMembershipState` and returns an enum whose
 * translation key the caller formats. `join` refuses in a fixed order, and only a successful join
 * writes state and tells `RecordGates`. `leave` stores the cooldown deadline together with the
 * removal. After a removal it applies the standing penalty through `ReputationSources`, then tells
 * `RecordGates`. `clock` is the shared time base for cooldowns, decay and reputation.
 */
package za.co.weldedor.nerofactions.membership;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerofactions.reputation.ReputationSources;

/**
 * Joining and leaving factions. Leaving costs {@code SWITCH_PENALTY_POINTS} standing with that
 * faction and blocks every join for {@code JOIN_COOLDOWN_MINUTES}.
 */
public final class FactionMembership {
    /** Wall clock in epoch ms, the time base of cooldowns and decay; tests replace it. */
    public static LongSupplier clock = System::currentTimeMillis;

    /** Ordinals go over the wire as 1 + ordinal, so keep fewer than 99 constants. */
    public enum JoinResult {
        /**
         * For example, `ONE_FACTION_ONLY` gives the key
         * "message.nerofactions.join.one_faction_only".
         */
        JOINED, UNKNOWN_FACTION, ALREADY_MEMBER, ON_COOLDOWN, ONE_FACTION_ONLY;

        /** Formatted with one argument, the faction's display name. */
        public String translationKey() {
            return "message.nerofactions.join." + name().toLowerCase(Locale.ROOT);
        }
    }

    public enum LeaveResult {
        /**
         * For example, `NOT_MEMBER` gives the key "message.nerofactions.leave.not_member".
         */
        LEFT, NOT_MEMBER;

        /** Formatted with one argument, the faction's display name. */
        public String translationKey() {
            return "message.nerofactions.leave." + name().toLowerCase(Locale.ROOT);
        }
    }

    private FactionMembership() {
    }

    /** The player's factions in join order, the same set the membership store holds; never null. */
    public static Set<Identifier> membershipOf(MinecraftServer server, UUID player) {
        return FactionMembershipState.get(server).membershipsOf(player);
    }

    /**
     * Check order decides which refusal is reported. An unknown faction wins first, and an
     * existing member hears `ALREADY_MEMBER` even while on cooldown. Only the last two checks look
     * at cooldown and the single-faction rule.
     */
    public static JoinResult join(MinecraftServer server, UUID player, Identifier faction) {
        if (!FactionDefinitions.factionsForServer(server).containsKey(faction)) return JoinResult.UNKNOWN_FACTION;
        FactionMembershipState state = FactionMembershipState.get(server);
        Set<Identifier> current = state.membershipsOf(player);
        if (current.contains(faction)) return JoinResult.ALREADY_MEMBER;
        // The comparison is strict. After leaving at t=1,000,000 with a 5-minute cooldown, the
        // deadline is 1,300,000. A join at 1,299,999 is refused and one at 1,300,000 passes.
        if (clock.getAsLong() < state.cooldownUntil(player)) return JoinResult.ON_COOLDOWN;
        // With multiple factions allowed there is no cap on how many a player may hold.
        if (!current.isEmpty() && !NeroFactionsConfig.ALLOW_MULTIPLE_FACTIONS.get()) {
            return JoinResult.ONE_FACTION_ONLY;
        }
        state.join(player, faction);
        RecordGates.onJoined(server, player, faction);
        return JoinResult.JOINED;
    }

    /** A faction no longer defined can still be left. */
    public static LeaveResult leave(MinecraftServer server, UUID player, Identifier faction) {
        long minutes = NeroFactionsConfig.JOIN_COOLDOWN_MINUTES.get();
        // A cooldown of 0 or less stores 0 as the deadline, which `join`'s check never blocks. The
        // deadline is worked out before membership is known and passed to `leave` either way.
        long until = minutes > 0 ? clock.getAsLong() + minutes * 60_000L : 0L;
        // There is no lookup in the faction definitions, so removed factions can still be left.
        if (!FactionMembershipState.get(server).leave(player, faction, until)) return LeaveResult.NOT_MEMBER;
        int penalty = NeroFactionsConfig.SWITCH_PENALTY_POINTS.get();
        // A penalty of 0 or less skips the award. A configured 10 is applied as -10.
        if (penalty > 0) {
            ReputationSources.award(server, player, faction, ReputationSources.Source.LEAVE, -penalty);
        }
        RecordGates.onLeft(server, player, faction);
        return LeaveResult.LEFT;
    }
}
