/*
 * Calls EconomyIntegration directly against the economy sibling's NeroEconomyApi, with a fresh
 * member wallet and a faction id unique to each test instance. Dues move from the wallet into an
 * Account of kind FactionAccountId.KIND, named by the faction id's string. Refusals leave every
 * balance unchanged. An id the account grammar rejects makes the treasury unavailable.
 */
package za.co.weldedor.nerofactions.integration.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.integration.EconomyOutcome;
import za.co.weldedor.neroeconomy.api.NeroEconomyApi;
import za.co.weldedor.neroeconomy.api.NeroEconomyApi.Account;

/** Treasuries kept by the economy sibling under the faction's account id. */
class EconomyIntegrationTest {
    private final UUID member = UUID.randomUUID();
    /**
     * The nanoTime hex makes the faction path new for each instance, so a treasury filled by
     * another test never shows up here.
     */
    private final Identifier faction = Identifier.fromNamespaceAndPath("test", "t" + Long.toHexString(System.nanoTime()));
    private final Account wallet = Account.player(member);

    @Test
    void duesMoveIntoTheFactionsOwnAccount() {
        NeroEconomyApi.deposit(wallet, 50);
        // The server argument is null throughout; these calls apply or refuse without one.
        assertEquals(EconomyOutcome.applied(), EconomyIntegration.payDues(null, member, faction, 30));
        assertEquals(30L, NeroEconomyApi.balance(new Account(FactionAccountId.KIND, faction.toString())));
    }

    @Test
    void shortFundsBadAmountsAndBadIdsAreRefusedAndNothingMoves() {
        // Trace: the wallet holds 5. Dues of 6 exceed it, the empty treasury cannot pay out 1, and
        // a terminal charge of 6 also exceeds the wallet. Afterwards the wallet is still 5 and the
        // treasury 0.
        NeroEconomyApi.deposit(wallet, 5);
        assertEquals(EconomyOutcome.refused(EconomyIntegration.INSUFFICIENT_FUNDS_KEY),
                EconomyIntegration.payDues(null, member, faction, 6));
        assertEquals(EconomyOutcome.refused(EconomyIntegration.INSUFFICIENT_FUNDS_KEY),
                EconomyIntegration.payout(null, faction, member, 1));
        assertEquals(EconomyOutcome.refused(EconomyIntegration.TERMINAL_REFUSED_KEY),
                EconomyIntegration.chargeTerminal(null, member, 6));
        assertEquals(5L, NeroEconomyApi.balance(wallet));
        assertEquals(0L, EconomyIntegration.treasuryBalance(null, faction));
        assertEquals(EconomyOutcome.refused(EconomyIntegration.INVALID_AMOUNT_KEY),
                EconomyIntegration.payDues(null, member, faction, -1));
        // A faction id outside the account grammar has no treasury.
        Identifier tooLong = Identifier.fromNamespaceAndPath("test", "x".repeat(64));
        assertEquals(EconomyOutcome.unavailable(), EconomyIntegration.payDues(null, member, tooLong, 1));
        assertEquals(-1L, EconomyIntegration.treasuryBalance(null, tooLong));
    }
}
