package za.co.weldedor.nerofactions.content.faction.voidcult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * The void rite's {@code +0.75} reach boon, applied as an attribute modifier
 * with a fixed, name-derived id so it is added at most once and can be
 * removed again by that id.
 */
public final class LegacyVoidReach {
    public static final double BONUS = 0.75;
    /**
     * nameUUIDFromBytes yields the same id on every run, so a modifier added earlier can still be
     * removed by it.
     */
    private static final AttributeModifier REACH = new AttributeModifier(
            UUID.nameUUIDFromBytes("nerofactions:void_rite_reach".getBytes(StandardCharsets.UTF_8)),
            "nerofactions:void_rite_reach",
            BONUS,
            AttributeModifier.Operation.ADDITION);

    private LegacyVoidReach() {}

    public static void update(AttributeInstance range, boolean active) {
        // A missing attribute is ignored.
        if (range == null) return;
        if (active) {
            // The add happens only when this check fails, so repeated active calls keep a single
            // copy.
            if (!range.m_22109_(REACH)) {
                range.m_22118_(REACH);
            }
        } else {
            range.m_22120_(REACH.m_22209_());
        }
    }
}
