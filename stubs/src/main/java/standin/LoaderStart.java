// Stand-in for a mod loader's side of the game: starts the mod through that loader's entry classes and fires its events.
package standin;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

interface LoaderStart {
    static LoaderStart of(String loader) {
        return switch (loader) {
            case "fabric" -> new FabricStart();
            case "neoforge" -> new NeoForgeStart();
            case "forge" -> new ForgeStart();
            default -> throw new IllegalArgumentException("no start for loader " + loader);
        };
    }

    // Sets the loader up (mod list, config dir, its death and break hooks) and calls the mod's common, then client, entry classes.
    void start(HostSession host) throws Exception;

    void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher);

    void serverStarted(MinecraftServer server);

    void serverStopped(MinecraftServer server);

    void endTick(MinecraftServer server);

    void playerJoined(ServerPlayer player);

    void playerLeft(ServerPlayer player);

    void clientLeft();

    // What the loader's energy lookup finds on that side, as a cable would; null for nothing.
    NeroEnergyStorage energy(ServerLevel level, BlockPos pos, Direction side);

    EntityRendererProvider<?> renderer(EntityType<?> type);

    // Payload bytes for the client (player null) or from player's client, handed to the loader's receivers.
    void receive(ServerPlayer player, Identifier id, byte[] bytes);

    // Mod id to version: what the host itself provides, the --mods ids, then (last) the mod.
    static SequencedMap<String, String> mods(HostSession host, String modId, String version, String... provided) {
        SequencedMap<String, String> mods = new LinkedHashMap<>();
        for (String id : provided) mods.put(id, "host");
        host.options().mods().forEach(id -> mods.put(id, "host"));
        mods.put(modId, version);
        return mods;
    }

    static void require(Map<String, String> mods, String modId, String needed) {
        if (!mods.containsKey(needed)) throw new IllegalStateException("Mod " + modId + " requires " + needed);
    }

    static URL resource(String name) {
        URL url = LoaderStart.class.getClassLoader().getResource(name);
        if (url == null) throw new IllegalStateException("No " + name + " on the class path");
        return url;
    }

    // The mods with the mod of a mods.toml (the [[mods]] table), after checking the dependencies whose flag is value are there.
    static SequencedMap<String, String> fmlMods(HostSession host, String file, String flag, String value, String... provided) throws Exception {
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> table = new HashMap<>(Map.of("", ""));
        tables.add(table);
        try (var in = resource(file).openStream()) {
            // Lines are split at the first '=' and one layer of quotes is stripped, not parsed as
            // TOML, so arrays, inline tables and multi-line strings come through as raw text,
            // unlike FML's TOML reader.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::strip).toList()) {
                int eq = line.indexOf('=');
                if (line.startsWith("[[")) tables.add(table = new HashMap<>(Map.of("", line.substring(2, line.length() - 2).strip())));
                else if (eq > 0 && !line.startsWith("#"))
                    table.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip().replaceAll("^('''|\"|')|('''|\"|')$", ""));
            }
        }
        // Only the first [[mods]] table is used, where FML loads every mod a file lists.
        Map<String, String> mod = tables.stream().filter(t -> t.get("").equals("mods")).findFirst()
                .orElseThrow(() -> new IllegalStateException("No [[mods]] in " + file));
        String modId = mod.get("modId");
        SequencedMap<String, String> mods = mods(host, modId, mod.get("version"), provided);
        for (Map<String, String> dep : tables)
            if (dep.get("").equals("dependencies." + modId) && value.equals(dep.get(flag))) require(mods, modId, dep.get("modId"));
        return mods;
    }

    // FML's scan: the class whose `mod` annotation names modId, found in the class files without initialising others.
    static Class<?> modClass(Class<? extends Annotation> mod, String modId) throws Exception {
        String descriptor = "L" + mod.getName().replace('.', '/') + ";";
        ClassLoader loader = LoaderStart.class.getClassLoader();
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            Path root = Path.of(url.toURI());
            // Jars on the class path are skipped, so only class directories are searched, unlike
            // FML's scan, which reads mod jars.
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Annotation found = Class.forName(name, false, loader).getAnnotation(mod);
                    if (found != null && modId.equals(mod.getMethod("value").invoke(found))) return Class.forName(name, true, loader);
                }
            }
        }
        throw new IllegalStateException("No @" + mod.getSimpleName() + "(\"" + modId + "\") class on the class path");
    }
}
