/*
 * Runs the same host scripts once for each loader name passed as --loader, so a wiring difference
 * between Fabric, NeoForge and Forge shows up as a missing fragment. The first script covers a
 * command issued after op, entity rendering, per-face energy input into a processor that is broken
 * and replaced, and a per-player use cooldown across a logout. The second drives a contract
 * delivery, then closes and reopens the board to see its progress again.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;

import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The loader wiring (events, commands, client, energy, payloads) gives the same results on each loader's start. */
class LoaderWiringTest {
    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void startWiresCommandsRenderersEnergyAndLogout(String loader) {
        // Energy trace: up 50, plus north capped at 120 of 500, plus no side 50, gives 220 stored,
        // which matches the block's "Energy":220. After the break nothing at that position accepts
        // energy. The replaced processor starts empty, so down 70 leaves exactly 70.
        expect(List.of("--loader", loader), """
                join Alice
                op Alice
                Alice /nerofactions gallery 10 64 10
                spawn nerofactions:faction_guard 5 64 5 salvagers
                render 24
                Alice place nerofactions:atmosphere_processor 3 64 3
                energy 3 64 3 up 50
                energy 3 64 3 north 500
                energy 3 64 3 none 50
                block 3 64 3
                Alice break 3 64 3
                energy 3 64 3 up 50
                Alice place nerofactions:atmosphere_processor 3 64 3
                energy 3 64 3 down 70
                block 3 64 3
                Alice place nerofactions:deconstructor 2 64 0
                Alice hold minecraft:iron_ingot 4
                Alice use 2 64 0
                Alice use 2 64 0
                quit Alice
                join Alice
                Alice hold minecraft:iron_ingot 4
                Alice use 2 64 0
                """,
                "[host] started on " + loader, "[feedback Alice] Faction gallery built.",
                "[render 24] Guard shadow 0.45 model minecraft:pillager#main texture nerofactions:textures/entity/outpost/salvagers_guard.png",
                // Each face has its own input view, limited to the machine's input rate; the views end with the block entity.
                "inserted 50 of 50", "inserted 120 of 500", "inserted 50 of 50", "\"Energy\":220",
                "[energy] nothing takes energy at 3 64 3 from up", "inserted 70 of 70", "\"Energy\":70",
                // The deconstructor's cooldown swallows the second use; logging out forgets it.
                "> Alice use 2 64 0\n[use Alice] block: SUCCESS\n[chat Alice] Only Salvagers",
                "> Alice use 2 64 0\n[use Alice] block: SUCCESS\n> quit Alice", "> Alice use 2 64 0\n[use Alice] block: SUCCESS\n[chat Alice] Only Salvagers");
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge", "forge"})
    void payloadsCrossBothWaysAndTicksResync(String loader) {
        // After delivery and 20 ticks, the open screen shows 32 / 32 and a Claim button. Closing
        // it, using the block again and pressing Contracts must bring back the same 32 / 32 on the
        // reopened Contract Board.
        expect(List.of("--loader", loader), ContractJobsTest.MINER_AT_BOARD + """
                Alice give minecraft:coal 32
                Alice click Deliver
                tick 20
                Alice screen
                Alice close
                Alice use 2 64 0
                Alice click Contracts
                Alice screen
                """,
                "[chat Alice] You joined the Miner Union.", "> Alice click Deliver", "> tick 20", "32 / 32", "Items delivered.",
                "[button Claim", "> Alice click Contracts", "[screen Alice] Contract Board", "32 / 32");
    }
}
