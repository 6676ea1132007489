package za.co.weldedor.nerofactions.content.faction;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * How a player may be served by an outpost host: refused when their standing
 * with the host is hostile ({@link #REFUSE_STANDING}), refused when they hold
 * trusted-or-higher standing with a member faction the host counts as an enemy
 * ({@link #REFUSE_RIVAL}), surcharged when they are merely a member of such a
 * faction ({@link #SURCHARGE}), and otherwise {@linkplain #OPEN open}.
 */
public enum FactionAccess {
    OPEN,
    SURCHARGE,
    REFUSE_STANDING,
    REFUSE_RIVAL;

    /** Whether the host refuses to sell to the player at all. */
    public boolean refusesService() {
        return this == REFUSE_STANDING || this == REFUSE_RIVAL;
    }

    /** Resolves the guest's membership data, then evaluates access. */
    public static FactionAccess evaluate(MinecraftServer server, UUID player,
                                         FactionDefinition host) {
        Map<Identifier, FactionDefinition> factions = FactionDefinitions.factionsForServer(server);
        Set<Identifier> memberships = FactionMembership.membershipOf(server, player);
        return evaluate(host, memberships, factions,
                id -> ReputationApi.getReputation(player, id),
                NeroFactionsConfig.HOSTILE_BELOW_STANDING.get());
    }

    static FactionAccess evaluate(FactionDefinition host,
                                  Iterable<Identifier> memberships,
                                  Map<Identifier, FactionDefinition> factions,
                                  ToIntFunction<Identifier> standing,
                                  int hostileBelow) {
        // Host standing is checked before any membership, so a hostile player gets REFUSE_STANDING
        // even if a rival membership would also refuse them.
        if (FactionTiers.isHostile(standing.applyAsInt(host.id()), hostileBelow)) {
            return REFUSE_STANDING;
        }
        var access = OPEN;
        // An empty membership set leaves OPEN. Ids missing from the faction map, or not among the
        // host's enemies, are skipped. Because MEMBER only sets SURCHARGE and never overrides a
        // refusal, the order of memberships does not change the result.
        for (var member : memberships) {
            var rival = factions.get(member);
            if (rival == null || !host.enemies().contains(member)) {
                continue;
            }
            var tier = FactionTiers.tierOf(rival, standing.applyAsInt(member));
            // Depends on FactionTier's declaration order: every tier declared at or after TRUSTED
            // refuses, so reordering that enum changes who is refused.
            if (tier.ordinal() >= FactionTier.TRUSTED.ordinal()) {
                return REFUSE_RIVAL;
            }
            if (tier == FactionTier.MEMBER) {
                access = SURCHARGE;
            }
        }
        return access;
    }
}
