/*
 * Loads contract definitions from every JSON file under nerofactions/contracts in the server's
 * resources and caches them until the server or its resource manager changes. Files that fail are
 * recorded as validation issues instead. forServer does the loading, issuesForServer runs it first
 * so the issues match the cached pool, and forgetServer empties the cache so the next call
 * reparses. All three synchronize on the class because they share these static fields.
 */
package za.co.weldedor.nerofactions.contracts;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.ValidationIssue;

/**
 * Reloadable contract pool parser. Invalid files are discarded.
 */
public final class ContractDefinitions {
    private static final String DIRECTORY = "nerofactions/contracts";
    /**
     * The cache key is both the server and the resource manager it read from, so a reload that
     * swaps the resource manager forces a fresh parse for the same server.
     */
    private static MinecraftServer loadedFor;
    private static ResourceManager loadedFrom;
    private static Map<Identifier, ContractDefinition> definitions = Map.of();
    private static List<ValidationIssue> issues = List.of();

    private ContractDefinitions() {
    }

    public static synchronized Map<Identifier, ContractDefinition> forServer(MinecraftServer server) {
        if (loadedFor == server && loadedFrom == server.getResourceManager()) {
            return definitions;
        }
        LinkedHashMap<Identifier, ContractDefinition> loaded = new LinkedHashMap<>();
        ArrayList<ValidationIssue> problems = new ArrayList<>();
        Map<Identifier, FactionDefinition> factions = FactionDefinitions.factionsForServer(server);
        ResourceManager resources = server.getResourceManager();
        for (Map.Entry<Identifier, Resource> file : resources.listResources(DIRECTORY, resourceId -> resourceId.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            // Strips the directory prefix with its slash and the .json suffix; for example,
            // nerofactions/contracts/miners/ore_run.json in namespace nerofactions becomes
            // nerofactions:miners/ore_run.
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            // Once 4096 contracts have loaded, every later file is still reported as dropped
            // rather than silently skipped.
            if (loaded.size() >= 4096) {
                problems.add(ValidationIssue.dropped(id, "contract pool limit reached"));
                continue;
            }
            try (BufferedReader reader = file.getValue().openAsReader()) {
                DataResult<ContractDefinition> parsed = ContractDefinition.CODEC.parse(JsonOps.INSTANCE,
                        JsonParser.parseReader(reader));
                // Codec failures, including out-of-range fields, are dropped here without the
                // codec's detailed message.
                if (parsed.result().isEmpty()) {
                    problems.add(ValidationIssue.dropped(id, "invalid contract JSON or field bounds"));
                    continue;
                }
                ContractDefinition contract = parsed.result().orElseThrow().withId(id);
                // Each check runs only while problem is still null, so a file records just its
                // first failure.
                String problem = contract.problem().orElse(null);
                if (problem == null && !factions.containsKey(contract.faction())) {
                    problem = "unknown faction";
                }
                if (problem == null && contract.item().isPresent()
                        && !BuiltInRegistries.ITEM.containsKey(contract.item().get())) {
                    problem = "unknown reward item";
                }
                // Tag targets skip the registry lookup. Kill targets are checked against entity
                // types and every other non-tag target against items. Parse cannot fail here
                // because problem() already rejected unparseable targets.
                if (problem == null && !contract.target().startsWith("#")) {
                    Identifier target = Identifier.parse(contract.target());
                    boolean known = contract.type().equals("kill")
                            ? BuiltInRegistries.ENTITY_TYPE.containsKey(target)
                            : BuiltInRegistries.ITEM.containsKey(target);
                    if (!known) {
                        problem = "unknown objective target";
                    }
                }
                if (problem != null) {
                    problems.add(ValidationIssue.dropped(id, problem));
                    continue;
                }
                loaded.put(id, contract);
            } catch (Exception failure) {
                problems.add(ValidationIssue.dropped(id,
                        "unreadable contract (" + failure.getClass().getSimpleName() + ")"));
            }
        }
        // The new map and issue list replace the old ones only after the whole directory has been
        // processed.
        definitions = Map.copyOf(loaded);
        issues = List.copyOf(problems);
        loadedFor = server;
        loadedFrom = resources;
        if (!issues.isEmpty()) {
            NeroFactionsCommon.LOGGER.warn("[NeroFactions] Rejected {} contract definitions.", issues.size());
        }
        return definitions;
    }

    public static synchronized List<ValidationIssue> issuesForServer(MinecraftServer server) {
        forServer(server);
        return issues;
    }

    public static synchronized void forgetServer() {
        loadedFor = null;
        loadedFrom = null;
        definitions = Map.of();
        issues = List.of();
    }
}
