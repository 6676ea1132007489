/*
 * Handles a remote request to reroll one daily faction contract, checking in turn the config
 * switches, server availability, the action ID, the parameters, a per-player cooldown, that the
 * player is online and has contracts, and request-ID reuse before rerolling. A Host supplies
 * config and opens a Game that wraps the live server for each call, and the public constructor
 * uses the production host. Replays and cooldown ticks sit in one static cache shared by every
 * instance, so a retried request ID returns the stored snapshot instead of rerolling twice.
 */
package za.co.weldedor.nerofactions.link;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.data.ContractState;
import za.co.weldedor.nerolandcore.link.LinkActionHandler;
import za.co.weldedor.nerolandcore.link.LinkActionResult;

/** Link action handler that lets a player remotely reroll one of their daily faction contracts. */
public final class FactionsLinkActions implements LinkActionHandler {
    private static final String REROLL = "reroll_contract";

    private final Host host;
    /**
     * Static, so all instances and the forget and clear helpers share it; it keeps at most one
     * replay and one last-request tick per player.
     */
    private static final ReplayCache CACHE = new ReplayCache();

    public FactionsLinkActions() {
        this(PRODUCTION);
    }

    FactionsLinkActions(Host host) {
        this.host = host;
    }

    @Override
    public String moduleId() {
        return "nerofactions";
    }

    @Override
    public List<String> actionIds() {
        return List.of(REROLL);
    }

    @Override
    public LinkActionResult execute(UUID playerId, String actionId, JsonObject params) {
        if (!host.linkModuleEnabled() || !host.linkRerollEnabled() || !host.contractsEnabled()) {
            return LinkActionResult.error(LinkActionResult.Error.ACTION_DISABLED, "Remote contract rerolls are disabled.");
        }
        // A null game means no bound server or a call off the server thread, and it is checked
        // before the cache is touched.
        Game game = host.open();
        if (game == null) {
            return LinkActionResult.error(LinkActionResult.Error.INTERNAL, "Faction server is unavailable.");
        }
        if (!REROLL.equals(actionId) || playerId == null) {
            return LinkActionResult.error(LinkActionResult.Error.VALIDATION, "Unknown faction action.");
        }
        Request request = Request.parse(params);
        if (request == null) {
            return LinkActionResult.error(
                    LinkActionResult.Error.VALIDATION, "Expected a faction ID, slot 0–2 and request UUID.");
        }
        // A repeat of the player's latest remembered request skips the cooldown so it can be
        // answered from the cache; any other request must pass the 20-tick cooldown, and passing
        // records the tick even if a later check rejects the request.
        if (!CACHE.isRemembered(playerId, request) && !CACHE.tryRequest(playerId, game.tick())) {
            return LinkActionResult.error(LinkActionResult.Error.VALIDATION, "Wait before requesting another reroll.");
        }
        if (!game.online(playerId)) {
            return LinkActionResult.error(LinkActionResult.Error.PLAYER_OFFLINE_REQUIRED,
                    "Join the server to reroll a contract.");
        }
        game.refresh(playerId);
        long day = game.contractDay(playerId);
        // Long.MIN_VALUE from contractDay is the marker for a player with no active contracts.
        if (day == Long.MIN_VALUE) {
            return LinkActionResult.error(LinkActionResult.Error.VALIDATION, "No active faction contracts.");
        }
        // The same player, day and request ID with identical parameters replays a copy of the
        // stored snapshot; the same ID with another faction or slot is refused as reuse.
        Replay previous = CACHE.get(playerId, day, request.id());
        if (previous != null) {
            return previous.request().equals(request)
                    ? LinkActionResult.ok(previous.snapshot().deepCopy())
                    : LinkActionResult.error(LinkActionResult.Error.VALIDATION, "That request ID was already used.");
        }
        if (!game.rerollAvailable(playerId)) {
            return LinkActionResult.error(LinkActionResult.Error.VALIDATION, "No daily contract reroll remains.");
        }
        if (!game.reroll(playerId, request.faction(), request.slot())) {
            return LinkActionResult.error(LinkActionResult.Error.VALIDATION, "This contract cannot be rerolled.");
        }
        // The snapshot is remembered only after a successful reroll, so a failed attempt leaves no
        // replay and can be retried with the same ID.
        JsonObject result = game.contracts(playerId);
        CACHE.remember(playerId, day, request, result);
        return LinkActionResult.ok(result);
    }

    /**
     * Dropping both entries means the player's next request is neither replayed nor held by the
     * cooldown.
     */
    public static void forget(UUID player) {
        CACHE.replays.remove(player);
        CACHE.lastRequests.remove(player);
    }

    public static void clear() {
        CACHE.replays.clear();
        CACHE.lastRequests.clear();
    }

