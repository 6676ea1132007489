// Stand-in for the game in the console host: one in-process server and client (like single-player), driven by one action a line.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import za.co.weldedor.neroeconomy.api.NeroEconomyApi;
import za.co.weldedor.nerolandcore.data.PlayerDataErasure;
import za.co.weldedor.nerolandcore.data.PlayerDataExport;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;
import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.event.ThresholdEvents;
import za.co.weldedor.nerolandcore.link.LinkActions;
import za.co.weldedor.nerolandcore.map.MapArea;
import za.co.weldedor.nerolandcore.map.MapBounds;
import za.co.weldedor.nerolandcore.map.MapLabel;
import za.co.weldedor.nerolandcore.map.MapLayerRegistry;
import za.co.weldedor.nerolandcore.map.MapViewer;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

public final class HostSession {
    record Options(String loader, Path world, List<Path> datapacks, List<String> mods, boolean currency) {}

    private final Options options;
    private final PrintStream out;
    private final LoaderStart loader;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Path configDir;
    private MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> commands;
    private ClientView client;
    private WorldActions world;
    private boolean stopped;

    private HostSession(Options options, PrintStream out, LoaderStart loader) throws IOException {
        this.options = options;
        this.out = out;
        this.loader = loader;
        // The config folder sits inside the world folder here, where a loader keeps it in the game
        // directory shared by all worlds. With no world it is a temporary folder that run deletes
        // at exit.
        this.configDir = options.world() != null ? options.world().resolve("config") : Files.createTempDirectory("nerofactions-config");
    }

