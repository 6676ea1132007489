/*
 * Runs end-to-end scripts for the contract board through HostScript. Each test builds a command
 * script, runs it in the console host and checks that the listed output fragments appear in order.
 * Most tests start from MINER_AT_BOARD, which reuses the registry opening from FactionJobsTest,
 * joins one faction, places a board beside the registry and opens it. The opened board lists kill,
 * visit and deliver contracts in its three slots. Tests that need settings or data packs pass
 * options built by world, or files written by write, into the per-test temporary folder.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;
import static za.co.weldedor.nerofactions.e2e.HostScript.world;
import static za.co.weldedor.nerofactions.e2e.HostScript.write;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The contract jobs (C1-C10 of JOBS.md), each a host script on the Fabric start. */
class ContractJobsTest {
    /** Alice joins the Miner Union at a registry with a contract board beside it, and opens the board. */
    static final String MINER_AT_BOARD = FactionJobsTest.REGISTRY + """
            Alice click Miner Union
            Alice click Join
            Alice click Confirm
            tick 5
            Alice place nerofactions:contract_board 4 64 0
            Alice use 4 64 0
            """;

    /**
     * JUnit gives each test a fresh empty folder, so data packs and settings written by one test
     * do not reach another.
     */
    @TempDir
    Path dir;

    @Test
    void c1ContractPoolLoadsFromDataPacksAndBadFilesAreDropped() {
        // A contract with an unknown type is put in a data pack. The check is that the printed
        // issues list contains test:bad, which is the namespace folder joined with the file name.
        write(dir, "data/test/nerofactions/contracts/bad.json", "{\"faction\": \"nerofactions:miner_union\", \"type\": \"bribe\"}");
        expect(List.of("--datapack", dir.toString()), "api ContractDefinitions.issuesForServer\n",
                "ContractDefinitions.issuesForServer -> [", "test:bad");
    }

    @Test
    void c2BoardOpensFromTheRegistryWithPagesPerFactionAndResyncs() {
        // Multiple factions are allowed so the player can belong to both Miner Union and
        // Salvagers, and the board shows one page per faction. The first Contracts click comes
        // before any board is placed, so it must print the placement hint. After paging forward,
        // receiving coal, paging back and waiting 20 ticks, the screen must again show the Miner
        // Union page with its deliver contract.
        expect(world(dir, "allow_multiple_factions=true\n"), FactionJobsTest.REGISTRY + """
                Alice click Contracts
                Alice screen
                tick 5
                Alice click Miner Union
                Alice click Join
                Alice click Confirm
                tick 5
                Alice click Salvagers
                Alice click Join
                Alice click Confirm
                tick 5
                Alice place nerofactions:contract_board 4 64 0
                Alice click Contracts
                Alice screen
                Alice click >
                Alice screen
                Alice give minecraft:coal 32
                Alice click <
                tick 20
                Alice screen
                """,
                "Place a Contract Board near this registry to see contract",
                "[chat Alice] You joined the Salvagers.", "> Alice click Contracts", "[screen Alice] Contract Board",
                "Kill: spider", "Visit: outposts", "Deliver: coal", "0 / 32", "Reward: 20 standing, 0 credits", "Miner Union",
                "[button Deliver", "> Alice click >", "> Alice screen", "Salvagers", "> tick 20", "Deliver: coal", "Miner Union");
    }

    @Test
    void c3DeliveringItemsFillsADeliverContract() {
        // The first Deliver click comes with no coal and must be refused. Once 40 coal are given,
        // the contract takes exactly the 32 it asks for, so slot 0 keeps 40 − 32 = 8 coal and a
        // Claim button appears.
        expect(MINER_AT_BOARD + """
                Alice click Deliver
                tick 20
                Alice screen
                Alice give minecraft:coal 40
                Alice click Deliver
                tick 20
                Alice screen
                Alice inv
                """,
                "You don't carry any of the items asked for.", "> Alice click Deliver", "32 / 32", "Items delivered.",
                "[button Claim", "[inv Alice] 0: 8 minecraft:coal");
    }

    @Test
    void c4KillsAdvanceKillContracts() {
        // A zombie (entity 2) is not what the contract asks for; six spiders (3 to 8) are.
        String spiders = IntStream.range(3, 9).mapToObj(id -> "spawn minecraft:spider 3 64 3\nAlice attack " + id + " 100\n")
                .collect(Collectors.joining());
        // Each loop pass spawns one spider and attacks it for 100, so ids 3 to 8 are six spiders.
        // The first screen must still read 0 / 6, showing that a kill of the wrong type does not
        // count.
        expect(MINER_AT_BOARD + "spawn minecraft:zombie 3 64 3\nAlice attack 2 100\ntick 20\nAlice screen\n" + spiders + "tick 20\nAlice screen\n",
                "Kill: spider", "0 / 6", "> Alice attack 8 100", "Kill: spider", "6 / 6", "[button Claim");
    }

