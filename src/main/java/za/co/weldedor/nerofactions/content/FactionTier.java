/*
 * Ranks a player's standing with a faction from lowest to highest; tier checks elsewhere compare
 * these ordinals.
 */
package za.co.weldedor.nerofactions.content;

import java.util.Locale;

/**
 * Standing tiers of a faction, lowest first. Ordinals go over the wire and are compared, so the
 * order must not change.
 */
public enum FactionTier {
    OUTSIDER,
    ASSOCIATE,
    MEMBER,
    TRUSTED,
    INNER_CIRCLE;

    /** The key in faction JSON and the suffix of {@code tier.nerofactions.<name>}, e.g. "inner_circle". */
    public String jsonName() {
        // Locale.ROOT keeps the lowercasing the same on every server, so INNER_CIRCLE always
        // becomes inner_circle.
        return name().toLowerCase(Locale.ROOT);
    }
}
