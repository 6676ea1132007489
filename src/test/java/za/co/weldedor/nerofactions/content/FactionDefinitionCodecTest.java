package za.co.weldedor.nerofactions.content;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class FactionDefinitionCodecTest {
    private static final String VOID_CULT = "nerofactions:void_cult";

    private static JsonObject shipped(String name) throws Exception {
        try (InputStream in = FactionDefinitionCodecTest.class.getResourceAsStream(
                "/data/nerofactions/nerofactions/factions/" + name + ".json")) {
            assertNotNull(in, name + " is not shipped");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Optional<FactionDefinition> parse(JsonElement json) {
        return FactionDefinition.CODEC.parse(JsonOps.INSTANCE, json).result();
    }

    @Nested
    class Shipped {
        @ParameterizedTest
        @ValueSource(strings = {"free_colonists", "miner_union", "nero_corporation", "salvagers", "space_guild",
                "terraforming_authority", "void_cult"})
        void parsesWithEveryThreshold(String name) throws Exception {
            FactionDefinition faction = parse(shipped(name)).orElseThrow();
            for (FactionTier tier : FactionTier.values()) {
                assertNotNull(faction.threshold(tier), tier.jsonName());
            }
        }

        @ParameterizedTest
        @ValueSource(strings = {"free_colonists", "space_guild", "terraforming_authority"})
        void cultOpponentsListTheCultAsEnemy(String name) throws Exception {
            assertTrue(parse(shipped(name)).orElseThrow().enemies().contains(Identifier.parse(VOID_CULT)));
        }
    }

    @Nested
    class Refused {
        @Test
        void notAnObject() {
            assertTrue(parse(JsonParser.parseString("[1, 2]")).isEmpty());
        }

        @Test
        void missingField() throws Exception {
            JsonObject json = shipped("salvagers");
            json.remove("display_name");
            assertTrue(parse(json).isEmpty());
        }

        @Test
        void missingTierThreshold() throws Exception {
            JsonObject json = shipped("salvagers");
            json.getAsJsonObject("thresholds").remove("trusted");
            assertTrue(parse(json).isEmpty());
        }

        @Test
        void thresholdsNotRising() throws Exception {
            JsonObject json = shipped("salvagers");
            json.getAsJsonObject("thresholds").addProperty("member", 100);
            assertTrue(parse(json).isEmpty());
        }

        @Test
        void thresholdOutOfRange() throws Exception {
            JsonObject json = shipped("salvagers");
            json.getAsJsonObject("thresholds").addProperty("inner_circle", 2_000_000);
            assertTrue(parse(json).isEmpty());
        }

        @Test
        void colourNotRrggbb() throws Exception {
            JsonObject json = shipped("salvagers");
            json.addProperty("color", "brown");
            assertTrue(parse(json).isEmpty());
        }

        @Test
        void rewardCountOutOfRange() throws Exception {
            JsonObject json = shipped("salvagers");
            json.getAsJsonObject("rewards").getAsJsonArray("associate").get(0).getAsJsonObject()
                    .addProperty("count", 65);
            assertTrue(parse(json).isEmpty());
        }
    }
}
