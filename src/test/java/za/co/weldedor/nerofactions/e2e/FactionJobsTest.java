/*
 * Runs end-to-end scripts for the host start and the faction features through HostScript, each
 * checking ordered output fragments. REGISTRY is the shared opening, also reused by
 * ContractJobsTest: a player joins, places a registry at 2 64 0 and opens it. Settings files come
 * from world and extra data packs from rangersPack, and both write into the per-test temporary
 * folder. The tests cover pack loading, the registry screen, join and leave rules, standing
 * awards, decay, retention, export and erase, and the public API.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;
import static za.co.weldedor.nerofactions.e2e.HostScript.world;
import static za.co.weldedor.nerofactions.e2e.HostScript.write;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start and the faction jobs (S1, F1-F9 of JOBS.md), each a host script on the Fabric start. */
class FactionJobsTest {
    /** Alice joins and opens a Faction Registry. */
    static final String REGISTRY = """
            join Alice
            Alice place nerofactions:faction_registry 2 64 0
            Alice use 2 64 0
            """;

    /**
     * JUnit gives each test a fresh empty folder, so written packs and settings stay local to that
     * test.
     */
    @TempDir
    Path dir;

    @Test
    void s1FabricStartRegistersContentNetworkingEventsAndClient() {
        // One script touches each part the start registers: an unknown block id, an item give, a
        // guard entity and its render data, an energy insert, the creative tab, an unknown command
        // and the contract board screen. The fragments also require the server and client
        // bootstrap log lines to come before all of these.
        expect("""
                join Alice
                setblock 1 64 1 nerofactions:nothing
                Alice give nerofactions:union_breaker
                spawn nerofactions:faction_guard 5 64 5 salvagers
                render 2
                Alice place nerofactions:atmosphere_processor 3 64 3
                energy 3 64 3 up 50
                Alice creative
                Alice /workbench
                Alice place nerofactions:contract_board 1 64 1
                Alice use 1 64 1
                Alice screen
                """,
                "[log] ", "Fabric bootstrap", "Fabric client bootstrap", "[host] started on fabric",
                "[host] no block nerofactions:nothing", "[give Alice] got 1 nerofactions:union_breaker",
                "[render 2] Guard shadow 0.45 model minecraft:pillager#main texture nerofactions:textures/entity/outpost/salvagers_guard.png",
                "[energy] inserted 50 of 50", "tab NeroFactions (nerofactions:nerofactions): 1 nerofactions:trade_terminal",
                "[feedback Alice] Unknown or incomplete command", "[screen Alice] Contract Board");
    }

    @Test
    void f1FactionsLoadFromDataPacksAndBadFilesAreDropped() {
        // Both the pack's Rangers faction and a built-in faction must answer tierOf with outsider
        // at 0 for a fresh player. The broken file is rejected once at start and again after
        // reload and a tick, so the rejection message must appear twice.
        expect(List.of("--datapack", rangersPack().toString()), """
                api FactionDefinitions.issuesForServer
                api NeroFactionsApi.tierOf Alice test:rangers
                api NeroFactionsApi.tierOf Alice nerofactions:free_colonists
                reload
                tick
                """,
                "[NeroFactions] Rejected 1 faction definitions", "-> [ValidationIssue[id=test:broken",
                "tierOf -> Optional[FactionTierView[id=outsider, threshold=0]]", "tierOf -> Optional[FactionTierView[id=outsider, threshold=0]]",
                "[host] reloaded", "> tick", "[NeroFactions] Rejected 1 faction definitions");
    }

    /** A data pack with one more faction (Rangers) and one broken faction file. */
    private Path rangersPack() {
        // This faction file is complete, with all five tier thresholds, so it must load and later
        // appear as a Rangers button.
        write(dir, "data/test/nerofactions/factions/rangers.json", """
                {"display_name": "Rangers", "theme": "Wardens of the wild", "motto": "We watch.", "color": "#228B22",
                 "icon": "minecraft:compass", "thresholds": {"outsider": 0, "associate": 50, "member": 150, "trusted": 400, "inner_circle": 900}}
                """);
        // The display_name field holds a number here. This is the one file expected to be
        // rejected, as test:broken.
        write(dir, "data/test/nerofactions/factions/broken.json", "{\"display_name\": 5}");
        // Returns the folder root, which callers pass to --datapack. Calling this twice in one
        // folder just rewrites the same two files.
        return dir;
    }

