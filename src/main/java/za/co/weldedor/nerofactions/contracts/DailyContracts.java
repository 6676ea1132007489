/*
 * Picks up to three contracts for one player, faction and day by weighted draws without
 * replacement. Candidates are the pool entries of that faction whose tier range contains the given
 * tier. The same arguments always give the same list, because both the candidate order and the
 * random stream depend only on them.
 */
package za.co.weldedor.nerofactions.contracts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.resources.Identifier;

/**
 * Pure deterministic weighted selection of up to three daily contracts, seeded by the world seed,
 * day, player UUID and faction.
 */
public final class DailyContracts {
    private DailyContracts() {}

    public static List<ContractDefinition> roll(
            List<ContractDefinition> pool, long seed, long day, UUID player, Identifier faction, int tier) {
        // Sorting by id makes the result independent of the pool's order.
        ArrayList<ContractDefinition> eligible = new ArrayList<>(pool.stream()
                .filter(c -> c.faction().equals(faction)
                        && tier >= c.minTier()
                        && tier <= c.maxTier())
                .sorted(Comparator.comparing(ContractDefinition::id))
                .toList());
        // Each seed part is scrambled by mix before combining; the least significant UUID bits are
        // also rotated so they do not line up with the most significant ones.
        Random random = new Random(mix(seed)
                ^ mix(day)
                ^ mix(player.getMostSignificantBits())
                ^ Long.rotateLeft(mix(player.getLeastSignificantBits()), 17)
                ^ mix(faction.toString().hashCode()));
        ArrayList<ContractDefinition> result = new ArrayList<>();
        while (!eligible.isEmpty() && result.size() < 3) {
            int total = eligible.stream()
                    .mapToInt(ContractDefinition::weight)
                    .sum();
            // Random.nextInt needs a positive total. For example, weights 5, 3 and 2 give a total
            // of 10; a draw of 6 passes the first (6-5=1) and lands in the second (1-3<0), which
            // is then removed so it cannot be drawn again.
            int draw = random.nextInt(total);
            for (int i = 0; i < eligible.size(); i++) {
                draw -= eligible.get(i).weight();
                if (draw < 0) {
                    result.add(eligible.remove(i));
                    break;
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Bit-scrambling step applied to each seed component.
     */
    private static long mix(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58_476D_1CE4_E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D0_49BB_1331_11EBL;
        return value ^ (value >>> 31);
    }
}
