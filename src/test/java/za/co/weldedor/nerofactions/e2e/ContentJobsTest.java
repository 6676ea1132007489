/*
 * Runs each faction feature end to end as a host script and checks fragments of the transcript.
 * Most scripts first try a block or item as a player outside the faction, then join through the
 * API, with member() adding standing, and check the effect. The optional first argument to expect
 * passes flags such as --currency or --mods, and world() builds a world configuration under the
 * temporary directory. Entities are numbered in creation order, with the first player as entity 1.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;
import static za.co.weldedor.nerofactions.e2e.HostScript.world;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The faction content jobs (T1-T23 of JOBS.md but the mixin-based parts of T4 and T13), each a host script on the Fabric start. */
class ContentJobsTest {
    /**
     * Temporary directory for the world configuration written by world().
     */
    @TempDir
    Path dir;

    /** Alice joins a faction with Member standing (300). */
    private static String member(String faction) {
        return "api FactionMembership.join Alice nerofactions:" + faction + "\napi ReputationSources.award Alice nerofactions:" + faction + " EVENT 300\n";
    }

    @Test
    void t1TradeTerminalAndEnvoyHandOff() {
        // Credits go from 100 down by 10 per purchase, at the placed terminal and through the
        // envoy (entity 2), leaving the 80 checked by balance. Bob, in another faction with 350
        // standing, pays 15 with a surcharge, and Alice is refused once a 150 penalty makes her
        // standing too low.
        expect(List.of("--currency"), """
                join Alice
                Alice place nerofactions:trade_terminal 1 64 1
                Alice use 1 64 1
                api FactionMembership.join Alice nerofactions:miner_union
                Alice use 1 64 1
                api CurrencyApi.deposit Alice nerolandcore:credits 100 test test
                Alice use 1 64 1
                outpost miner_union 40 64 40
                setblock 44 64 44 nerofactions:trade_terminal[binding=miner_union]
                spawn nerofactions:faction_envoy 42 64 42 miner_union
                tick 20
                Alice interact 2
                balance Alice
                join Bob
                api FactionMembership.join Bob nerofactions:nero_corporation
                api ReputationSources.award Bob nerofactions:nero_corporation EVENT 350
                api CurrencyApi.deposit Bob nerolandcore:credits 100 test test
                Bob interact 2
                api ReputationSources.award Alice nerofactions:miner_union EVENT -150
                Alice interact 2
                """,
                "[chat Alice] Join a faction to trade at this terminal.", "[chat Alice] You don't have the 10 credits this costs.",
                "[event] gate nerofactions:first_terminal_trade opened for Alice", "[chat Alice] Bought 4 Raw Iron for 10 credits from the Miner Union.",
                "[interact Alice] SUCCESS", "[chat Alice] Bought 4 Raw Iron for 10 credits from the Miner Union.", "[balance Alice] 80 credits",
                "[chat Bob] Bought 4 Raw Iron for 15 credits from the Miner Union, with a surcharge",
                "[chat Alice] The Miner Union won't trade with you: your standing is too low.");
    }

    @Test
    void t2GuardsTargetInsideTheirOutpostMeleeOrRanged() {
        // The miner guard ignores Alice until she steps to 40 64 38 inside its outpost, then
        // targets entity 1 in melee pose; the salvager guard uses the bow pose. Her salvager
        // standing ends at -175: the 150 penalty plus 25 more after attacking its guard.
        expect(List.of(), """
                join Alice
                outpost miner_union 40 64 40
                spawn nerofactions:faction_guard 41 64 41 miner_union
                api ReputationSources.award Alice nerofactions:miner_union EVENT -150
                tick 20
                entity 2
                Alice at 40 64 38
                tick 10
                entity 2
                render 2
                outpost salvagers 100 64 100
                spawn nerofactions:faction_guard 101 64 101 salvagers
                api ReputationSources.award Alice nerofactions:salvagers EVENT -150
                Alice at 100 64 98
                tick 20
                render 3
                Alice attack 3 100
                api NeroFactionsApi.standing Alice nerofactions:salvagers
                """,
                "[entity 2] nerofactions:faction_guard", "getTarget null isAggressive false", "> Alice at 40 64 38",
                "getTarget entity 1 isAggressive true", "armPose = ATTACKING", "faction = SALVAGERS", "armPose = BOW_AND_ARROW",
                "[api] NeroFactionsApi.standing -> -175");
    }

