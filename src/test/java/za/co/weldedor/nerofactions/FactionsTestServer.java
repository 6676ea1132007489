package za.co.weldedor.nerofactions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.membership.FactionMembership;

/**
 * An in-memory stand-in server with a data pack of three test factions (thresholds 0, 100, 300,
 * 700, 1500): alpha counts beta as an enemy and trades iron ingots and logs; beta and gamma trade
 * nothing. Also moves the membership clock.
 */
public final class FactionsTestServer {
    public static final Identifier ALPHA = Identifier.parse("test:alpha");
    public static final Identifier BETA = Identifier.parse("test:beta");
    public static final Identifier GAMMA = Identifier.parse("test:gamma");
    private static Path pack;

    private FactionsTestServer() {
    }

    /** A fresh server, so every test starts with empty saved data. */
    public static MinecraftServer create() {
        return new MinecraftServer(null, 42L, List.of(pack()));
    }

    public static ServerPlayer online(MinecraftServer server, UUID player) {
        ServerPlayer online = new ServerPlayer(server.overworld(), player, "p" + player.toString().substring(0, 4));
        server.getPlayerList().placeNewPlayer(online);
        return online;
    }

    /** Fixes the wall clock used for cooldowns and decay; {@link #restoreClock} undoes it. */
    public static void clockAt(long millis) {
        FactionMembership.clock = () -> millis;
    }

    public static void restoreClock() {
        FactionMembership.clock = System::currentTimeMillis;
    }

    private static synchronized Path pack() {
        if (pack != null) return pack;
        try {
            pack = Files.createTempDirectory("nerofactions-test-pack");
            Path dir = Files.createDirectories(pack.resolve("data/test/nerofactions/factions"));
            Files.writeString(dir.resolve("alpha.json"), faction("Alpha", "[\"test:beta\"]",
                    "[{\"tag\":\"minecraft:iron_ingot\"},{\"tag\":\"minecraft:logs\"}]"));
            Files.writeString(dir.resolve("beta.json"), faction("Beta", "[]", "[]"));
            Files.writeString(dir.resolve("gamma.json"), faction("Gamma", "[]", "[{}]"));
            return pack;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String faction(String name, String enemies, String trade) {
        return "{\"display_name\":\"" + name + "\",\"theme\":\"t\",\"motto\":\"m\",\"color\":\"#112233\","
                + "\"icon\":\"minecraft:stone\",\"enemies\":" + enemies + ",\"trade\":" + trade + ","
                + "\"thresholds\":{\"outsider\":0,\"associate\":100,\"member\":300,\"trusted\":700,"
                + "\"inner_circle\":1500}}";
    }
}
