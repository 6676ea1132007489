package za.co.weldedor.nerofactions.content.faction.salvagers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/** Pure helpers for the extra container loot granted to salvagers. */
public final class SalvagerLoot {

    private SalvagerLoot() {}

    /** One extra roll for an active salvager on the first open. */
    public static int extraRolls(boolean activeSalvager, boolean firstOpen) {
        return activeSalvager && firstOpen ? 1 : 0;
    }

    /** Offsets the loot seed so the extra roll differs from the container's own roll. */
    public static long extraSeed(long lootSeed) {
        // At Long.MAX_VALUE this wraps to Long.MIN_VALUE.
        return lootSeed + 1L;
    }

    /**
     * Assigns non-empty extras, in order, to the first empty slots; extras that don't fit are left out.
     */
    public static <T> Map<Integer, T> placements(int size, IntPredicate slotEmpty, Predicate<T> isEmpty,
                                                  List<T> extras) {
        Map<Integer, T> placed = new LinkedHashMap<>();
        int slot = 0;
        for (T extra : extras) {
            // Empty extras are skipped without taking a slot.
            if (isEmpty.test(extra)) continue;
            while (slot < size && !slotEmpty.test(slot)) slot++;
            // The slot index only moves forward, so no slot is filled twice. Extras left once
            // slots run out are dropped.
            if (slot >= size) break;
            placed.put(slot++, extra);
        }
        return placed;
    }
}
