/*
 * Turns faction treasury operations into calls on `NeroEconomyApi`. `treasury` maps a faction id
 * to an `Account`, the transfer or withdrawal runs, and `outcome` turns the API's result into an
 * `EconomyOutcome`. When `FactionAccountId.valueFor` yields nothing, payments return
 * `EconomyOutcome.unavailable()` and the balance is -1, so callers can tell an unusable faction id
 * from a refusal. The `MinecraftServer` parameters are accepted but not read here.
 */
package za.co.weldedor.nerofactions.integration.economy;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.integration.EconomyOutcome;
import za.co.weldedor.neroeconomy.api.NeroEconomyApi;
import za.co.weldedor.neroeconomy.api.NeroEconomyApi.Account;

/**
 * Faction treasuries held by the economy sibling. A faction's account is
 * ({@link FactionAccountId#KIND}, {@link FactionAccountId#valueFor}); members, payees and
 * terminal buyers pay from or into their own player account. Only reached through
 * {@code FactionEconomy} once the sibling is ready, so its classes stay unloaded without it.
 */
public final class EconomyIntegration {

    /** Refusal when the paying account holds less than the amount. */
    public static final String INSUFFICIENT_FUNDS_KEY = "message.nerofactions.economy.insufficient_funds";

    /** Refusal of a negative amount. */
    public static final String INVALID_AMOUNT_KEY = "message.nerofactions.economy.invalid_amount";

    /** A terminal buyer short of funds gets the same line as on the credits path. */
    static final String TERMINAL_REFUSED_KEY = "message.nerofactions.terminal.credits_refused";

    /**
     * Kept as a string so `apiReady` can probe for the class by name.
     */
    private static final String SIBLING_API = "za.co.weldedor.neroeconomy.api.NeroEconomyApi";

    private EconomyIntegration() {
    }

    /** True when the sibling's API class can be loaded; checked by name so a missing API is not an error. */
    public static boolean apiReady() {
        try {
            // Passing false for the initialize flag finds the class without running its static
            // initialiser. `LinkageError` is caught too, so a class that is present but cannot be
            // linked also counts as not ready.
            Class.forName(SIBLING_API, false, EconomyIntegration.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError missing) {
            return false;
        }
    }

    /** Moves {@code amount} from the member's account into the faction's treasury. */
    public static EconomyOutcome payDues(MinecraftServer server, UUID member, Identifier faction, long amount) {
        // The member's player account is the source and the treasury the destination. A member who
        // holds less than `amount` gets `INSUFFICIENT_FUNDS_KEY`.
        return treasury(faction)
                .map(treasury -> outcome(NeroEconomyApi.transfer(Account.player(member), treasury, amount),
                        INSUFFICIENT_FUNDS_KEY))
                .orElseGet(EconomyOutcome::unavailable);
    }

    /** Moves {@code amount} from the faction's treasury to the payee's account. */
    public static EconomyOutcome payout(MinecraftServer server, Identifier faction, UUID payee, long amount) {
        // Same shape as `payDues` with the direction reversed: the treasury pays. A treasury short
        // of `amount` is refused with `INSUFFICIENT_FUNDS_KEY`.
        return treasury(faction)
                .map(treasury -> outcome(NeroEconomyApi.transfer(treasury, Account.player(payee), amount),
                        INSUFFICIENT_FUNDS_KEY))
                .orElseGet(EconomyOutcome::unavailable);
    }

    /** The faction's treasury balance, or -1 for a faction id the sibling cannot hold. */
    public static long treasuryBalance(MinecraftServer server, Identifier faction) {
        // -1 comes only from the empty-treasury path; any value the API returns is passed through
        // unchanged.
        return treasury(faction).map(NeroEconomyApi::balance).orElse(-1L);
    }

    /** Takes {@code price} from the buyer's account; the money leaves circulation. */
    public static EconomyOutcome chargeTerminal(MinecraftServer server, UUID buyer, long price) {
        // No faction is involved, so this path never yields `unavailable`. A short buyer gets
        // `TERMINAL_REFUSED_KEY`, but a negative price still gets `INVALID_AMOUNT_KEY`.
        return outcome(NeroEconomyApi.withdraw(Account.player(buyer), price), TERMINAL_REFUSED_KEY);
    }

    private static Optional<Account> treasury(Identifier faction) {
        // A new `Account` is built on every call from the fixed kind and the faction's derived
        // value.
        return FactionAccountId.valueFor(faction).map(value -> new Account(FactionAccountId.KIND, value));
    }

    private static EconomyOutcome outcome(NeroEconomyApi.Result result, String shortOfFundsKey) {
        // The caller picks the short-of-funds key, which lets dues and payouts share one refusal
        // line while terminals use their own. An invalid amount always maps to
        // `INVALID_AMOUNT_KEY` whatever the caller passes.
        return switch (result) {
            case OK -> EconomyOutcome.applied();
            case INSUFFICIENT_FUNDS -> EconomyOutcome.refused(shortOfFundsKey);
            case INVALID_AMOUNT -> EconomyOutcome.refused(INVALID_AMOUNT_KEY);
        };
    }
}
