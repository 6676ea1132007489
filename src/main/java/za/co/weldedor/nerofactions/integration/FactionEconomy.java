package za.co.weldedor.nerofactions.integration;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.integration.economy.EconomyIntegration;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;

/**
 * Faction-treasury integration gated on the economy sibling API. A single place to
 * reason about availability and failure translation keys for treasury operations.
 */
public final class FactionEconomy {

    private FactionEconomy() {
    }

    /**
     * True when the economy sibling API is ready, which is the gate every treasury
     * transfer path checks.
     */
    public static boolean treasuriesAvailable() {
        return Integrations.economySiblingApiReady();
    }

    /**
     * True when terminal pricing can use either faction treasuries or a real WeldeDorCore
     * currency provider.
     */
    public static boolean creditsAvailable() {
        // Broader than treasuriesAvailable: a currency provider alone makes this true, so true
        // here does not mean payDues or payout will succeed.
        return Integrations.economySiblingApiReady() || CurrencyApi.hasRealProvider();
    }

    /**
     * Pays {@code amount} from {@code member} into {@code faction}'s treasury via the
     * economy sibling.
     */
    public static EconomyOutcome payDues(MinecraftServer server, UUID member, Identifier faction, long amount) {
        // Checked before delegating so EconomyIntegration is never called from here while the
        // sibling API is not ready.
        if (!treasuriesAvailable()) {
            return EconomyOutcome.unavailable();
        }
        return EconomyIntegration.payDues(server, member, faction, amount);
    }

    /**
     * Pays {@code amount} from {@code faction}'s treasury out to {@code payee} via the
     * economy sibling.
     */
    public static EconomyOutcome payout(MinecraftServer server, Identifier faction, UUID payee, long amount) {
        if (!treasuriesAvailable()) {
            return EconomyOutcome.unavailable();
        }
        return EconomyIntegration.payout(server, faction, payee, amount);
    }

    /**
     * Reads {@code faction}'s treasury balance through the sibling. Returns {@code -1} when
     * treasuries are unavailable.
     */
    public static long treasuryBalance(MinecraftServer server, Identifier faction) {
        if (!treasuriesAvailable()) {
            // -1 means "unavailable", not a balance; callers must test for it before showing or
            // comparing the value.
            return -1L;
        }
        return EconomyIntegration.treasuryBalance(server, faction);
    }

    /**
     * Charges a faction-terminal buyer {@code price}. When the economy sibling is ready the
     * charge goes through it; otherwise it falls back to withdrawing credits through
     * {@link CurrencyApi#withdraw} when a real currency provider exists, and reports
     * unavailable when neither is present.
     */
    public static EconomyOutcome chargeTerminal(MinecraftServer server, UUID buyer, long price) {
        // The sibling takes precedence. The credits fallback runs only when it is not ready, so
        // each purchase is charged through one path only.
        if (Integrations.economySiblingApiReady()) {
            return EconomyIntegration.chargeTerminal(server, buyer, price);
        }
        // A false result from withdraw becomes a refusal with the terminal credits key, not the
        // unavailable key.
        if (CurrencyApi.hasRealProvider()) {
            // The faction-terminal credits surface routes through CoreCurrencies.CREDITS.
            return CurrencyApi.withdraw(buyer, CoreCurrencies.CREDITS, price)
                    ? EconomyOutcome.applied()
                    : EconomyOutcome.refused("message.nerofactions.terminal.credits_refused");
        }
        return EconomyOutcome.unavailable();
    }
}
