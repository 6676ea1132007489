/*
 * Exposes faction data and reputation to other code through static methods that take a
 * MinecraftServer. Each public method turns the server into an Access, then hands it to a
 * package-private method that runs its checks against the Access interface alone. The Access
 * captures that server's faction definitions and delegates membership, standing and awards to the
 * membership, reputation-state and reputation-source classes. Reads answer empty, zero or false
 * for null arguments or an unregistered faction. The award path also requires the server thread
 * and the server the reputation provider is bound to.
 */
package za.co.weldedor.nerofactions.api;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.reputation.ReputationSources;

/**
 * Public API. Mutation methods only act on the server thread;
 * read-only methods return immutable values that remain valid after return.
 */
public final class NeroFactionsApi {
    private NeroFactionsApi() {
    }

    public static Map<Identifier, FactionView> factions(MinecraftServer server) {
        return factionViews(access(server));
    }

    /**
     * Builds one view per registered faction; a null Access yields an empty map, and the result is
     * an unmodifiable copy that callers cannot alter.
     */
    static Map<Identifier, FactionView> factionViews(Access access) {
        if (access == null) return Map.of();
        Map<Identifier, FactionView> result = new LinkedHashMap<>();
        access.factions().forEach((id, faction) -> result.put(id, view(faction)));
        return Map.copyOf(result);
    }

    /**
     * Emits one tier view per FactionTier constant, in declaration order, so every faction reports
     * every tier; a tier with no threshold is reported as 0.
     */
    static FactionView view(FactionDefinition faction) {
        return new FactionView(
                faction.id(),
                faction.displayName(),
                faction.theme(),
                Arrays.stream(FactionTier.values())
                        .map(tier -> new FactionTierView(
                                tier.jsonName(),
                                faction.threshold(tier) == null
                                        ? 0
                                        : faction.threshold(tier)))
                        .toList(),
                faction.enemies());
    }

    public static Set<Identifier> membershipOf(MinecraftServer server, UUID player) {
        // A null player skips building an Access entirely, and the null Access then yields the
        // empty set.
        return membershipView(player == null ? null : access(server), player);
    }

    static Set<Identifier> membershipView(Access access, UUID player) {
        // Copying gives the caller an unmodifiable set rather than the one the membership lookup
        // returned.
        return access == null || player == null ? Set.of() : Set.copyOf(access.membership(player));
    }

    public static int standing(MinecraftServer server, UUID player, Identifier factionId) {
        return standingValue(player == null || factionId == null ? null : access(server), player, factionId);
    }

    /**
     * An unregistered faction reads as 0 without consulting the reputation state, so unknown ids
     * never reach it.
     */
    static int standingValue(Access access, UUID player, Identifier factionId) {
        return access == null
                || player == null
                || factionId == null
                || !access.factions().containsKey(factionId)
                        ? 0
                        : access.standing(player, factionId);
    }

    public static Optional<FactionTierView> tierOf(
            MinecraftServer server, UUID player, Identifier factionId) {
        return tierView(player == null || factionId == null ? null : access(server), player, factionId);
    }

    static Optional<FactionTierView> tierView(Access access, UUID player, Identifier factionId) {
        if (access == null || player == null || factionId == null) return Optional.empty();
        FactionDefinition faction = access.factions().get(factionId);
        if (faction == null) return Optional.empty();
        // The tier is derived from the same value standingValue reports, so standing and tierOf
        // agree for a player.
        FactionTier tier = FactionTiers.tierOf(faction, standingValue(access, player, factionId));
        return Optional.of(new FactionTierView(tier.jsonName(), faction.threshold(tier)));
    }

    public static boolean isEnemy(
            MinecraftServer server, Identifier factionA, Identifier factionB) {
        return enemies(factionA == null || factionB == null ? null : access(server), factionA, factionB);
    }

    /**
     * The check is one-way: only factionA's enemy list is consulted, and factionB must be
     * registered. If A lists B but B does not list A, enemies(A, B) is true and enemies(B, A) is
     * false.
     */
    static boolean enemies(Access access, Identifier factionA, Identifier factionB) {
        if (access == null
                || factionA == null
                || factionB == null
                || !access.factions().containsKey(factionB)) return false;
        FactionDefinition faction = access.factions().get(factionA);
        return faction != null && faction.enemies().contains(factionB);
    }

    public static int awardEvent(
            MinecraftServer server, UUID player, Identifier factionId, int amount, Identifier reasonId) {
        // Rejects calls made off the server thread and calls for a server other than the one the
        // reputation provider is bound to. It also rejects amounts outside 1 to 1,000,000; every
        // rejection returns 0.
        if (server == null
                || player == null
                || factionId == null
                || reasonId == null
                || amount <= 0
                || amount > 1_000_000
                || !server.isSameThread()
                || NeroFactionsCommon.REPUTATION_PROVIDER.boundServer() != server) return 0;
        return award(access(server), player, factionId, amount, reasonId);
    }

    static int award(Access access, UUID player, Identifier factionId,
            int amount, Identifier reasonId) {
        // Repeats the argument limits so callers passing any Access get the same checks, and
        // additionally requires the faction to be registered.
        if (access == null
                || player == null
                || factionId == null
                || reasonId == null
                || amount <= 0
                || amount > 1_000_000
                || !access.factions().containsKey(factionId)) return 0;
        return access.awardEvent(player, factionId, amount);
    }

    /**
     * Faction definitions are read once when the Access is built; membership, reputation and
     * awards are looked up on each call.
     */
    private static Access access(MinecraftServer server) {
        if (server == null) return null;
        Map<Identifier, FactionDefinition> definitions =
                FactionDefinitions.factionsForServer(server);
        return new Access() {
            @Override
            public Map<Identifier, FactionDefinition> factions() {
                return definitions;
            }

            @Override
            public Set<Identifier> membership(UUID player) {
                return FactionMembership.membershipOf(server, player);
            }

            @Override
            public int standing(UUID player, Identifier faction) {
                return FactionReputationState.get(server).getReputation(player, faction);
            }

            @Override
            public int awardEvent(UUID player, Identifier faction, int amount) {
                // Every award made through this API is recorded under the EVENT source.
                return ReputationSources.award(
                        server, player, faction, ReputationSources.Source.EVENT, amount);
            }
        };
    }

    /**
     * Boundary between the API's checks and the server-backed lookups; the package-private methods
     * use only these four calls.
     */
    interface Access {
        Map<Identifier, FactionDefinition> factions();

        Set<Identifier> membership(UUID player);

        int standing(UUID player, Identifier faction);

        int awardEvent(UUID player, Identifier faction, int amount);
    }
}
