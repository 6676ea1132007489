package za.co.weldedor.nerofactions.content;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** A faction with thresholds 0, 100, 300, 700 and 1500, built without the codec. */
public final class TestFactions {
    private TestFactions() {
    }

    public static FactionDefinition tiered() {
        Map<FactionTier, Integer> thresholds = new EnumMap<>(FactionTier.class);
        int[] values = {0, 100, 300, 700, 1500};
        for (FactionTier tier : FactionTier.values()) {
            thresholds.put(tier, values[tier.ordinal()]);
        }
        return new FactionDefinition(Identifier.parse("test:tiered"), "Tiered", "theme", "motto", "#123456",
                Identifier.parse("minecraft:stone"), "", List.of(), thresholds, Map.of(), List.of());
    }
}
