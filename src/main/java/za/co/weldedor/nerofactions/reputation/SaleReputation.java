package za.co.weldedor.nerofactions.reputation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.TradeModifier;
import za.co.weldedor.nerofactions.membership.FactionMembership;

/**
 * Awards the seller trade reputation with each of their factions whose trade speciality covers
 * the sold item.
 */
public final class SaleReputation {

    private SaleReputation() {
    }

    /**
     * Reward the seller for a completed sale. Errors are logged and swallowed.
     *
     * @param seller    uuid of the seller
     * @param itemId    sold item id
     * @param quantity  amount sold; nothing is awarded unless it is positive
     */
    public static void onSale(final UUID seller, final String itemId, final long quantity) {
        try {
            final int base = NeroFactionsConfig.SALE_AWARD_BASE.get();
            // The config is read first: a base of zero or less turns sale rewards off before any
            // server or membership lookup.
            if (base <= 0 || seller == null || itemId == null || quantity <= 0L) {
                return;
            }
            final MinecraftServer server = NeroFactionsCommon.REPUTATION_PROVIDER.boundServer();
            // tryParse returns null for a malformed id, so a bad item string stops here instead of
            // throwing.
            final Identifier item = Identifier.tryParse(itemId);
            // Without a bound server there is no membership or faction data to consult.
            if (server == null || item == null) {
                return;
            }
            final Set<Identifier> memberships = FactionMembership.membershipOf(server, seller);
            if (memberships.isEmpty()) {
                return;
            }
            // Each matched faction gets the full base amount; quantity only gates the award and
            // never scales it.
            final List<Identifier> matched =
                    matchingFactions(item, itemTags(item), memberships, FactionDefinitions.factionsForServer(server));
            for (final Identifier faction : matched) {
                ReputationSources.award(
                        server, seller, faction, ReputationSources.Source.TRADE, base);
            }
        } catch (final RuntimeException e) {
            // Logged at debug level so a failed reward never interrupts the sale that triggered
            // it.
            NeroFactionsCommon.LOGGER.debug("[NeroFactions] Sale reputation skipped after an error.", e);
        }
    }

    /**
     * The factions a sale should reward: the seller's factions that declare the sold item or one of
     * its item tags as their speciality. Pure and platform-free.
     *
     * @param item       sold item id
     * @param itemTags   the item's tag ids
     * @param memberships the seller's factions
     * @param factions   every known faction
     * @return matching faction ids
     */
    public static List<Identifier> matchingFactions(
            final Identifier item,
            final Set<Identifier> itemTags,
            final Set<Identifier> memberships,
            final Map<Identifier, FactionDefinition> factions) {
        final List<Identifier> out = new ArrayList<>();
        if (item == null || memberships == null || factions == null) {
            return out;
        }
        for (final FactionDefinition faction : factions.values()) {
            // Only factions the seller belongs to can be rewarded.
            if (!memberships.contains(faction.id())) {
                continue;
            }
            for (final TradeModifier modifier : faction.trade()) {
                final Identifier speciality = modifier.tag();
                // A modifier without a tag names no speciality and cannot match.
                if (speciality == null) {
                    continue;
                }
                // && binds before ||, so a null tag set still allows a direct item-id match.
                if (speciality.equals(item) || itemTags != null && itemTags.contains(speciality)) {
                    out.add(faction.id());
                    // Stop at the first matching modifier so each faction appears at most once.
                    break;
                }
            }
        }
        return out;
    }

    private static Set<Identifier> itemTags(final Identifier item) {
        // An id missing from the item registry yields an empty tag set, leaving only a direct id
        // match possible.
        return BuiltInRegistries.ITEM
                .get(item)
                .map(holder -> holder.tags().map(TagKey::location).collect(Collectors.toSet()))
                .orElse(Set.of());
    }
}
