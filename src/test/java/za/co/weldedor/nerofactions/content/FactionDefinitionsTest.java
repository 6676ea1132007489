package za.co.weldedor.nerofactions.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FactionDefinitionsTest {
    private static final Identifier ADDED = Identifier.parse("extra:late");

    @TempDir
    Path pack;
    private MinecraftServer server;

    @BeforeEach
    void packWithBadFiles() throws Exception {
        write("extra", "broken", "{ not json");
        write("extra", "out_of_range", shipped().replace("\"inner_circle\": 1500", "\"inner_circle\": 5000000"));
        server = new MinecraftServer(null, 0L, List.of(pack));
    }

    @AfterEach
    void forget() {
        FactionDefinitions.forgetServer();
    }

    private void write(String namespace, String name, String json) throws Exception {
        Path file = pack.resolve("data/" + namespace + "/nerofactions/factions/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private static String shipped() throws Exception {
        try (var in = FactionDefinitionsTest.class.getResourceAsStream(
                "/data/nerofactions/nerofactions/factions/salvagers.json")) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void shippedFactionsLoadUnderTheirFileIds() {
        Map<Identifier, FactionDefinition> factions = FactionDefinitions.factionsForServer(server);
        Set<String> paths = factions.keySet().stream().map(Identifier::getPath).collect(Collectors.toSet());
        assertEquals(Set.of("free_colonists", "miner_union", "nero_corporation", "salvagers", "space_guild",
                "terraforming_authority", "void_cult"), paths);
        factions.forEach((id, faction) -> assertEquals(id, faction.id()));
    }

    @Test
    void badFilesAreDroppedAsIssues() {
        List<ValidationIssue> issues = FactionDefinitions.issuesForServer(server);
        assertEquals(Set.of(Identifier.parse("extra:broken"), Identifier.parse("extra:out_of_range")),
                issues.stream().map(ValidationIssue::id).collect(Collectors.toSet()));
    }

    @Test
    void sameResourceManagerDoesNotReparse() throws Exception {
        FactionDefinitions.factionsForServer(server);
        write("extra", "late", shipped());
        FactionDefinitions.refreshIfReloaded(server);
        assertFalse(FactionDefinitions.factionsForServer(server).containsKey(ADDED));
    }

    @Test
    void newResourceManagerReparses() throws Exception {
        FactionDefinitions.factionsForServer(server);
        write("extra", "late", shipped());
        server.reloadResources();
        FactionDefinitions.refreshIfReloaded(server);
        assertTrue(FactionDefinitions.factionsForServer(server).containsKey(ADDED));
    }
}
