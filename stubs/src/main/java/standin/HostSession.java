// Stand-in for the game in the console host: one in-process server and client (like single-player), started through a loader and driven by one action a line.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.LivingEntity;
import za.co.weldedor.neroeconomy.api.NeroEconomyApi;
import za.co.weldedor.nerolandcore.data.PlayerDataErasure;
import za.co.weldedor.nerolandcore.data.PlayerDataExport;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;
import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.event.ThresholdEvents;
import za.co.weldedor.nerolandcore.link.LinkActions;
import za.co.weldedor.nerolandcore.map.MapBounds;
import za.co.weldedor.nerolandcore.map.MapLayerRegistry;
import za.co.weldedor.nerolandcore.map.MapViewer;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

public final class HostSession {
    static final String USAGE = "[host] usage: ./host [--loader fabric|neoforge|forge] [--world DIR] [--datapack DIR]... [--mods id,...] [--currency]";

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
        this.configDir = options.world() != null ? options.world().resolve("config") : Files.createTempDirectory("nerofactions-config");
    }

    public static int run(List<String> args, BufferedReader input, PrintStream out) throws Exception {
        Options options;
        try {
            options = parse(args);
        } catch (RuntimeException e) {
            out.println("[host] " + e.getMessage());
            out.println(USAGE);
            return 2;
        }
        LoaderStart loader = LoaderStart.of(options.loader());
        if (loader == null) {
            out.println("[host] the " + options.loader() + " start is not in the host yet; use --loader fabric");
            return 2;
        }
        // The game's log (slf4j-simple writes to System.err) comes out as [log] lines, in order with the rest.
        for (String[] p : new String[][] {{"showThreadName", "false"}, {"showLogName", "false"}, {"showDateTime", "false"}})
            if (System.getProperty("org.slf4j.simpleLogger." + p[0]) == null) System.setProperty("org.slf4j.simpleLogger." + p[0], p[1]);
        PrintStream err = System.err;
        System.setErr(new PrintStream(new Prefixed(out, "[log] "), true, StandardCharsets.UTF_8));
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
                files.sorted(java.util.Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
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

    ClientView client() { return client; }

    void print(String line) { out.println(line); }

    // The game's start: language, the loader's entry classes, then the server and its commands.
    private boolean start() throws Exception {
        Component.Language.set(loadLanguage()::get);
        if (options.currency()) CurrencyApi.install(new InMemoryCurrencyProvider());
        ThresholdEvents.listen((source, c) -> print("[event] threshold " + source + " " + c.channel() + " " + c.subject() + " " + c.value() + "/" + c.threshold()));
        CoreEvents.onProgression(c -> print("[event] gate " + c.gate() + (c.open() ? " opened" : " closed") + " for " + name(c.target())));
        LinkActions.listen(e -> print("[event] link " + e.moduleId() + "/" + e.eventId() + " " + name(String.valueOf(e.player())) + " " + e.data()));
        LivingEntity.DEATH_LISTENERS.add(loader::died);
        ServerPlayerGameMode.BREAK_CHECKS.add((player, pos) -> loader.mayBreak(player, pos, player.level().getBlockState(pos)));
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

    // Every en_us.json under assets/ on the game class path.
    private static Map<String, String> loadLanguage() throws IOException {
        Map<String, String> lang = new HashMap<>();
        for (URI root : Collections.list(HostSession.class.getClassLoader().getResources("assets")).stream().map(u -> URI.create(u.toString())).toList()) {
            if (!root.getScheme().equals("file")) continue;
            try (Stream<Path> files = Files.list(Path.of(root))) {
                for (Path file : files.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        return lang;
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
        Usage(String message) { super(message, null, false, false); }
    }

    static void need(String[] words, int min, String usage) {
        if (words.length < min) throw new Usage("usage: " + usage);
    }

    private void serverVerb(String[] w) throws Exception {
        switch (w[0]) {
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "time" -> {
                need(w, 2, "time TICKS");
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
                join(w[1]);
            }
            case "quit" -> {
                need(w, 2, "quit NAME");
                quit(player(w[1]));
            }
            case "op" -> {
                need(w, 2, "op NAME");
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
            case "api" -> ApiCall.run(this, w);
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
        if (w.length < 2) throw new Usage("usage: NAME VERB ... (see the README)");
        if (rest.startsWith("/")) {
            command(player, rest.substring(1));
            return;
        }
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        if (!client.playerVerb(player, args, rest.substring(w[1].length()).strip()) && !world.playerVerb(player, args))
            throw new Usage("unknown player verb '" + w[1] + "'");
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
                : new MapViewer(server, online.getUUID(), true, java.util.Optional.of(online.level().dimension()), java.util.Optional.of(online.blockPosition()));
        MapBounds bounds = w.length >= 6 ? new MapBounds(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])) : null;
        var found = MapLayerRegistry.query(viewer, server.overworld().dimension(), bounds, 16);
        for (var area : found.areas())
            if (area instanceof za.co.weldedor.nerolandcore.map.MapArea.Rect r) print("[map " + w[1] + "] area " + r.id() + " " + r.layer() + " from "
                    + r.minX() + " " + r.minZ() + " to " + r.maxX() + " " + r.maxZ() + " " + text(r.style().label()) + String.format(" #%08X", r.style().fillArgb()));
        found.markers().forEach(m -> print("[map " + w[1] + "] marker " + m.id() + " " + m.layer() + " at " + pos(m.pos())
                + " " + text(m.label()) + " / " + text(m.detail()) + String.format(" #%08X", m.argb())));
        if (found.areas().isEmpty() && found.markers().isEmpty()) print("[map " + w[1] + "] nothing");
    }

    static String pos(net.minecraft.core.BlockPos pos) { return pos.getX() + " " + pos.getY() + " " + pos.getZ(); }

    private static String text(za.co.weldedor.nerolandcore.map.MapLabel label) {
        return label == null ? "-" : Component.translatable(label.key()).getString();
    }

    void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            loader.endTick(server);
            client.tick();
            flush();
        }
        if (count > 1) print("[host] ticked " + count);
    }

    private void join(String name) {
        if (players.containsKey(name)) throw new Usage(name + " is already here");
        ServerPlayer player = new ServerPlayer(server.overworld(), uuid(name), name);
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        players.put(name, player);
        client.connect(player);
        loader.playerJoined(player);
        print("[host] " + name + " joined at 0 64 0");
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

    Map<String, ServerPlayer> players() { return players; }

    // The offline-mode UUID a name always gets, so saved data follows the name across starts.
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private String name(String uuid) {
        for (ServerPlayer player : players.values()) if (player.getUUID().toString().equals(uuid)) return player.getScoreboardName();
        return uuid;
    }

    // Clientbound payload bytes for player's client.
    void sendToClient(ServerPlayer player, Identifier id, byte[] bytes) { client.receive(player, id, bytes); }

    // Serverbound payload bytes from the client of the player it shows.
    void sendToServer(Identifier id, byte[] bytes) { client.sendToServer(id, bytes); }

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

    // Writes each finished line to the host's output with a prefix.
    private static final class Prefixed extends OutputStream {
        private final PrintStream target;
        private final String prefix;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        Prefixed(PrintStream target, String prefix) {
            this.target = target;
            this.prefix = prefix;
        }

        @Override public synchronized void write(int b) {
            if (b == '\n') {
                target.println(prefix + line.toString(StandardCharsets.UTF_8).stripTrailing());
                line.reset();
            } else {
                line.write(b);
            }
        }
    }
}
