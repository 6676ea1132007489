/*
 * Drives FactionsLinkActions.execute for reroll_contract, using a Host whose switches the test
 * flips and a Scripted game it controls. Requests carry factionId, slot and requestId. The tests
 * cover refusal when the module is off or no game opens, validation of the params object, the
 * 20-tick spacing between requests, the offline-player rule, and replay of a repeated requestId.
 */
package za.co.weldedor.nerofactions.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.link.LinkActionResult;
import za.co.weldedor.nerolandcore.link.LinkActionResult.Error;

/** The remote reroll's gates, with a scripted game. */
class FactionsLinkActionsTest {
    private static final UUID ALEX = UUID.fromString("00000000-0000-0000-0000-00000000a1e7");
    private static final String GUILD = "nerofactions:space_guild";
    private static final String REQUEST = "3f1c2a4e-8b7d-4c11-9e2f-0a1b2c3d4e5f";

    private final Scripted game = new Scripted();
    private boolean enabled = true;
    private boolean serverUp = true;
    /**
     * The Host reads enabled and serverUp live from the fields above, so flipping them between
     * calls changes the very next execute.
     */
    private final FactionsLinkActions actions = new FactionsLinkActions(new FactionsLinkActions.Host() {
        public boolean linkModuleEnabled() {
            return enabled;
        }

        public boolean linkRerollEnabled() {
            return true;
        }

        public boolean contractsEnabled() {
            return true;
        }

        public FactionsLinkActions.Game open() {
            // A null game is how the host reports that no server is up; the refusal expected for
            // it is INTERNAL.
            return serverUp ? game : null;
        }
    });

    @BeforeEach
    void reset() {
        // clear() is static, so anything FactionsLinkActions keeps between requests, such as the
        // last request's tick, would otherwise carry from one test into the next.
        FactionsLinkActions.clear();
    }

    /**
     * slot is a Number so a test can pass 1.5 as well as whole slots.
     */
    private static JsonObject params(String faction, Number slot, String request) {
        JsonObject params = new JsonObject();
        params.addProperty("factionId", faction);
        params.addProperty("slot", slot);
        params.addProperty("requestId", request);
        return params;
    }

    private LinkActionResult reroll(JsonObject params) {
        return actions.execute(ALEX, "reroll_contract", params);
    }

    /** A game whose answers the test sets; it counts the rerolls it performed. */
    private static final class Scripted implements FactionsLinkActions.Game {
        /**
         * Starts at 1000; tests advance it by hand to step across the 20-tick spacing.
         */
        int tick = 1_000;
        boolean online = true;
        long day = 3;
        int rerolls;

        public int tick() {
            return tick;
        }

        public boolean online(UUID player) {
            return online;
        }

        public void refresh(UUID player) {
        }

        public long contractDay(UUID player) {
            return day;
        }

        public boolean rerollAvailable(UUID player) {
            // Only the day's first reroll is available; once rerolls reaches 1 this turns false.
            return rerolls == 0;
        }

        public boolean reroll(UUID player, Identifier faction, int slot) {
            rerolls++;
            return true;
        }

        /**
         * The snapshot carries the reroll count, so a replayed result with an equal payload shows
         * that no second reroll ran.
         */
        public JsonObject contracts(UUID player) {
            JsonObject snapshot = new JsonObject();
            snapshot.addProperty("rerolls", rerolls);
            return snapshot;
        }
    }

    @Test
    void aDisabledSwitchOrNoServerRefuses() {
        enabled = false;
        assertEquals(Error.ACTION_DISABLED, reroll(params(GUILD, 0, REQUEST)).kind());
        enabled = true;
        serverUp = false;
        assertEquals(Error.INTERNAL, reroll(params(GUILD, 0, REQUEST)).kind());
    }

    @Test
    void malformedRequestsAreValidationErrors() {
        JsonObject extra = params(GUILD, 0, REQUEST);
        extra.addProperty("more", 1);
        JsonObject missing = params(GUILD, 0, REQUEST);
        missing.remove("slot");
        // An action name other than reroll_contract is refused as a validation error.
        assertEquals(Error.VALIDATION, actions.execute(ALEX, "claim_contract", params(GUILD, 0, REQUEST)).kind());
        // Each bad object fails on one point: an extra key, a missing slot, slot 3, a fractional
        // slot, a faction without a namespace, or a requestId with its dashes replaced.
        for (JsonObject bad : List.of(extra, missing, params(GUILD, 3, REQUEST), params(GUILD, 1.5, REQUEST),
                params("space_guild", 0, REQUEST), params(GUILD, 0, REQUEST.replace('-', 'x')))) {
            assertEquals(Error.VALIDATION, reroll(bad).kind(), bad.toString());
        }
        assertEquals(0, game.rerolls);
    }

    @Test
    void oneRequestPerTwentyTicksAndAnOfflinePlayerMustJoin() {
        game.online = false;
        // This offline request's result is not checked; it only starts the spacing. At tick 1019,
        // 19 ticks later, a new request is refused as validation. At 1020 the spacing is over and
        // the offline player gets PLAYER_OFFLINE_REQUIRED.
        reroll(params(GUILD, 0, REQUEST));
        game.tick += 19;
        assertEquals(Error.VALIDATION, reroll(params(GUILD, 1, UUID.randomUUID().toString())).kind());
        game.tick += 1;
        assertEquals(Error.PLAYER_OFFLINE_REQUIRED, reroll(params(GUILD, 1, UUID.randomUUID().toString())).kind());
    }

    @Test
    void theSameRequestReplaysWithoutASecondReroll() {
        LinkActionResult first = reroll(params(GUILD, 0, REQUEST));
        assertTrue(first.isOk());
        LinkActionResult again = reroll(params(GUILD, 0, REQUEST));
        assertEquals(first.payload(), again.payload());
        assertEquals(1, game.rerolls);
        // Each 20-tick step clears the spacing, so the two refusals below come from the request id
        // and the spent reroll, not from timing.
        game.tick += 20;
        // The same id with other parameters, then a new id once the day's reroll is spent.
        assertEquals(Error.VALIDATION, reroll(params(GUILD, 2, REQUEST)).kind());
        game.tick += 20;
        assertEquals(Error.VALIDATION, reroll(params(GUILD, 2, UUID.randomUUID().toString())).kind());
        assertEquals(1, game.rerolls);
    }
}