    record Request(Identifier faction, int slot, UUID id) {
        /**
         * Accepts exactly three keys, for example a factionId string, slot 1 and a 36-character
         * requestId; anything else yields null rather than an exception.
         */
        static Request parse(JsonObject params) {
            if (params == null || params.size() != 3
                    || !(params.get("factionId") instanceof JsonPrimitive faction)
                    || !(params.get("slot") instanceof JsonPrimitive slot)
                    || !(params.get("requestId") instanceof JsonPrimitive id)
                    || !faction.isString()
                    || !slot.isNumber()
                    || !id.isString()
                    || faction.getAsString().length() > 192
                    || id.getAsString().length() != 36) {
                return null;
            }
            Identifier identifier = Identifier.tryParse(faction.getAsString());
            // The round trip rejects text that parses but is not already in canonical form, so
            // each faction has one accepted spelling.
            if (identifier == null || !identifier.toString().equals(faction.getAsString())) {
                return null;
            }
            try {
                // intValueExact throws ArithmeticException for 1.5 or values beyond int range,
                // while 1.0 converts to 1 because its fraction is zero.
                int index = slot.getAsBigDecimal().intValueExact();
                UUID uuid = UUID.fromString(id.getAsString());
                // Comparing against the canonical UUID text rejects shortened groups that
                // UUID.fromString tolerates, while still allowing upper-case hex.
                return index >= 0 && index < 3 && uuid.toString().equalsIgnoreCase(id.getAsString())
                        ? new Request(identifier, index, uuid)
                        : null;
            } catch (ArithmeticException | IllegalArgumentException malformed) {
                return null;
            }
        }
    }

    record Replay(long day, Request request, JsonObject snapshot) {}

    /**
     * The package-private constructor accepts any implementation of this interface in place of the
     * production one.
     */
    interface Host {
        boolean linkModuleEnabled();

        boolean linkRerollEnabled();

        boolean contractsEnabled();

        @Nullable
        Game open();
    }

    interface Game {
        int tick();

        boolean online(UUID player);

        void refresh(UUID player);

        long contractDay(UUID player);

        boolean rerollAvailable(UUID player);

        boolean reroll(UUID player, Identifier faction, int slot);

        JsonObject contracts(UUID player);
    }

    /**
     * Both maps keep insertion order, so the first key is the oldest-inserted player and is the
     * one evicted once a map exceeds LIMIT.
     */
    static final class ReplayCache {
        private final Map<UUID, Replay> replays = new LinkedHashMap<>();
        private final Map<UUID, Integer> lastRequests = new LinkedHashMap<>();

        boolean isRemembered(UUID player, Request request) {
            Replay replay = replays.get(player);
            return replay != null && replay.request().equals(request);
        }

        Replay get(UUID player, long day, UUID requestId) {
            Replay replay = replays.get(player);
            return replay != null && replay.day() == day && replay.request().id().equals(requestId)
                    ? replay : null;
        }

        void remember(UUID player, long day, Request request, JsonObject snapshot) {
            replays.put(player, new Replay(day, request, snapshot.deepCopy()));
            // Replacing an existing player's entry keeps its original position, so a frequent
            // requester is not treated as newer for eviction.
            if (replays.size() > LIMIT) {
                replays.remove(replays.keySet().iterator().next());
            }
        }

        boolean tryRequest(UUID player, int tick) {
            Integer previous = lastRequests.get(player);
            // The unsigned difference survives tick wrap: a stored 2147483640 and a wrapped tick
            // of -2147483646 give 10, still inside the window; a tick below the stored one gives a
            // huge gap and is allowed.
            if (previous != null && Integer.toUnsignedLong(tick - previous) < 20L) {
                return false;
            }
            lastRequests.put(player, tick);
            if (lastRequests.size() > LIMIT) {
                lastRequests.remove(lastRequests.keySet().iterator().next());
            }
            return true;
        }
    }

    private static final int LIMIT = 4096;

    private static final Host PRODUCTION = new Host() {
        @Override
        public boolean linkModuleEnabled() {
            return NeroFactionsConfig.LINK_MODULE_ENABLED.get();
        }

        @Override
        public boolean linkRerollEnabled() {
            return NeroFactionsConfig.LINK_REROLL_ENABLED.get();
        }

        @Override
        public boolean contractsEnabled() {
            return NeroFactionsConfig.CONTRACTS_ENABLED.get();
        }

        @Override
        public Game open() {
            MinecraftServer server = FactionsLinkAccess.server();
            // Off-thread callers get null, so game methods that touch the player list and saved
            // state run only on the server thread.
            if (server == null || !server.isSameThread()) {
                return null;
            }
            return new Game() {
                @Override
                public int tick() {
                    return server.getTickCount();
                }

                @Override
                public boolean online(UUID player) {
                    return FactionsLinkAccess.isOnline(server, player);
                }

                @Override
                public void refresh(UUID player) {
                    ServerPlayer online = server.getPlayerList().getPlayer(player);
                    if (online != null) {
                        ContractService.current(online);
                    }
                }

                @Override
                public long contractDay(UUID player) {
                    return ContractState.get(server).day(player);
                }

                @Override
                public boolean rerollAvailable(UUID player) {
                    return ContractState.get(server).rerollAvailable(player);
                }

                @Override
                public boolean reroll(UUID player, Identifier faction, int slot) {
                    ServerPlayer online = server.getPlayerList().getPlayer(player);
                    // The player is looked up again, so one missing from the player list gives
                    // false instead of a call with null.
                    return online != null && ContractService.reroll(online, faction, slot);
                }

                @Override
                public JsonObject contracts(UUID player) {
                    // A fresh snapshot is built on each call, and remember stores its own deep
                    // copy of it.
                    return new FactionsLinkSnapshots().snapshot(player, "contracts", Map.of());
                }
            };
        }
    };
}