    @Test
    void c6VisitingAnOutpostCompletesAVisitContract() {
        // Standing beside the outpost is not inside it; the visit is checked every 40 ticks.
        String back = "tick 40\nAlice at 4 64 1\nAlice use 4 64 0\nAlice screen\n";
        // The player first stands 10 blocks short of the outpost at 100 64 100, then on it. Each
        // back step waits 40 ticks, returns to the board at 4 64 1 and reopens it, so the visit
        // check has run before the screen is read.
        expect(MINER_AT_BOARD + "outpost miner_union 100 64 100\nAlice at 100 64 90\n" + back + "Alice at 100 64 100\n" + back,
                "Visit: outposts", "0 / 1", "> Alice at 100 64 100", "Visit: outposts", "1 / 1", "[button Claim");
    }

    @Test
    void c7ClaimPaysStandingCreditsAndPublishesTheCompletion() {
        // The --currency option enables credits so the claim can pay them. The second Claim must
        // find no button, showing a contract pays once. The event lines show the completion
        // published both as a threshold event and over the link channel, and the payout ends at 40
        // credits and 20 standing.
        expect(List.of("--currency"), MINER_AT_BOARD + """
                Alice give minecraft:coal 32
                Alice click Deliver
                tick 20
                Alice click Claim
                tick 20
                Alice click Claim
                balance Alice
                api NeroFactionsApi.standing Alice nerofactions:miner_union
                """,
                "[event] threshold nerofactions nerofactions:contract_completed nerofactions:miner_union 1/1",
                "[event] link nerofactions/contract_completed Alice {\"faction\":\"nerofactions:miner_union\",\"contract\":\"nerofactions:miner_union/deliver_coal\"}",
                "[screen Alice] no button 'Claim'", "[balance Alice] 40 credits", "standing -> 20");
    }

    @Test
    void c8OneDailyRerollPerDay() {
        // After one reroll, that slot holds Craft: iron pickaxe and the Reroll button is inactive,
        // so the further Reroll#2 click is refused.
        expect(MINER_AT_BOARD + """
                Alice click Reroll
                tick 20
                Alice screen
                Alice click Reroll#2
                """, "Craft: iron pickaxe", "Contract rerolled.", "[button Reroll, inactive", "[screen Alice] 'Reroll' is inactive");
    }

    @Test
    void c9ContractsExpireAtDayRollover() {
        // Setting the time to 24000 moves the world into the next day, and the 40 ticks let the
        // rollover run. Afterwards the board must list the craft contract, with the visit and
        // deliver contracts still present.
        expect(MINER_AT_BOARD + """
                Alice screen
                time 24000
                tick 40
                Alice screen
                """, "Kill: spider", "Visit: outposts", "Deliver: coal", "> tick 40", "Visit: outposts", "Craft: iron pickaxe", "Deliver: coal");
    }

    @Test
    void c10RemoteRerollThroughTheLinkModule() {
        // A well-formed request carries a faction, a slot in 0–2 and a request UUID. It is sent
        // twice with the same id, and both answers must show slot 0 holding the same craft
        // contract.
        String request = "{\"factionId\":\"nerofactions:miner_union\",\"slot\":0,\"requestId\":\"123e4567-e89b-12d3-a456-426614174000\"}";
        // This first call leaves out requestId, so it must fail with the validation error before
        // any reroll.
        expect(MINER_AT_BOARD + "link Alice reroll_contract {\"factionId\":\"nerofactions:miner_union\",\"slot\":0}\n"
                + "tick 20\nlink Alice reroll_contract " + request + "\ntick 20\nlink Alice reroll_contract " + request + "\nAlice screen\n",
                "[link Alice] error VALIDATION: Expected a faction ID, slot 0–2 and request UUID.",
                "[link Alice] ok {\"entries\":[{\"slot\":0,\"contract\":{\"id\":\"nerofactions:miner_union/craft_pickaxe\"",
                "[link Alice] ok {\"entries\":[{\"slot\":0,\"contract\":{\"id\":\"nerofactions:miner_union/craft_pickaxe\"", "Craft: iron pickaxe");
    }
}
