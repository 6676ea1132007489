/*
 * Tests the daily contract roll and a contract definition's JSON codec and problem() check. The
 * roll tests build small pools through contract(), which varies only id, faction, tier band and
 * weight, and compare what DailyContracts.roll offers a player of a given tier. The codec tests
 * merge one bad field at a time into the BASE JSON and expect a parse error.
 */
package za.co.weldedor.nerofactions.contracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** A contract definition's codec bounds and {@code problem()}, and the daily roll over a pool of them. */
class DailyContractsTest {
    private static final Identifier GUILD = Identifier.parse("nerofactions:space_guild");
    private static final UUID PLAYER = UUID.fromString("00000000-0000-0000-0000-000000000001");
    /**
     * Omits id, credits, item, weight and the tier fields, so parsing it exercises the codec's
     * defaults; count 8 and reputation 5 lie inside the bounds.
     */
    private static final String BASE =
            "{\"faction\":\"nerofactions:miner_union\",\"type\":\"deliver\",\"target\":\"minecraft:coal\",\"count\":8,\"reputation\":5}";

    /**
     * Every helper contract is a kill contract on minecraft:zombie. The other positional values
     * stay fixed, so pool entries differ only by id, faction, tier band and weight.
     */
    private static ContractDefinition contract(String id, Identifier faction, int minTier, int maxTier, int weight) {
        return new ContractDefinition(Identifier.parse("nerofactions:" + id), faction, "kill", "minecraft:zombie",
                1, 10, 0L, Optional.empty(), 1, minTier, maxTier, weight);
    }

    @Test
    void rollIsDeterministicAndIndependentOfPoolOrder() {
        List<ContractDefinition> pool = new ArrayList<>();
        // Eight contracts of weights 1 to 8, all in band 0 to 4, so a tier-2 player may draw any
        // of them.
        for (int i = 0; i < 8; i++) pool.add(contract("c" + i, GUILD, 0, 4, 1 + i));
        List<ContractDefinition> first = DailyContracts.roll(pool, 42L, 7L, PLAYER, GUILD, 2);
        // Three offers come back from eight eligible contracts, and the HashSet check shows the
        // draw is without replacement.
        assertEquals(3, first.size());
        assertEquals(3, new HashSet<>(first).size(), "no repeats");
        // Rolling the reversed list with the same two longs, player, faction and tier must give
        // the same list, so the draw may not depend on the pool's order.
        assertEquals(first, DailyContracts.roll(pool.reversed(), 42L, 7L, PLAYER, GUILD, 2));
        // Another day draws from the same pool again, and over many days every contract shows up.
        HashSet<ContractDefinition> seen = new HashSet<>();
        // Only the second long changes here; over 60 values every one of the eight contracts, even
        // the weight-1 one, must appear at least once.
        for (long day = 0; day < 60; day++) seen.addAll(DailyContracts.roll(pool, 42L, day, PLAYER, GUILD, 2));
        assertEquals(8, seen.size());
    }

    @Test
    void onlyTheFactionsContractsInTheTierBandAreOffered() {
        Identifier other = Identifier.parse("nerofactions:void_cult");
        List<ContractDefinition> pool = List.of(contract("low", GUILD, 0, 1, 1), contract("high", GUILD, 3, 4, 1),
                contract("mid", GUILD, 2, 2, 1), contract("foreign", other, 0, 4, 1));
        // Tier 2 excludes low (0 to 1) and high (3 to 4) but keeps mid (2 to 2), so bands are
        // inclusive at both ends, and foreign belongs to another faction. The result is the single
        // eligible contract, fewer than three, not a padded list.
        assertEquals(List.of(pool.get(2)), DailyContracts.roll(pool, 1L, 1L, PLAYER, GUILD, 2));
        // An empty pool yields an empty list, not an error.
        assertTrue(DailyContracts.roll(List.of(), 1L, 1L, PLAYER, GUILD, 2).isEmpty());
    }