    @Test
    void t3ResidentsBindToTheirOutpostAndVisitsAreRecorded() {
        // The void cult envoy spawned at a miner outpost is gone after 100 ticks, while the miner
        // envoy stores its outpost and post. Standing at the centre records the visit once: the
        // fragment with the second tick 40 requires that nothing but the tick line appears before
        // the interact, and the envoy finds no terminal because none was placed.
        expect(List.of(), """
                join Alice
                outpost miner_union 40 64 40
                spawn nerofactions:faction_envoy 42 64 42 miner_union
                spawn nerofactions:faction_envoy 43 64 43 void_cult
                tick 100
                entity 2
                entity 3
                Alice at 40 64 40
                tick 40
                tick 40
                Alice interact 2
                """,
                "\"OutpostFaction\":\"miner_union\",\"OutpostPost\":[42,64,42]", "[host] no entity 3",
                "[event] threshold nerofactions nerofactions:outpost_found nerofactions:miner_union 1/1",
                "[event] gate nerofactions:outpost_found opened for Alice", "> tick 40\n[host] ticked 40\n> Alice interact 2",
                "[chat Alice] There is no trade terminal at this outpost.");
    }

    @Test
    void t4FullSetBonusesApplyEveryTenTicks() {
        String suit = "Alice wear head nerofactions:authority_environment_suit_helmet\nAlice wear chest nerofactions:authority_environment_suit_chestplate\n"
                + "Alice wear legs nerofactions:authority_environment_suit_leggings\n";
        // Standing reaches 700, 300 from member() plus 400. With three pieces on, ten ticks bring
        // no effect; once the boots go on, the next ten ticks open the full-set gate, record the
        // threshold and give water breathing.
        expect("join Alice\n" + suit + member("terraforming_authority") + "api ReputationSources.award Alice nerofactions:terraforming_authority EVENT 400\n"
                + "tick 10\nAlice status\nAlice wear feet nerofactions:authority_environment_suit_boots\ntick 10\nAlice status\n",
                "effects none", "[event] gate nerofactions:full_set_terraforming_authority opened for Alice",
                "[event] threshold nerofactions nerofactions:full_set_worn nerofactions:terraforming_authority", "effects minecraft:water_breathing");
    }

    @Test
    void t4GroundBonusesReadTheBlockUnderTheFeet() {
        // Alice, hurt while standing on the stone at 0 63 0, regenerates within 100 ticks. Bob,
        // sneaking, gets no slow falling while on the ground, but does once moved up to 5 70 5.
        expect("setblock 0 63 0 minecraft:stone\n" + MixinJobsTest.geared("Alice", "colonist_field_gear", "free_colonists")
                        + "Alice hurt generic 4\ntick 100\nAlice status\n" + MixinJobsTest.geared("Bob", "guild_flight_suit", "space_guild")
                        + "Bob sneak on\ntick 10\nBob status\nBob at 5 70 5\ntick 10\nBob status\n",
                "[status Alice] health", "effects minecraft:regeneration", "[status Bob] health 20.0/20.0, food 20, xp 0 (0 points), survival at 0 64 0, effects none",
                "[status Bob] health 20.0/20.0, food 20, xp 0 (0 points), survival at 5 70 5, effects minecraft:slow_falling");
    }

    @Test
    void t5QuotaBoardTakesUnionMetal() {
        // Ten iron ingots count as 10 tonnes toward the weekly 64 and here yield 10 standing and
        // 20 credits; dirt is refused as not union metal.
        expect(List.of("--currency"), """
                join Alice
                Alice place nerofactions:quota_board 1 64 1
                Alice use 1 64 1
                api FactionMembership.join Alice nerofactions:miner_union
                Alice use 1 64 1
                Alice hold minecraft:dirt 5
                Alice use 1 64 1
                Alice hold minecraft:iron_ingot 10
                Alice use 1 64 1
                """,
                "Only Miner Union members can deliver to the quota.", "This week: 0 of 64 tonnes delivered.",
                "The quota takes undamaged union metal only.", "Delivered 10 tonnes (10 of 64 this week). Standing: 10. Credits paid: 20.");
    }

    @Test
    void t6UnionBreakerMinesAFace() {
        // Alice looks straight down at y 63. Sneaking, the break at 2 63 0 leaves its neighbour 1
        // 63 0 standing; not sneaking, breaking 0 63 0 also clears 1 63 0, while 0 64 1, one level
        // above, stays.
        expect("join Alice\n" + member("miner_union") + """
                Alice hold nerofactions:union_breaker
                setblock 0 63 0 minecraft:stone
                setblock 1 63 0 minecraft:stone
                setblock 2 63 0 minecraft:stone
                setblock 0 64 1 minecraft:stone
                Alice look 0 90
                Alice sneak on
                Alice break 2 63 0
                tick
                block 1 63 0
                Alice sneak off
                Alice break 0 63 0
                tick
                block 1 63 0
                block 0 64 1
                """,
                "[break Alice] broke minecraft:stone", "[block 1 63 0] minecraft:stone", "> Alice sneak off",
                "[block 1 63 0] air", "[block 0 64 1] minecraft:stone");
    }

