/*
 * End-to-end checks that run scripted sessions through HostScript.expect: each script is a list of
 * host commands (players joining, moving, ticking, calling mod APIs), followed by text fragments
 * expected in the host's output. Jobs that need the currency or the economy mod pass command-line
 * flags as the first argument. The rest start from the plain host. The record-gates job uses
 * ContractJobsTest.MINER_AT_BOARD as the start of its script. All state lives inside the host run
 * that each script drives.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The integration jobs (I1-I5 of JOBS.md), each a host script on the Fabric start. */
class IntegrationJobsTest {
    @Test
    void i1MapLayersShowNearbyAndDiscoveredOutposts() {
        // Alice starts away from the outpost, so her first map shows nothing. After she stands at
        // its centre and 40 ticks pass, both the nearby area and marker appear for the 92..107
        // footprint around 100. Once she walks to 500, the discovered area still shows inside the
        // 0..200 bounds. Bob never visited, so he sees nothing.
        expect(List.of(), """
                join Alice
                outpost miner_union 100 64 100
                map Alice
                Alice at 100 64 100
                tick 40
                map Alice
                Alice at 500 64 500
                map Alice 0 0 200 200
                map Bob 0 0 200 200
                """,
                "> map Alice\n[map Alice] nothing", "[map Alice] area outpost_area/", "nerofactions:outposts from 92 92 to 107 107 Miner Union outpost",
                "[map Alice] marker outpost/", "Miner Union outpost / Neutral", "> Alice at 500 64 500", "[map Alice] area discovered_area/",
                "nerofactions:outposts_discovered from 92 92 to 107 107", "> map Bob 0 0 200 200\n[map Bob] nothing");
    }

    @Test
    void i2QuestHookDeliversTheBannerWhenItsGateOpens() {
        // The gate opens before Alice belongs to a faction, and her inventory stays empty. Only
        // after she joins the Miner Union and logs back in does the gate close and a white banner
        // arrive. Delivery therefore waits for both membership and a fresh join.
        expect("""
                join Alice
                gate Alice open nerofactions:hook/banner_pattern
                Alice inv
                api FactionMembership.join Alice nerofactions:miner_union
                quit Alice
                join Alice
                Alice inv
                """,
                "[gate Alice] nerofactions:hook/banner_pattern open", "[inv Alice] empty", "> join Alice",
                "[event] gate nerofactions:hook/banner_pattern closed for Alice", "[inv Alice] 0: 1 minecraft:white_banner +1 components");
    }

    @Test
    void i3RecordGatesAndMilestonesArePublished() {
        // Delivering 32 coal and claiming after 20 ticks completes Alice's first contract. That is
        // expected to open the sworn_in and miner_union_member gates and to publish
        // contract_completed at 1/1. The last command shows the member gate can still be closed by
        // hand.
        expect(List.of("--currency"), ContractJobsTest.MINER_AT_BOARD + """
                Alice give minecraft:coal 32
                Alice click Deliver
                tick 20
                Alice click Claim
                gate Alice close nerofactions:miner_union_member
                """,
                "[event] gate nerofactions:sworn_in opened for Alice", "[event] gate nerofactions:miner_union_member opened for Alice",
                "[event] threshold nerofactions nerofactions:contract_completed nerofactions:miner_union 1/1",
                "[gate Alice] nerofactions:miner_union_member closed");
    }

    @Test
    void i4TreasuriesGoThroughTheEconomyModWithCreditsAsFallback() {
        // The same script runs twice and differs only in how Alice is funded, so the two runs
        // contrast the economy mod with the core-credits fallback.
        String script = """
                join Alice
                api FactionEconomy.payDues Alice nerofactions:miner_union 10
                api NeroEconomyApi.deposit Alice 50
                api FactionEconomy.payDues Alice nerofactions:miner_union 10
                api FactionEconomy.treasuryBalance nerofactions:miner_union
                api FactionEconomy.payout nerofactions:miner_union Alice 4
                api FactionEconomy.chargeTerminal Alice 5
                balance Alice
                """;
        // With the economy mod, the first payDues fails for lack of funds. After the deposit of 50
        // the wallet goes 50 - 10 dues + 4 payout - 5 terminal = 39. The treasury reports the 10
        // paid in before the payout.
        expect(List.of("--currency", "--mods", "neroeconomy"), script,
                "payDues -> EconomyOutcome[ok=false, translationKey=message.nerofactions.economy.insufficient_funds]",
                "payDues -> EconomyOutcome[ok=true", "treasuryBalance -> 10", "payout -> EconomyOutcome[ok=true",
                "chargeTerminal -> EconomyOutcome[ok=true", "[balance Alice] 0 credits, 39 in the economy mod");
        // With credits only, dues have no treasury to go to, so the call is unavailable and the
        // balance is -1. The terminal charge still works: 50 - 5 = 45 credits.
        expect(List.of("--currency"), script.replace("api NeroEconomyApi.deposit Alice 50", "api CurrencyApi.deposit Alice nerolandcore:credits 50 test test"),
                "payDues -> EconomyOutcome[ok=false, translationKey=message.nerofactions.economy.unavailable]", "treasuryBalance -> -1",
                "chargeTerminal -> EconomyOutcome[ok=true", "[balance Alice] 45 credits");
    }

    @Test
    void i5SalesOfFactionGoodsEarnStanding() {
        // Selling 64 raw iron as a Miner Union member raises standing to 1. Selling 64 dirt
        // afterwards leaves it at 1, so only goods the faction counts earn standing.
        expect("""
                join Alice
                api FactionMembership.join Alice nerofactions:miner_union
                api SaleReputation.onSale Alice minecraft:raw_iron 64
                api NeroFactionsApi.standing Alice nerofactions:miner_union
                api SaleReputation.onSale Alice minecraft:dirt 64
                api NeroFactionsApi.standing Alice nerofactions:miner_union
                """, "standing -> 1", "standing -> 1");
    }
}
