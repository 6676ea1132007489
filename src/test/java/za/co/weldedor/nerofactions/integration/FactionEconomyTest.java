package za.co.weldedor.nerofactions.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;

/** FactionEconomy's three paths: the economy sibling, core credits, and neither. */
class FactionEconomyTest {
    private static final Predicate<String> PLATFORM = Integrations.modLoaded;
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final UUID player = UUID.randomUUID();
    private final Identifier faction = Identifier.fromNamespaceAndPath("test", "f" + Long.toHexString(System.nanoTime()));

    @AfterEach
    void reset() {
        Integrations.modLoaded = PLATFORM;
        CurrencyApi.install(null);
    }

    @Test
    void withNeitherBackendEveryCallIsUnavailable() {
        assertFalse(FactionEconomy.creditsAvailable());
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.payDues(server, player, faction, 5));
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.payout(server, faction, player, 5));
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.chargeTerminal(server, player, 5));
        assertEquals(-1L, FactionEconomy.treasuryBalance(server, faction));
    }

    @Test
    void creditsChargeTheTerminalButHoldNoTreasury() {
        InMemoryCurrencyProvider credits = new InMemoryCurrencyProvider();
        CurrencyApi.install(credits);
        credits.deposit(player, CoreCurrencies.CREDITS, 10, "test", "seed");
        assertTrue(FactionEconomy.creditsAvailable());
        assertFalse(FactionEconomy.treasuriesAvailable());
        assertEquals(EconomyOutcome.applied(), FactionEconomy.chargeTerminal(server, player, 7));
        assertEquals(EconomyOutcome.refused("message.nerofactions.terminal.credits_refused"),
                FactionEconomy.chargeTerminal(server, player, 7));
        assertEquals(3L, credits.balance(player, CoreCurrencies.CREDITS));
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.payDues(server, player, faction, 1));
    }
}