    @Test
    void t7VoidAltarRiteGrantsABoon() {
        // The world sets void_backlash_percent to 0. With no levels the altar restates its price;
        // with 5 levels the rite takes 3, leaving xp 2 and giving night vision, and a second
        // offering with only 2 levels gets the same refusal.
        expect(world(dir, "void_backlash_percent=0\n"), "join Alice\nAlice place nerofactions:void_altar 1 64 1\n" + member("void_cult") + """
                Alice hold minecraft:amethyst_shard 4
                Alice use 1 64 1
                Alice xp 5
                Alice use 1 64 1
                tick 20
                Alice status
                Alice hold minecraft:amethyst_shard 4
                Alice use 1 64 1
                """,
                "[chat Alice] Offer 3 experience levels and 4 amethyst shards at the altar.", "[chat Alice] The void grants you its boon.",
                "xp 2", "effects minecraft:night_vision", "[chat Alice] Offer 3 experience levels and 4 amethyst shards at the altar.");
    }

    @Test
    void t8RiftBladeBlindsAndSiphons() {
        // Before joining, a hit takes 2 health (18 of 20). As a member the same hit takes 2 more
        // and adds blindness, and the killing blow leaves Alice 2 experience points.
        expect("""
                join Alice
                spawn minecraft:zombie 1 64 1
                Alice hold nerofactions:rift_blade
                Alice attack 2 2
                entity 2
                """ + member("void_cult") + """
                Alice attack 2 2
                entity 2
                Alice attack 2 100
                Alice status
                """,
                "[entity 2] minecraft:zombie at 1 64 1 health 18.0/20.0 getTarget", "health 16.0/20.0 effect minecraft:blindness",
                "[attack Alice] health 0.0, dead", "xp 0 (2 points)");
    }

    @Test
    void t9NavigationBeaconBindsACompass() {
        // An empty hand gets the usage hint, a non-member's compass is refused, and a member's
        // compass is bound, carrying one extra component.
        expect("""
                join Alice
                Alice place nerofactions:navigation_beacon 1 64 1
                Alice use 1 64 1
                Alice hold minecraft:compass
                Alice use 1 64 1
                """ + member("space_guild") + "Alice use 1 64 1\nAlice inv\n",
                "Use a compass on the beacon to bind it.", "Only Space Guild members can bind a compass here.",
                "[chat Alice] Compass bound to this beacon.", "[inv Alice] 0: 1 minecraft:compass +1 components");
    }

    @Test
    void t10GuildGrapplePullsTowardAnAnchor() {
        // The member first finds no anchor; after stone appears at 0 65 5 the grapple attaches and
        // Alice moves at 0.96 along +z, toward it.
        expect("join Alice\nAlice hold nerofactions:guild_grapple\nAlice useitem\n" + member("space_guild") + """
                Alice useitem
                setblock 0 65 5 minecraft:stone
                Alice useitem
                Alice status
                """,
                "[actionbar Alice] Only Space Guild members of Member standing can use the grapple.", "[actionbar Alice] No anchor in reach.",
                "[actionbar Alice] Grapple attached.", "moving 0.00 0.00 0.96");
    }

    @Test
    void t11DeconstructorTakesGearApart() {
        // Joining without any standing is enough here. Dirt is refused, and the iron pickaxe comes
        // back as one iron ingot and one stick.
        expect("""
                join Alice
                Alice place nerofactions:deconstructor 1 64 1
                Alice hold minecraft:iron_pickaxe
                Alice use 1 64 1
                api FactionMembership.join Alice nerofactions:salvagers
                tick 20
                Alice hold minecraft:dirt
                Alice use 1 64 1
                tick 20
                Alice hold minecraft:iron_pickaxe
                Alice use 1 64 1
                Alice inv
                """,
                "Only Salvagers in survival mode can use the deconstructor.", "This item can't be deconstructed.",
                "[chat Alice] Materials recovered.", "[inv Alice] 0: 1 minecraft:iron_ingot, 1: 1 minecraft:stick");
    }

