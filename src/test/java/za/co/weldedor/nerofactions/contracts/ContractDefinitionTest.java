package za.co.weldedor.nerofactions.contracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class ContractDefinitionTest {
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static final String BASE =
            "{\"faction\":\"nerofactions:miner_union\",\"type\":\"deliver\",\"target\":\"minecraft:coal\",\"count\":8,\"reputation\":5}";

    @Test
    void codecFillsDefaultsAndRefusesOutOfRangeFields() {
        ContractDefinition def = ContractDefinition.CODEC.parse(JsonOps.INSTANCE, json(BASE)).getOrThrow();
        assertEquals(Identifier.parse("nerofactions:unnamed_contract"), def.id());
        assertEquals(0L, def.credits());
        assertEquals(Optional.empty(), def.item());
        assertEquals(1, def.weight());
        assertEquals(4, def.maxTier());
        assertTrue(def.problem().isEmpty());
        for (String bad : new String[] {"\"count\":0", "\"count\":4097", "\"reputation\":10001", "\"credits\":1000001",
                "\"weight\":0", "\"max_tier\":5", "\"item_count\":65"}) {
            JsonObject object = json(BASE);
            JsonObject patch = json("{" + bad + "}");
            patch.keySet().forEach(key -> object.add(key, patch.get(key)));
            assertTrue(ContractDefinition.CODEC.parse(JsonOps.INSTANCE, object).isError(), bad);
        }
        JsonObject missing = json(BASE);
        missing.remove("faction");
        assertTrue(ContractDefinition.CODEC.parse(JsonOps.INSTANCE, missing).isError());
    }

    private static Optional<String> problem(String type, String target, int count, int minTier, int maxTier) {
        return new ContractDefinition(Identifier.parse("nerofactions:c"), Identifier.parse("nerofactions:salvagers"), type,
                target, count, 1, 0, Optional.empty(), 1, minTier, maxTier, 1).problem();
    }

    @Test
    void problemChecksTypeTargetBandAndStructureRules() {
        assertEquals(Optional.of("unknown contract type"), problem("mine", "minecraft:stone", 1, 0, 4));
        assertEquals(Optional.of("invalid target identifier"), problem("kill", "Not An Id", 1, 0, 4));
        assertEquals(Optional.of("inverted tier band"), problem("kill", "#minecraft:skeletons", 1, 3, 2));
        assertEquals(Optional.of("structure targets must be tags"), problem("visit_structure", "minecraft:village", 1, 0, 4));
        assertEquals(Optional.of("structure visits use count 1"), problem("visit_structure", "#nerofactions:outposts", 2, 0, 4));
        assertEquals(Optional.of("contract fields out of bounds"), problem("kill", "x".repeat(257), 1, 0, 4));
        assertEquals(Optional.empty(), problem("visit_structure", "#nerofactions:outposts", 1, 2, 2));
    }
}
