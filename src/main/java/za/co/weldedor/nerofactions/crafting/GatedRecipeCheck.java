/*
 * Decides whether a player's standing with a faction is high enough for a tier-gated recipe, item
 * or block.
 */
package za.co.weldedor.nerofactions.crafting;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;

/** The standing gate shared by faction recipes, items and blocks. */
public final class GatedRecipeCheck {
    private GatedRecipeCheck() {
    }

    /**
     * True when {@code standing} reaches {@code required} with {@code faction}; false when the
     * faction is not defined (null). Matches the client's {@code tier >= required.ordinal()}.
     */
    public static boolean standingMet(FactionDefinition faction, int standing, FactionTier required) {
        // A null faction short-circuits before tierOf, which would otherwise dereference it. For
        // example, a standing that reaches MEMBER meets ASSOCIATE or MEMBER but not TRUSTED.
        return faction != null && FactionTiers.tierOf(faction, standing).ordinal() >= required.ordinal();
    }
}
