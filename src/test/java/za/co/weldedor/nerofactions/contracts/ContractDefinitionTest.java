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

    @Test
    void problemChecksTypeTargetBandAndStructureRules() {
        Identifier faction = Identifier.parse("nerofactions:salvagers");
        Identifier id = Identifier.parse("nerofactions:c");
        assertEquals(Optional.of("unknown contract type"),
                new ContractDefinition(id, faction, "mine", "minecraft:stone", 1, 1, 0, Optional.empty(), 1, 0, 4, 1).problem());
        assertEquals(Optional.of("invalid target identifier"),
                new ContractDefinition(id, faction, "kill", "Not An Id", 1, 1, 0, Optional.empty(), 1, 0, 4, 1).problem());
        assertEquals(Optional.of("inverted tier band"),
                new ContractDefinition(id, faction, "kill", "#minecraft:skeletons", 1, 1, 0, Optional.empty(), 1, 3, 2, 1).problem());
        assertEquals(Optional.of("structure targets must be tags"),
                new ContractDefinition(id, faction, "visit_structure", "minecraft:village", 1, 1, 0, Optional.empty(), 1, 0, 4, 1).problem());
        assertEquals(Optional.of("structure visits use count 1"),
                new ContractDefinition(id, faction, "visit_structure", "#nerofactions:outposts", 2, 1, 0, Optional.empty(), 1, 0, 4, 1).problem());
        assertEquals(Optional.of("contract fields out of bounds"),
                new ContractDefinition(id, faction, "kill", "x".repeat(257), 1, 1, 0, Optional.empty(), 1, 0, 4, 1).problem());
        ContractDefinition visit = new ContractDefinition(id, faction, "visit_structure", "#nerofactions:outposts", 1, 1, 0,
                Optional.empty(), 1, 2, 2, 1);
        assertTrue(visit.problem().isEmpty());
        assertEquals(Identifier.parse("nerofactions:renamed"), visit.withId(Identifier.parse("nerofactions:renamed")).id());
    }
}
