/*
 * Builds the fixtures shared by the mod's tests. It writes a data pack of three factions to a
 * temporary directory once per JVM, builds fresh servers that load it, puts players online, makes
 * them faction members at a given standing, fixes the clock, clicks blocks and counts inventory
 * items. Tests call create first, then online or member. Note that member also binds the
 * reputation provider to the server. afterEach undoes that binding, the fixed clock and any
 * installed currency provider, so global state set by one test never reaches the next.
 */
package za.co.weldedor.nerofactions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * An in-memory stand-in server with a data pack of three test factions (thresholds 0, 100, 300,
 * 700, 1500): alpha counts beta as an enemy and trades iron ingots and logs; beta and gamma trade
 * nothing. The core reads standing from this mod. As an extension ({@code @ExtendWith}) it undoes,
 * after each test, what the test set globally: the clock, the bound server and the currency provider.
 */
public final class FactionsTestServer implements AfterEachCallback {
    /**
     * These ids follow from where pack() writes the files: the namespace test comes from data/test
     * and the path from the file name, so alpha.json loads as test:alpha.
     */
    public static final Identifier ALPHA = Identifier.parse("test:alpha");
    public static final Identifier BETA = Identifier.parse("test:beta");
    public static final Identifier GAMMA = Identifier.parse("test:gamma");
    /**
     * Null until the first create() call, then reused by every later server in the run.
     */
    private static Path pack;

    static {
        // Runs once when the class loads, before any test can build a server, so the core's
        // reputation API reads standing from this mod's provider in every test that touches this
        // class.
        ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
    }

    private FactionsTestServer() {
    }

    @Override
    public void afterEach(ExtensionContext context) {
        // Restores the real clock that clockAt replaced; tests that never fixed it pass through
        // harmlessly.
        FactionMembership.clock = System::currentTimeMillis;
        // Unbinds whichever server is currently bound, so a server bound by member or bind in one
        // test does not stay the reputation source for the next.
        NeroFactionsCommon.REPUTATION_PROVIDER.unbind(NeroFactionsCommon.REPUTATION_PROVIDER.boundServer());
        // Clears any provider a test installed; tests that need an economy install one again in
        // their own setup.
        CurrencyApi.install(null);
    }

    /** A fresh server, so every test starts with empty saved data. */
    public static MinecraftServer create() {
        // Each call builds a new server over the one cached pack, so saved data starts empty while
        // the faction definitions stay identical.
        return new MinecraftServer(null, 42L, List.of(pack()));
    }

    public static ServerPlayer online(MinecraftServer server, UUID player) {
        // The name is "p" plus the first four characters of the UUID string, e.g. 1a2b3c4d-… gives
        // "p1a2b"; the player is then placed in the server's player list before it is returned.
        ServerPlayer online = new ServerPlayer(server.overworld(), player, "p" + player.toString().substring(0, 4));
        server.getPlayerList().placeNewPlayer(online);
        return online;
    }

    /** Binds the core's standing to this server and makes the player a member of the faction at that standing. */
    public static void member(MinecraftServer server, UUID player, Identifier faction, int standing) {
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionMembershipState.get(server).join(player, faction);
        // The entry is stamped with the current value of FactionMembership.clock, so calling
        // clockAt before member records it at the fixed time.
        FactionReputationState.get(server).add(player, faction, standing, FactionMembership.clock.getAsLong());
    }

    /** Fixes the wall clock used for cooldowns and decay; the extension restores it. */
    public static void clockAt(long millis) {
        // The captured value is returned on every read, so time stands still until afterEach puts
        // System::currentTimeMillis back.
        FactionMembership.clock = () -> millis;
    }

    public static BlockHitResult hit(BlockPos pos) {
        // A click on the top face at the block's centre.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /** Right-clicks the block with an empty hand; returns the player's last message, if any. */
    public static Component use(ServerPlayer player, BlockPos pos) {
        // Calls the block state's empty-hand use directly, with the hit built by hit(pos).
        player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit(pos));
        // Only the newest message is returned, so earlier messages in the same test are ignored;
        // null when the player has received none.
        return player.messages().isEmpty() ? null : player.messages().getLast();
    }

    /** How many of the item the player's 36 inventory slots hold. */
    public static int count(ServerPlayer player, Item item) {
        int total = 0;
        // Adds up matching stacks in slots 0 to 35, e.g. 4 raw iron in slot 0 and 3 in slot 5 give
        // 7.
        for (int slot = 0; slot < 36; slot++) {
            if (player.getInventory().getItem(slot).is(item)) total += player.getInventory().getItem(slot).getCount();
        }
        return total;
    }

    private static synchronized Path pack() {
        // The synchronized check writes the pack once even if tests run in parallel; later calls
        // return the same path.
        if (pack != null) return pack;
        try {
            pack = Files.createTempDirectory("nerofactions-test-pack");
            // The files go under data/<namespace>/nerofactions/factions, which is why the ids take
            // the namespace test.
            Path dir = Files.createDirectories(pack.resolve("data/test/nerofactions/factions"));
            // Alpha names beta as its only enemy and has two trade entries, iron ingots then the
            // logs tag, which the terminal tests rotate through.
            Files.writeString(dir.resolve("alpha.json"), faction("Alpha", "[\"test:beta\"]",
                    "[{\"tag\":\"minecraft:iron_ingot\"},{\"tag\":\"minecraft:logs\"}]"));
            Files.writeString(dir.resolve("beta.json"), faction("Beta", "[]", "[]"));
            // Gamma's single trade entry is an empty object, which the terminal tests expect to
            // yield no goods.
            Files.writeString(dir.resolve("gamma.json"), faction("Gamma", "[]", "[{}]"));
            return pack;
        } catch (IOException e) {
            // Wrapped unchecked so that create() needs no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    private static String faction(String name, String enemies, String trade) {
        // Only the name, enemies and trade vary; theme, motto, colour and icon are fixed. All
        // three factions share thresholds 0, 100, 300, 700 and 1500 for outsider through inner
        // circle.
        return "{\"display_name\":\"" + name + "\",\"theme\":\"t\",\"motto\":\"m\",\"color\":\"#112233\","
                + "\"icon\":\"minecraft:stone\",\"enemies\":" + enemies + ",\"trade\":" + trade + ","
                + "\"thresholds\":{\"outsider\":0,\"associate\":100,\"member\":300,\"trusted\":700,"
                + "\"inner_circle\":1500}}";
    }
}