    @Test
    void heavierContractsArePickedMoreOften() {
        // Total weight is 1004, so heavy should lead with chance 1000/1004, about 99.6 %, or near
        // 199 of 200 days. The bound of 190 leaves room for the fixed draws to fall short of that.
        List<ContractDefinition> pool = List.of(contract("light", GUILD, 0, 4, 1), contract("heavy", GUILD, 0, 4, 1000),
                contract("b", GUILD, 0, 4, 1), contract("c", GUILD, 0, 4, 1), contract("d", GUILD, 0, 4, 1));
        int heavyFirst = 0;
        for (long day = 0; day < 200; day++) {
            // Tier 0 lies inside every band here, and == expects roll to hand back the pool's own
            // instances.
            if (DailyContracts.roll(pool, 9L, day, PLAYER, GUILD, 0).getFirst() == pool.get(1)) heavyFirst++;
        }
        assertTrue(heavyFirst > 190, "heavy picked first " + heavyFirst + " times of 200");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void codecFillsDefaultsAndRefusesOutOfRangeFields() {
        // getOrThrow fails the test if BASE does not parse; the assertions below then read the
        // defaults for the absent fields.
        ContractDefinition def = ContractDefinition.CODEC.parse(JsonOps.INSTANCE, json(BASE)).getOrThrow();
        assertEquals(Identifier.parse("nerofactions:unnamed_contract"), def.id());
        assertEquals(0L, def.credits());
        assertEquals(Optional.empty(), def.item());
        assertEquals(1, def.weight());
        assertEquals(4, def.maxTier());
        assertTrue(def.problem().isEmpty());
        // Each entry sets one field past its bound: zero or over-large count, reputation, credits,
        // item count, zero weight, and max tier 5.
        for (String bad : new String[] {"\"count\":0", "\"count\":4097", "\"reputation\":10001", "\"credits\":1000001",
                "\"weight\":0", "\"max_tier\":5", "\"item_count\":65"}) {
            JsonObject object = json(BASE);
            JsonObject patch = json("{" + bad + "}");
            // Copies the patch's keys over BASE, replacing that one field and keeping the rest
            // valid, so the error can only come from it.
            patch.keySet().forEach(key -> object.add(key, patch.get(key)));
            assertTrue(ContractDefinition.CODEC.parse(JsonOps.INSTANCE, object).isError(), bad);
        }
        // faction has no default, so dropping it alone makes the parse fail.
        JsonObject missing = json(BASE);
        missing.remove("faction");
        assertTrue(ContractDefinition.CODEC.parse(JsonOps.INSTANCE, missing).isError());
    }

    /**
     * Builds a contract directly, bypassing the codec, so problem() sees the values exactly as
     * given.
     */
    private static Optional<String> problem(String type, String target, int count, int minTier, int maxTier) {
        return new ContractDefinition(Identifier.parse("nerofactions:c"), Identifier.parse("nerofactions:salvagers"), type,
                target, count, 1, 0, Optional.empty(), 1, minTier, maxTier, 1).problem();
    }

    @Test
    void problemChecksTypeTargetBandAndStructureRules() {
        assertEquals(Optional.of("unknown contract type"), problem("mine", "minecraft:stone", 1, 0, 4));
        assertEquals(Optional.of("invalid target identifier"), problem("kill", "Not An Id", 1, 0, 4));
        // Tag targets with # are accepted for kill contracts, so only the band 3 to 2 is at fault
        // here.
        assertEquals(Optional.of("inverted tier band"), problem("kill", "#minecraft:skeletons", 1, 3, 2));
        assertEquals(Optional.of("structure targets must be tags"), problem("visit_structure", "minecraft:village", 1, 0, 4));
        assertEquals(Optional.of("structure visits use count 1"), problem("visit_structure", "#nerofactions:outposts", 2, 0, 4));
        // A 257-character target of x is a well-formed identifier, so this message comes from a
        // length bound, not from the identifier check.
        assertEquals(Optional.of("contract fields out of bounds"), problem("kill", "x".repeat(257), 1, 0, 4));
        // A tag target with count 1 passes, and a band whose two ends are equal is not treated as
        // inverted.
        assertEquals(Optional.empty(), problem("visit_structure", "#nerofactions:outposts", 1, 2, 2));
    }
}