    @Test
    void t12SalvageScannerReportsABearing() {
        // With no structure the member's scanner finds nothing; after a shipwreck is placed at 100
        // 60 -40 and 100 ticks pass, it reports an east bearing.
        expect("join Alice\nAlice hold nerofactions:salvage_scanner\nAlice useitem\n" + member("salvagers") + """
                Alice useitem
                structure minecraft:shipwreck 100 60 -40
                tick 100
                Alice useitem
                """,
                "[actionbar Alice] Only Salvagers of Member standing can use the scanner.", "[actionbar Alice] No salvage signal in range.",
                "[actionbar Alice] Salvage signal: east, about 96 blocks.");
    }

    @Test
    void t14CommunityWorkbenchClaimGridAndSharedStorage() {
        // The member's second placement gives a usable bench. After the sneaking use,
        // shift-clicking slot 54 moves the 8 logs into the block, seen in its saved items at slot
        // 0. The crafting screen then takes the two ingots into grid slot 1, offers 9 nuggets at
        // result slot 0, and after they are taken still offers 9 with one ingot left in the grid.
        expect("""
                join Alice
                Alice place nerofactions:community_workbench 1 64 1
                Alice use 1 64 1
                api FactionMembership.join Alice nerofactions:free_colonists
                Alice place nerofactions:community_workbench 1 64 1
                Alice give minecraft:oak_log 8
                Alice use 1 64 1
                Alice screen
                Alice close
                Alice sneak on
                Alice select 1
                Alice use 1 64 1
                Alice slot 54 shift
                Alice close
                block 1 64 1
                Alice sneak off
                Alice give minecraft:iron_ingot 2
                Alice use 1 64 1
                Alice slot 37
                Alice slot 1
                Alice screen
                Alice slot 0
                Alice screen
                Alice slot 37
                Alice inv
                """,
                "[chat Alice] You can't use or change this workbench.", "[screen Alice] Community Workbench",
                "[screen Alice] slot 37: 8 minecraft:oak_log", "> Alice slot 54 shift", "\"Items\":[{\"Slot\":0,\"id\":\"minecraft:oak_log\",\"count\":8}]",
                "slot 0: 9 minecraft:iron_nugget", "carried: 9 minecraft:iron_nugget", "slot 0: 9 minecraft:iron_nugget",
                "slot 1: 1 minecraft:iron_ingot", "[inv Alice] 0: 9 minecraft:iron_nugget");
    }

    @Test
    void t15SettlerMultitoolPicksItsHead() {
        // A non-member's use passes. As a member the log is stripped and grass becomes a path, and
        // sneaking on that path turns it to farmland.
        expect("""
                join Alice
                Alice hold nerofactions:settler_multitool
                setblock 0 63 0 minecraft:oak_log
                setblock 1 63 0 minecraft:grass_block
                Alice use 0 63 0
                """ + member("free_colonists") + """
                Alice use 0 63 0
                Alice use 1 63 0
                block 0 63 0
                block 1 63 0
                Alice sneak on
                Alice use 1 63 0
                block 1 63 0
                """,
                "[use Alice] item: PASS", "[block 0 63 0] minecraft:stripped_oak_log", "[block 1 63 0] minecraft:dirt_path",
                "[block 1 63 0] minecraft:farmland");
    }

    @Test
    void t16AtmosphereProcessorTakesEnergyPerSideAndConverts() {
        // With no energy the bone meal pulse fails. 100 energy inserted on each of two sides is
        // fully accepted, and after 20 ticks a pulse turns the dirt at 1 64 0 into podzol; dirt is
        // not a reagent.
        expect("join Alice\n" + member("terraforming_authority") + """
                Alice place nerofactions:atmosphere_processor 0 64 0
                setblock 1 64 0 minecraft:dirt
                Alice use 0 64 0
                Alice hold minecraft:bone_meal 4
                Alice use 0 64 0
                energy 0 64 0 down 100
                energy 0 64 0 north 100
                tick 20
                Alice use 0 64 0
                Alice hold minecraft:dirt
                Alice use 0 64 0
                block 1 64 0
                """,
                "[chat Alice] Energy: 0. Conversion radius: 1.", "[chat Alice] Not enough energy for a pulse.", "[energy] inserted 100 of 100", "[energy] inserted 100 of 100",
                "[chat Alice] Converted a block to Podzol (radius 1).", "[chat Alice] Use wheat seeds or bone meal as the reagent.",
                "[block 1 64 0] minecraft:podzol");
    }

