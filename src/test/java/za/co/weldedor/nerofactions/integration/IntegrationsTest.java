/*
 * Exercises Integrations and FactionEconomy with the optional mods absent by default, a Mars level
 * registered as a Nerospace planet, and an in-memory credits provider when one is installed.
 * Integrations.modLoaded is a settable static predicate, so one test pretends Nerospace is loaded.
 * reset() runs after every test to restore the saved predicate and uninstall any currency
 * provider, because both are static and would otherwise carry into later tests.
 */
package za.co.weldedor.nerofactions.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;
import za.co.weldedor.nerospace.api.EnvironmentSnapshot.Atmosphere;
import za.co.weldedor.nerospace.api.NerospacePlanets;

/** The optional mods, absent by default: Nerospace's air only on its planets; FactionEconomy on core credits alone. */
class IntegrationsTest {
    /**
     * Captured when the class loads, before any test replaces the predicate, so reset() can put
     * back the platform's own check.
     */
    private static final Predicate<String> PLATFORM = Integrations.modLoaded;
    /**
     * A dimension key under the dimension registry, used both for the level below and for the
     * planet registration.
     */
    private static final ResourceKey<Level> MARS = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.parse("test:mars"));
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final ServerLevel mars = new ServerLevel(server, MARS, 1L, null);
    private final UUID player = UUID.randomUUID();

    static {
        // Registered once for the class with a thin atmosphere and the value 40, which the survey
        // message later reports.
        NerospacePlanets.register(MARS, Atmosphere.THIN, 40);
    }

    @AfterEach
    void reset() {
        Integrations.modLoaded = PLATFORM;
        CurrencyApi.install(null);
    }

    @Test
    void withoutTheOptionalModsOrCreditsNothingIsPresentAndNothingIsPaid() {
        // With nothing loaded and no currency installed, every query reports absence. Economy
        // calls return unavailable, and the treasury balance is -1.
        assertFalse(Integrations.economyPresent());
        assertFalse(Integrations.economySiblingApiReady());
        assertTrue(Integrations.atmosphere(mars, BlockPos.ZERO).isEmpty());
        assertFalse(FactionEconomy.creditsAvailable());
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.payDues(server, player, ALPHA, 5));
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.payout(server, ALPHA, player, 5));
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.chargeTerminal(server, player, 5));
        assertEquals(-1L, FactionEconomy.treasuryBalance(server, ALPHA));
    }

    @Test
    void creditsChargeTheTerminalButHoldNoTreasury() {
        InMemoryCurrencyProvider credits = new InMemoryCurrencyProvider();
        CurrencyApi.install(credits);
        // Trace: Alice starts with 10 credits. The first 7-credit charge applies and leaves 3. The
        // second 7 is refused without going negative, so 3 remain. Dues still have nowhere to go
        // with credits alone.
        credits.deposit(player, CoreCurrencies.CREDITS, 10, "test", "seed");
        assertTrue(FactionEconomy.creditsAvailable());
        assertEquals(EconomyOutcome.applied(), FactionEconomy.chargeTerminal(server, player, 7));
        assertEquals(EconomyOutcome.refused("message.nerofactions.terminal.credits_refused"),
                FactionEconomy.chargeTerminal(server, player, 7));
        assertEquals(3L, credits.balance(player, CoreCurrencies.CREDITS));
        assertEquals(EconomyOutcome.unavailable(), FactionEconomy.payDues(server, player, ALPHA, 1));
    }

    @Test
    void onANerospacePlanetTheSurveyReportsItsAir() {
        // Only the Nerospace id counts as loaded, so the economy stays absent while the atmosphere
        // lookup becomes active.
        Integrations.modLoaded = Integrations.NEROSPACE_MOD_ID::equals;
        assertEquals(Optional.of(Component.translatable("message.nerofactions.survey.atmosphere",
                Component.translatable("message.nerofactions.survey.atmosphere.thin"), 40)),
                Integrations.atmosphere(mars, BlockPos.ZERO));
        // The overworld is not a registered planet. Marking chunk 0,0 unloaded then makes the
        // lookup at BlockPos.ZERO on Mars empty as well.
        assertTrue(Integrations.atmosphere(server.overworld(), BlockPos.ZERO).isEmpty());
        mars.setChunkLoaded(0, 0, false);
        assertTrue(Integrations.atmosphere(mars, BlockPos.ZERO).isEmpty());
    }
}