    public static int run(List<String> args, BufferedReader input, PrintStream out) throws Exception {
        Options options;
        LoaderStart loader;
        try {
            options = parse(args);
            loader = LoaderStart.of(options.loader());
        } catch (IllegalArgumentException e) {
            out.println("[host] " + e.getMessage());
            out.println("[host] usage: ./host [--loader fabric|neoforge|forge] [--world DIR] [--datapack DIR]... [--mods id,...] [--currency]");
            return 2;
        }
        // The game's log (slf4j-simple writes to System.err) comes out as [log] lines, in order with the rest.
        for (String key : List.of("showThreadName", "showLogName", "showDateTime"))
            if (System.getProperty("org.slf4j.simpleLogger." + key) == null) System.setProperty("org.slf4j.simpleLogger." + key, "false");
        PrintStream err = System.err;
        System.setErr(new PrintStream(new LogLines(out), true, StandardCharsets.UTF_8));
        HostSession session = new HostSession(options, out, loader);
        try {
            if (!session.start()) return 1;
            for (String line; !session.stopped && (line = input.readLine()) != null; ) session.perform(line);
            if (!session.stopped) session.stop();
            return 0;
        } finally {
            System.err.flush();
            System.setErr(err);
            // Without a world the settings folder was a temporary one.
            if (options.world() == null) try (Stream<Path> files = Files.walk(session.configDir)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    private static Options parse(List<String> args) {
        String loader = "fabric";
        Path world = null;
        List<Path> packs = new ArrayList<>();
        List<String> mods = new ArrayList<>();
        boolean currency = false;
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            if (arg.equals("--currency")) {
                currency = true;
                continue;
            }
            if (i + 1 >= args.size() || !List.of("--loader", "--world", "--datapack", "--mods").contains(arg))
                throw new IllegalArgumentException("unknown or incomplete option: " + arg);
            String value = args.get(++i);
            switch (arg) {
                case "--loader" -> loader = value;
                case "--world" -> world = Path.of(value).toAbsolutePath();
                case "--datapack" -> packs.add(Path.of(value).toAbsolutePath());
                default -> mods.addAll(Arrays.stream(value.split(",")).map(String::strip).filter(s -> !s.isEmpty()).toList());
            }
        }
        return new Options(loader, world, packs, mods, currency);
    }

    Options options() { return options; }

    Path configDir() { return configDir; }

    MinecraftServer server() { return server; }

    LoaderStart loader() { return loader; }

    void print(String line) { out.println(line); }

    private boolean start() throws Exception {
        Map<String, String> lang = new HashMap<>();
        for (URL root : Collections.list(HostSession.class.getClassLoader().getResources("assets"))) {
            // Only asset folders on disk are read, and jar entries are skipped. Only en_us is
            // loaded, and a later namespace overrides an earlier one for the same key. The game
            // instead reads the chosen language from every resource pack.
            if (!root.getProtocol().equals("file")) continue;
            try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        Component.Language.set(lang::get);
        if (options.currency()) CurrencyApi.install(new InMemoryCurrencyProvider());
        ThresholdEvents.listen((source, c) -> print("[event] threshold " + source + " " + c.channel() + " " + c.subject() + " " + c.value() + "/" + c.threshold()));
        CoreEvents.onProgression(c -> print("[event] gate " + c.gate() + (c.open() ? " opened" : " closed") + " for " + name(c.target())));
        LinkActions.listen(e -> print("[event] link " + e.moduleId() + "/" + e.eventId() + " " + name(String.valueOf(e.player())) + " " + e.data()));
        client = new ClientView(this);
        try {
            loader.start(this);
        } catch (Exception e) {
            trace(e);
            print("[host] the mod did not start");
            return false;
        }
        server = new MinecraftServer(options.world(), 0L, options.datapacks());
        world = new WorldActions(this);
        buildCommands();
        loader.serverStarted(server);
        flush();
        print("[host] started on " + options.loader() + ", world " + (options.world() == null ? "in memory" : options.world()));
        return true;
    }

    private void buildCommands() {
        commands = new CommandDispatcher<>();
        loader.registerCommands(commands);
    }

    void perform(String line) {
        print("> " + line);
        String text = line.strip();
        if (text.isEmpty() || text.startsWith("#")) return;
        String[] words = text.split("\\s+");
        try {
            if (players.containsKey(words[0])) playerVerb(players.get(words[0]), words, text.substring(words[0].length()).strip());
            else serverVerb(words);
        } catch (Usage e) {
            print("[host] " + e.getMessage());
        } catch (NumberFormatException e) {
            print("[host] not a number: " + e.getMessage());
        } catch (Throwable e) {
            trace(e);
        }
        flush();
    }

    // A wrong verb line: printed as a usage hint, the host goes on.
    static final class Usage extends RuntimeException {
        Usage(String message) { super(message); }
    }

    static void need(String[] words, int min, String usage) {
        if (words.length < min) throw new Usage("usage: " + usage);
    }

    private void serverVerb(String[] w) throws Exception {
        switch (w[0]) {
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "time" -> {
                need(w, 2, "time TICKS");
                // Only the overworld's day time is set, where the game's time command sets it in
                // every level.
                server.overworld().setDayTime(Long.parseLong(w[1]));
                print("[host] day time " + w[1]);
            }
            case "wait" -> {
                need(w, 2, "wait DURATION (e.g. 90s, 61m, 2h, 3d): real time passes, no ticks");
                long unit = switch (w[1].charAt(w[1].length() - 1)) {
                    case 's' -> 1_000L;
                    case 'm' -> 60_000L;
                    case 'h' -> 3_600_000L;
                    case 'd' -> 86_400_000L;
                    default -> throw new Usage("usage: wait DURATION (e.g. 90s, 61m, 2h, 3d)");
                };
                // The digits before the unit are multiplied by it, e.g. 90s gives 90 × 1 000 = 90
                // 000 ms. Nothing ticks meanwhile, unlike a running server, which would tick about
                // 20 times a second for that time.
                HostClock.advance(Long.parseLong(w[1].substring(0, w[1].length() - 1)) * unit);
                print("[host] the wall clock moved " + w[1] + " forward");
            }
            case "reload" -> {
                server.reloadResources();
                buildCommands();
                print("[host] reloaded data packs");
            }
            case "save" -> {
                server.saveEverything();
                print("[host] saved" + (options.world() == null ? " (in memory: start with --world DIR to keep it)" : " to " + options.world()));
            }
            case "stop" -> stop();
            case "join" -> {
                need(w, 2, "join NAME");
                // A second join under the same name is refused. The game instead disconnects the
                // earlier connection.
                if (players.containsKey(w[1])) throw new Usage(w[1] + " is already here");
                // Every join starts at 0.5 64 0.5 in the overworld, unlike the game, which uses
                // the saved position or the world spawn.
                ServerPlayer player = new ServerPlayer(server.overworld(), uuid(w[1]), w[1]);
                player.setPos(0.5, 64, 0.5);
                server.getPlayerList().placeNewPlayer(player);
                players.put(w[1], player);
                client.connect(player);
                loader.playerJoined(player);
                print("[host] " + w[1] + " joined at 0 64 0");
            }
            case "quit" -> {
                need(w, 2, "quit NAME");
                quit(player(w[1]));
            }
            case "op" -> {
                need(w, 2, "op NAME");
                // Operators are kept only in memory by name for this session, unlike the game's
                // saved operator list. A name need not have joined yet.
                ops.add(w[1]);
                print("[host] " + w[1] + " is an operator");
            }
            case "erase" -> {
                need(w, 2, "erase NAME");
                List<Throwable> failures = PlayerDataErasure.erase(server, uuid(w[1]));
                print("[erase " + w[1] + "] " + (failures.isEmpty() ? "done" : failures.size() + " failed: " + failures));
            }
            case "export" -> {
                need(w, 2, "export NAME");
                print("[export " + w[1] + "] " + PlayerDataExport.export(server, uuid(w[1])));
            }
            case "gate" -> {
                need(w, 4, "gate NAME open|close GATE");
                Identifier gate = Identifier.parse(w[3]);
                if (w[2].equals("open")) ProgressionGates.open(server, uuid(w[1]), gate);
                else if (w[2].equals("close")) ProgressionGates.close(server, uuid(w[1]), gate);
                else throw new Usage("usage: gate NAME open|close GATE");
                print("[gate " + w[1] + "] " + gate + (ProgressionGates.isOpen(server, uuid(w[1]), gate) ? " open" : " closed"));
            }
            case "link" -> {
                need(w, 3, "link NAME ACTION [JSON]");
                String json = String.join(" ", Arrays.copyOfRange(w, 3, w.length));
                JsonObject params = json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
                print("[link " + w[1] + "] " + LinkActions.dispatch(uuid(w[1]), "nerofactions", w[2], params));
            }
            case "map" -> map(w);
            case "balance" -> {
                need(w, 2, "balance NAME");
                String sibling = options.mods().contains("neroeconomy")
                        ? ", " + NeroEconomyApi.balance(NeroEconomyApi.Account.player(uuid(w[1]))) + " in the economy mod" : "";
                print("[balance " + w[1] + "] " + (CurrencyApi.hasRealProvider() ? CurrencyApi.balance(uuid(w[1]), CoreCurrencies.CREDITS) + " credits" : "no currency (start with --currency)") + sibling);
            }
            case "api" -> api(w);
            case "render" -> {
                need(w, 2, "render ID");
                client.render(world.entity(w[1]));
            }
            default -> {
                if (!world.serverVerb(w)) throw new Usage("unknown verb or player '" + w[0] + "' (players join with: join NAME)");
            }
        }
    }

    private void playerVerb(ServerPlayer player, String[] w, String rest) throws Exception {
        need(w, 2, "NAME VERB ... (see the README)");
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        if (rest.startsWith("/")) command(player, rest.substring(1));
        else if (!client.playerVerb(player, args, rest.substring(w[1].length()).strip()) && !world.playerVerb(player, args))
            throw new Usage("unknown player verb '" + w[1] + "'");
    }

    // Where a short class name is looked for (under za.co.weldedor.), then the default package.
    private static final List<String> API_PACKAGES = List.of("nerofactions.api", "nerofactions.reputation", "nerofactions.integration", "nerofactions.content",
            "nerofactions.contracts", "nerofactions.membership", "nerofactions.content.faction.spaceguild", "nerofactions.content.faction.corporation",
            "nerolandcore.reputation", "nerolandcore.economy", "nerolandcore.progression", "nerospace.api", "neroeconomy.api");

    // A call another mod would make: server parameters filled in, the words converted to the others.
    private void api(String[] w) throws Exception {
        need(w, 2, "api Class.method [ARG...], e.g. api NeroFactionsApi.standing Alice nerofactions:miner_union");
        int dot = w[1].lastIndexOf('.');
        if (dot < 0) throw new Usage("usage: api Class.method [ARG...]");
        Class<?> type = find(w[1].substring(0, dot));
        List<String> args = Arrays.asList(w).subList(2, w.length);
        Method method = Arrays.stream(type.getMethods())
                .filter(m -> Modifier.isStatic(m.getModifiers()) && m.getName().equals(w[1].substring(dot + 1)))
                .filter(m -> Arrays.stream(m.getParameterTypes()).filter(p -> p != MinecraftServer.class).count() == args.size())
                .findFirst().orElseThrow(() -> new Usage("no public static " + w[1] + " taking " + args.size() + " argument(s)"));
        Object[] values = new Object[method.getParameterCount()];
        for (int i = 0, next = 0; i < values.length; i++) {
            Class<?> p = method.getParameterTypes()[i];
            values[i] = p == MinecraftServer.class ? server : convert(p, args.get(next++));
        }
        Object result;
        try {
            result = method.invoke(null, values);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
        print("[api] " + w[1] + " -> " + (method.getReturnType() == void.class ? "done" : result));
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String pkg : API_PACKAGES) {
            try {
                return Class.forName("za.co.weldedor." + pkg + "." + name, true, HostSession.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        return Class.forName(name, true, HostSession.class.getClassLoader());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convert(Class<?> type, String word) {
        if (type == UUID.class) return uuid(word);
        if (type == ServerPlayer.class) return player(word);
        if (type == Identifier.class) return Identifier.parse(word);
        // The only keys these calls take are dimensions (e.g. minecraft:overworld).
        if (type == ResourceKey.class) return new ResourceKey<>(Level.OVERWORLD.registry(), Identifier.parse(word));
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, word.toUpperCase(Locale.ROOT));
        if (type == String.class) return word;
        // A player's account of another mod (e.g. the economy sibling's Account.player(UUID)).
        try {
            return type.getMethod("player", UUID.class).invoke(null, uuid(word));
        } catch (ReflectiveOperationException e) {
            throw new Usage("cannot make a " + type.getSimpleName() + " from " + word);
        }
    }

    private void command(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(player.level(), player, ops.contains(player.getScoreboardName()) ? 4 : 0);
        try {
            commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        for (Component reply : source.feedback()) print("[feedback " + player.getScoreboardName() + "] " + reply.getString());
    }

    private void map(String[] w) {
        need(w, 2, "map NAME [MINX MINZ MAXX MAXZ]");
        ServerPlayer online = players.get(w[1]);
        MapViewer viewer = online == null ? MapViewer.offline(server, uuid(w[1]))
                : new MapViewer(server, online.getUUID(), true, Optional.of(online.level().dimension()), Optional.of(online.blockPosition()));
        MapBounds bounds = w.length >= 6 ? new MapBounds(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])) : null;
        var found = MapLayerRegistry.query(viewer, server.overworld().dimension(), bounds, 16);
        String prefix = "[map " + w[1] + "] ";
        for (var area : found.areas())
            if (area instanceof MapArea.Rect r) print(prefix + "area " + r.id() + " " + r.layer() + " from " + r.minX() + " " + r.minZ() + " to "
                    + r.maxX() + " " + r.maxZ() + " " + text(r.style().label()) + String.format(" #%08X", r.style().fillArgb()));
        found.markers().forEach(m -> print(prefix + "marker " + m.id() + " " + m.layer() + " at " + WorldActions.pos(m.pos()) + " " + text(m.label()) + " / "
                + text(m.detail()) + String.format(" #%08X", m.argb())));
        if (found.areas().isEmpty() && found.markers().isEmpty()) print(prefix + "nothing");
    }

    private static String text(MapLabel label) { return label == null ? "-" : Component.translatable(label.key()).getString(); }

    /**
     * Ticks run only when asked, not 20 a second as on a real server. Each one is followed by the
     * loader's end-of-tick hook, the client's tick and a flush, so output appears tick by tick.
     */
    void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            loader.endTick(server);
            client.tick();
            flush();
        }
        if (count > 1) print("[host] ticked " + count);
    }

    private void quit(ServerPlayer player) {
        player.closeContainer();
        loader.playerLeft(player);
        server.getPlayerList().remove(player);
        players.remove(player.getScoreboardName());
        client.disconnect(player);
        print("[host] " + player.getScoreboardName() + " left");
    }

    private void stop() {
        for (ServerPlayer player : List.copyOf(players.values())) quit(player);
        server.saveEverything();
        loader.serverStopped(server);
        stopped = true;
        print("[host] stopped");
    }

    ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) throw new Usage("no player " + name + " here (join NAME first)");
        return player;
    }

    // The offline-mode UUID a name always gets, so saved data follows the name across starts.
    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    private String name(String uuid) {
        for (ServerPlayer player : players.values()) if (player.getUUID().toString().equals(uuid)) return player.getScoreboardName();
        return uuid;
    }

    // Payload bytes for player's client, or (player null) from the client to the server.
    void send(ServerPlayer player, Identifier id, byte[] bytes) {
        if (player == null) client.sendToServer(id, bytes);
        else client.receive(player, id, bytes);
    }

    // What reached the players since the last flush: chat, action bar lines, opened screens.
    void flush() {
        for (ServerPlayer player : List.copyOf(players.values())) {
            String name = player.getScoreboardName();
            for (Component message : List.copyOf(player.messages())) print("[chat " + name + "] " + message.getString());
            player.messages().clear();
            List<Packet<?>> sent = List.copyOf(player.connection.sent());
            player.connection.sent().clear();
            for (Packet<?> packet : sent) {
                if (packet instanceof ClientboundSetActionBarTextPacket bar) print("[actionbar " + name + "] " + bar.text().getString());
                else if (packet instanceof ClientboundOpenScreenPacket open) client.openScreen(player, open);
            }
            client.followServer(player);
        }
    }

    // The mod's stack trace, cut where the host's own frames begin.
    void trace(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            print((t == e ? "[error] " : "[error] caused by ") + t);
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith("standin.")) break;
                print("[error]     at " + frame);
            }
        }
    }

    // The game's log: each finished line written to the host's output as a [log] line.
    private static final class LogLines extends OutputStream {
        private final PrintStream target;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LogLines(PrintStream target) { this.target = target; }

        @Override public synchronized void write(int b) {
            if (b != '\n') line.write(b);
            else {
                target.println("[log] " + line.toString(StandardCharsets.UTF_8).stripTrailing());
                line.reset();
            }
        }
    }
}
