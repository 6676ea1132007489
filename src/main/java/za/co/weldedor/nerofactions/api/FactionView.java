/*
 * Record carrying one faction's id, display name, theme, tier views and enemy ids.
 */
package za.co.weldedor.nerofactions.api;

import java.util.List;

import net.minecraft.resources.Identifier;

/** Immutable snapshot of one registered faction. */
public record FactionView(
        Identifier id,
        String displayName,
        String theme,
        List<FactionTierView> tiers,
        List<Identifier> enemies) {
    /**
     * List.copyOf makes both lists unmodifiable and independent of the caller's lists.
     */
    public FactionView {
        tiers = List.copyOf(tiers);
        enemies = List.copyOf(enemies);
    }
}