    @Test
    void t17SurveySpadeReadsBiomeAndNerospaceAir() {
        // Until the overworld is registered as a thin-air planet only the biome line is shown;
        // afterwards an atmosphere line with 12 % oxygen follows it.
        expect(List.of("--mods", "nerospace"), """
                join Alice
                Alice hold nerofactions:survey_spade
                Alice sneak on
                Alice use 0 63 0
                """ + member("terraforming_authority") + """
                Alice use 0 63 0
                api NerospacePlanets.register minecraft:overworld THIN 12
                Alice use 0 63 0
                """,
                "[chat Alice] Only Terraforming Authority members of Member standing can survey.",
                "[chat Alice] Biome: minecraft:plains. Temperature: 0.80.", "> api NerospacePlanets.register",
                "[chat Alice] Biome: minecraft:plains. Temperature: 0.80.\n[chat Alice] Atmosphere: thin, oxygen 12%.");
    }

    @Test
    void t18CorporateTerminalTakesTheDailyDelivery() {
        // Delivering 32 ingots lifts standing from 300 to 312 and pays 80 credits; a second use
        // the same day is refused, and the balance stays at 80.
        expect(List.of("--currency"), "join Alice\nAlice place nerofactions:corporate_terminal 1 64 1\nAlice use 1 64 1\n" + member("nero_corporation") + """
                Alice use 1 64 1
                Alice hold minecraft:iron_ingot 32
                Alice use 1 64 1
                Alice use 1 64 1
                balance Alice
                """,
                "Only Nero Corporation members of Member standing", "[chat Alice] Today's delivery: 32 x Iron Ingot.",
                "[chat Alice] Delivery accepted. Standing: 312. Paid 80 credits.", "[chat Alice] You have already made today's delivery.",
                "[balance Alice] 80 credits");
    }

    @Test
    void t19ExecutiveStampSealsAWrit() {
        // Eight gold ingots in the off hand seal a writ, and the stamp loses one point of
        // durability.
        expect(List.of("--currency"), "join Alice\n" + member("nero_corporation") + """
                Alice hold nerofactions:executive_stamp
                Alice useitem
                Alice hold minecraft:gold_ingot 8 offhand
                Alice useitem
                Alice inv
                """,
                "[chat Alice] Hold 8 gold ingots in your other hand to stamp a writ.", "[chat Alice] Writ stamped.",
                "0: 1 nerofactions:executive_stamp (63/64)", "1: 1 nerofactions:corporate_writ");
    }

    @Test
    void t20MarketNudgeAuditAndMultiplier() {
        // At a fixed millisecond time the audit picks copper at 5 percent, so copper's multiplier
        // is 1 + 5/100 = 1.05 and iron's stays 1.0.
        expect(List.of("--mods", "neroeconomy"), """
                api CorporateMarketNudge.audit 1700000000000
                api CorporateMarketNudge.multiplier minecraft:copper_ingot 1700000000000
                api CorporateMarketNudge.multiplier minecraft:iron_ingot 1700000000000
                """,
                "[NeroFactions] Corporate weekly market nudge: commodity=minecraft:copper_ingot, percent=5.",
                "multiplier -> 1.05", "multiplier -> 1.0");
    }

    @Test
    void t21LaunchFuelQuote() {
        // A quote of 100 returns 100 units, and a negative amount throws.
        expect("api GuildLaunchFuel.quotedUnits 100\napi GuildLaunchFuel.quotedUnits -1\n",
                "[api] GuildLaunchFuel.quotedUnits -> 100", "[error] java.lang.IllegalArgumentException: Launch fuel must be non-negative");
    }

    @Test
    void t22CosmeticsAndTheFactionBanner() {
        // The pattern, trim template and trim material exist as items but the faction banner does
        // not; the gallery places a white banner block at 103 65 103.
        expect("""
                join Alice
                Alice give nerofactions:void_cult_banner_pattern
                Alice give nerofactions:void_cult_armor_trim_smithing_template
                Alice give nerofactions:void_cult_trim_material
                Alice give nerofactions:void_cult_banner
                op Alice
                Alice /nerofactions gallery 100 64 100
                block 103 65 103
                """,
                "got 1 nerofactions:void_cult_banner_pattern", "got 1 nerofactions:void_cult_armor_trim_smithing_template",
                "got 1 nerofactions:void_cult_trim_material", "[host] no item nerofactions:void_cult_banner", "Faction gallery built.",
                "[block 103 65 103] minecraft:white_banner");
    }

    @Test
    void t23CreativeTabListsEveryItemInOrder() {
        // The tab must open with the trade terminal, faction registry and contract board in that
        // order, and must include the trim material.
        expect("join Alice\nAlice creative\n", "tab NeroFactions (nerofactions:nerofactions): 1 nerofactions:trade_terminal, 1 nerofactions:faction_registry, "
                + "1 nerofactions:contract_board", "nerofactions:void_cult_trim_material");
    }
}
