/*
 * Loads the shipped factions together with a temporary pack holding one malformed file and one
 * file with an out-of-range inner-circle threshold. It checks that all seven shipped factions load
 * whole under their file ids, and that both bad files are reported as issues by id instead of
 * loading. It also checks that the codec rejects each single-field break of a shipped file, and
 * that definitions are reparsed only after the server's resources reload.
 */
package za.co.weldedor.nerofactions.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shipped factions, a pack with two bad files beside them, the codec's refusals and reloads. */
class FactionDefinitionsTest {
    /**
     * The id the late file receives: namespace extra from data/extra, path late.
     */
    private static final Identifier ADDED = Identifier.parse("extra:late");

    /**
     * JUnit supplies a fresh temporary directory for every test.
     */
    @TempDir
    Path pack;
    private MinecraftServer server;

    @BeforeEach
    void packWithBadFiles() throws Exception {
        write("broken", "{ not json");
        // Copies salvagers.json with inner_circle raised to 5000000; the replace matches only that
        // exact spacing, and if the shipped text differs nothing changes.
        write("out_of_range", shipped().replace("\"inner_circle\": 1500", "\"inner_circle\": 5000000"));
        // Built after both files are written so the pack includes them.
        server = new MinecraftServer(null, 0L, List.of(pack));
    }

    private void write(String name, String json) throws Exception {
        Path file = pack.resolve("data/extra/nerofactions/factions/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private static String shipped() throws Exception {
        // Reads the shipped file from the classpath and closes the stream afterwards.
        try (var in = FactionDefinitionsTest.class.getResourceAsStream(
                "/data/nerofactions/nerofactions/factions/salvagers.json")) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void theShippedFactionsLoadWholeUnderTheirFileIds() {
        Map<Identifier, FactionDefinition> factions = FactionDefinitions.factionsForServer(server);
        Set<String> paths = factions.keySet().stream().map(Identifier::getPath).collect(Collectors.toSet());
        // Exactly these seven paths, so neither bad file loaded, not even out_of_range, which is
        // otherwise a copy of salvagers.
        assertEquals(Set.of("free_colonists", "miner_union", "nero_corporation", "salvagers", "space_guild",
                "terraforming_authority", "void_cult"), paths);
        factions.forEach((id, faction) -> {
            assertEquals(id, faction.id());
            // Every faction defines a threshold for every tier.
            for (FactionTier tier : FactionTier.values()) assertNotNull(faction.threshold(tier), id + " " + tier);
        });
        // The guards of the cult's opponents look for its vestments.
        for (String name : List.of("free_colonists", "space_guild", "terraforming_authority")) {
            assertTrue(factions.get(Identifier.fromNamespaceAndPath("nerofactions", name)).enemies()
                    .contains(Identifier.parse("nerofactions:void_cult")), name);
        }
    }

    @Test
    void badFilesAreDroppedAsIssues() {
        // Issue ids come from file locations, giving extra:broken and extra:out_of_range.
        assertEquals(Set.of(Identifier.parse("extra:broken"), Identifier.parse("extra:out_of_range")),
                FactionDefinitions.issuesForServer(server).stream().map(ValidationIssue::id).collect(Collectors.toSet()));
    }

    @Test
    void theCodecRefusesMissingAndMalformedFields() throws Exception {
        // An array where an object is expected.
        assertTrue(FactionDefinition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("[1, 2]")).isError());
        // The breaks are: no display name, no trusted threshold, member set to 100, a colour not
        // in hex form, and a first associate reward count of 65.
        List<Consumer<JsonObject>> breaks = List.of(json -> json.remove("display_name"),
                json -> json.getAsJsonObject("thresholds").remove("trusted"),
                json -> json.getAsJsonObject("thresholds").addProperty("member", 100),
                json -> json.addProperty("color", "brown"),
                json -> json.getAsJsonObject("rewards").getAsJsonArray("associate").get(0).getAsJsonObject()
                        .addProperty("count", 65));
        for (Consumer<JsonObject> broken : breaks) {
            // Each break starts from a fresh parse, so no two breaks combine.
            JsonObject json = JsonParser.parseString(shipped()).getAsJsonObject();
            broken.accept(json);
            assertTrue(FactionDefinition.CODEC.parse(JsonOps.INSTANCE, json).isError(), json.toString());
        }
    }

    @Test
    void onlyANewResourceManagerReparses() throws Exception {
        // The first call parses and caches the definitions.
        FactionDefinitions.factionsForServer(server);
        write("late", shipped());
        // The file was added but the resource manager is unchanged, so the refresh keeps the
        // cached set without extra:late.
        FactionDefinitions.refreshIfReloaded(server);
        assertFalse(FactionDefinitions.factionsForServer(server).containsKey(ADDED));
        // A reload brings a new resource manager, after which the refresh picks up extra:late.
        server.reloadResources();
        FactionDefinitions.refreshIfReloaded(server);
        assertTrue(FactionDefinitions.factionsForServer(server).containsKey(ADDED));
    }
}