    @Test
    void f2RegistryScreenShowsPagedFactionsDetailsAndBarTooltip() {
        // The first screen shows Free Colonists as the inactive button with its details. The next
        // tier needs 100 standing, so the player needs 100 − 0 = 100 more to reach Associate.
        // Clicking Miner Union and then > moves to a page listing Void Cult. Hovering 190 155
        // lands inside the standing bar drawn at 182,154 and shows its tooltip, while 10,10 hits
        // nothing.
        expect(List.of("--datapack", rangersPack().toString()), REGISTRY + """
                Alice screen
                Alice click Miner Union
                Alice click >
                Alice screen
                Alice hover 190 155
                Alice hover 10 10
                """,
                "[screen Alice] Faction Registry", "[item 1 minecraft:wheat]", "Free Colonists", "Every field a home.",
                "Settlers who farm", "Enemies: Nero Corporation, Void Cult", "Standing: 0", "Outsider: 0 / 100",
                "[bar 0% @182,154", "Next tier: Bread x8", "Leaving costs 50 standing and starts a 60-minute join cooldown.",
                "[button Free Colonists, inactive", "[button Rangers", "[button Join",
                "> Alice screen", "[item 1 minecraft:ender_eye]", "Void Cult", "The void answers.", "[button Void Cult, inactive",
                "tooltip: Void Cult", "tooltip: Tier: Outsider", "tooltip: Standing 0 of 100 (0% of this tier)", "tooltip: 100 more to Associate",
                "[screen Alice] no tooltip at 10,10");
    }

    @Test
    void f3JoinAndLeaveNeedTwoClicksWithCooldownPenaltyAndOneFactionRule() {
        // Join only asks for confirmation, and the tick before Confirm shows that the join message
        // waits for Confirm. Joining Salvagers while in Miner Union is refused. Leaving costs 50
        // standing, so standing reads 0 − 50 = −50, and an immediate rejoin hits the cooldown.
        // After 61 minutes, the same two clicks succeed.
        expect(REGISTRY + """
                Alice click Miner Union
                Alice click Join
                tick 5
                Alice click Confirm
                tick 5
                Alice click Salvagers
                Alice click Join
                Alice click Confirm
                tick 5
                Alice click Miner Union
                Alice click Leave
                Alice click Confirm
                tick 5
                Alice click Join
                Alice click Confirm
                Alice screen
                wait 61m
                tick 5
                Alice click Join
                Alice click Confirm
                """,
                "> Alice click Join", "> tick 5", "> Alice click Confirm", "[chat Alice] You joined the Miner Union.",
                "[chat Alice] You cannot join the Salvagers while you belong to another faction.",
                "[chat Alice] You left the Miner Union.",
                "[chat Alice] You cannot join the Miner Union yet: your join cooldown is still running.",
                "Standing: -50", "Join cooldown: 3", "> wait 61m", "[chat Alice] You joined the Miner Union.");
    }

    @Test
    void f3RegistryKillSwitchRefusesJoining() {
        // With registry_enabled=false, the screen must show the closed message even after Join and
        // Confirm.
        expect(world(dir, "registry_enabled=false\n"), REGISTRY + """
                Alice click Join
                Alice click Confirm
                Alice screen
                """, "[screen Alice] The Faction Registry is closed on this server.");
    }

    @Test
    void f4StandingIsSentOnLoginAndAfterEachChange() {
        // An award of 120 lifts standing into Associate, whose tier runs from 100 to 300. The
        // tooltip's tier progress is (120 − 100) / (300 − 100) = 10%, and 300 − 120 = 180 more are
        // needed for Member.
        expect(REGISTRY + """
                Alice click Miner Union
                api NeroFactionsApi.awardEvent Alice nerofactions:miner_union 120 test:quest
                Alice screen
                Alice hover 190 155
                """,
                "[api] NeroFactionsApi.awardEvent -> 120", "Standing: 120", "Associate: 120 / 300", "[bar 9%",
                "tooltip: Standing 120 of 300 (10% of this", "tooltip: 180 more to Member");
    }

