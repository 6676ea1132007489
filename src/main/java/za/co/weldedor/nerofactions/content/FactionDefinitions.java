/*
 * Finds and parses every faction file in the server's data packs, and caches the result per server
 * and resource manager. factionsForServer reparses only when either reference has changed, and
 * replaces the definitions and the issue list together. refreshIfReloaded and issuesForServer go
 * through it, and forgetServer clears the cache so the next lookup reparses. The cache fields are
 * only touched inside static synchronized methods, so callers on different threads see one
 * consistent load.
 */
package za.co.weldedor.nerofactions.content;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import za.co.weldedor.nerofactions.NeroFactionsCommon;

/**
 * The server's factions, read from data packs at {@code data/<ns>/nerofactions/factions/**.json}
 * (id {@code <ns>:<path>}). Invalid files are dropped and reported as issues.
 */
public final class FactionDefinitions {
    /**
     * Listed paths already have the data/<ns>/ prefix stripped, so they start with this directory.
     */
    private static final String DIRECTORY = "nerofactions/factions";
    /**
     * The server and resource manager the cache was built from; both are null before the first
     * load and after forgetServer.
     */
    private static MinecraftServer loadedFor;
    private static ResourceManager loadedFrom;
    /**
     * Unmodifiable; callers get this same map until the next reparse.
     */
    private static Map<Identifier, FactionDefinition> definitions = Map.of();
    private static List<ValidationIssue> issues = List.of();

    private FactionDefinitions() {
    }

    /** Every faction defined on {@code server}, keyed by its id; never null, empty for a null server. */
    public static synchronized Map<Identifier, FactionDefinition> factionsForServer(MinecraftServer server) {
        if (server == null) {
            // Returns a fresh empty map and leaves the cache as it is.
            return Map.of();
        }
        // Cached on the identity of both the server and its resource manager; /reload brings a
        // new manager and so a full reparse.
        if (loadedFor == server && loadedFrom == server.getResourceManager()) {
            return definitions;
        }
        LinkedHashMap<Identifier, FactionDefinition> loaded = new LinkedHashMap<>();
        ArrayList<ValidationIssue> problems = new ArrayList<>();
        ResourceManager resources = server.getResourceManager();
        // Lists files under the directory and its subfolders, keeping only names ending in .json.
        for (Map.Entry<Identifier, Resource> file : resources.listResources(DIRECTORY, resourceId -> resourceId.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            // "nerofactions/factions/void_cult.json" in namespace "nerofactions" becomes nerofactions:void_cult.
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (BufferedReader reader = file.getValue().openAsReader()) {
                DataResult<FactionDefinition> parsed = FactionDefinition.CODEC.parse(JsonOps.INSTANCE,
                        JsonParser.parseReader(reader));
                // Covers a wrong JSON shape and every range or consistency check of the codec.
                if (parsed.result().isEmpty()) {
                    problems.add(ValidationIssue.dropped(id, "invalid faction JSON or field bounds"));
                    continue;
                }
                // The codec built the definition under a placeholder id; the id taken from the
                // path replaces it here.
                loaded.put(id, parsed.result().orElseThrow().withId(id));
            } catch (Exception failure) {
                problems.add(ValidationIssue.dropped(id,
                        "unreadable faction (" + failure.getClass().getSimpleName() + ")"));
            }
        }
        // The cache fields are replaced only after all files are read, and all four together.
        definitions = Map.copyOf(loaded);
        issues = List.copyOf(problems);
        loadedFor = server;
        loadedFrom = resources;
        // Logged once per reparse, never on cached lookups.
        if (!issues.isEmpty()) {
            NeroFactionsCommon.LOGGER.warn("[NeroFactions] Rejected {} faction definitions: {}", issues.size(), issues);
        }
        return definitions;
    }

    /** Reparses when the server's resource manager changed (after /reload); otherwise only compares two references. */
    public static void refreshIfReloaded(MinecraftServer server) {
        factionsForServer(server);
    }

    /** The files dropped at the last load for {@code server}. */
    public static synchronized List<ValidationIssue> issuesForServer(MinecraftServer server) {
        factionsForServer(server);
        // Empty when every file loaded; for a null server this returns the issues of whatever load
        // was cached last.
        return issues;
    }

    /** Called on server stop; the next lookup reparses. */
    public static synchronized void forgetServer() {
        // Also drops the references, so the old server and its resources are no longer held here.
        loadedFor = null;
        loadedFrom = null;
        definitions = Map.of();
        issues = List.of();
    }
}