    @Test
    void f5AwardsChangeStandingAndTheCoreReadsIt() {
        // Each award prints the running total: 10, then 10 + 5 = 15, then 15 − 3 = 12. A faction
        // that does not exist reads 0 instead of failing.
        expect("""
                join Alice
                api ReputationSources.award Alice nerofactions:miner_union QUEST 10
                api ReputationSources.award Alice nerofactions:miner_union TRADE 5
                api ReputationSources.award Alice nerofactions:miner_union EVENT -3
                api ReputationApi.getReputation Alice nerofactions:miner_union
                api ReputationApi.getReputation Alice nerofactions:unknown
                """,
                "-> 10", "-> 15", "-> 12", "[api] ReputationApi.getReputation -> 12", "[api] ReputationApi.getReputation -> 0");
    }

    @Test
    void f6StandingDecaysWithTime() {
        // With decay at 5 points a day, 40 standing left for two days becomes 40 − 2 × 5 = 30.
        // After a zero award and a further 12 hours, it must still read 30.
        expect(world(dir, "decay_points_per_day=5\n"), """
                join Alice
                api ReputationSources.award Alice nerofactions:salvagers EVENT 40
                wait 2d
                tick
                api NeroFactionsApi.standing Alice nerofactions:salvagers
                api ReputationSources.award Alice nerofactions:salvagers EVENT 0
                wait 12h
                tick
                api NeroFactionsApi.standing Alice nerofactions:salvagers
                """, "-> 40", "[api] NeroFactionsApi.standing -> 30", "[api] NeroFactionsApi.standing -> 30");
    }

    @Test
    void f7RetentionErasesPlayersUnseenTooLong() {
        // Decay is set to 0, so only retention can change values. The player who quits keeps 40
        // after 2 days, which is inside the 3-day limit. After 4 days unseen that player reads 0,
        // while the player who stays joined keeps 10.
        expect(world(dir, "decay_points_per_day=0\nretention_days=3\n"), """
                join Alice
                join Bob
                api ReputationSources.award Alice nerofactions:salvagers EVENT 10
                api ReputationSources.award Bob nerofactions:salvagers EVENT 40
                quit Bob
                tick
                wait 2d
                tick
                api NeroFactionsApi.standing Bob nerofactions:salvagers
                wait 2d
                tick
                api NeroFactionsApi.standing Bob nerofactions:salvagers
                api NeroFactionsApi.standing Alice nerofactions:salvagers
                """, "[api] NeroFactionsApi.standing -> 40", "[api] NeroFactionsApi.standing -> 0", "[api] NeroFactionsApi.standing -> 10");
    }

    @Test
    void f8PlayerDataIsExportedAndErasedThroughTheCore() {
        // The second export must show an empty reputation map after erase. An erase with no name
        // prints the usage line instead of erasing.
        expect("""
                join Alice
                api ReputationSources.award Alice nerofactions:void_cult EVENT 25
                export Alice
                erase Alice
                export Alice
                erase
                """,
                "\"reputation\":{\"nerofactions:void_cult\":25}", "[erase Alice] done", "\"reputation\":{}", "[host] usage: erase NAME");
    }

    @Test
    void f9PublicApiAnswersFromTheRunningServer() {
        // The zero award returns 0 while standing stays 120, so awardEvent prints the change it
        // applied, not the total. Earning standing without joining leaves membershipOf empty.
        // Miner Union is expected to count Void Cult as an enemy but not Salvagers.
        expect("""
                join Alice
                api NeroFactionsApi.awardEvent Alice nerofactions:miner_union 120 test:quest
                api NeroFactionsApi.awardEvent Alice nerofactions:miner_union 0 test:quest
                api NeroFactionsApi.standing Alice nerofactions:miner_union
                api NeroFactionsApi.tierOf Alice nerofactions:miner_union
                api NeroFactionsApi.membershipOf Alice
                api NeroFactionsApi.isEnemy nerofactions:miner_union nerofactions:void_cult
                api NeroFactionsApi.isEnemy nerofactions:miner_union nerofactions:salvagers
                """,
                "awardEvent -> 120", "awardEvent -> 0", "standing -> 120", "tierOf -> Optional[FactionTierView[id=associate, threshold=100]]",
                "membershipOf -> []", "isEnemy -> true", "isEnemy -> false");
    }
}
