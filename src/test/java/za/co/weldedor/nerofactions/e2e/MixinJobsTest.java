/*
 * Checks armour set bonuses and other behaviour that the mod's mixins add, running in the real
 * Mixin runtime. In each script a geared player and a bare control player do the same thing.
 * geared() builds the shared prefix: join, faction membership, a 700-point reputation award, then
 * four wear commands. The loot job writes a table into a @TempDir datapack passed with --datapack.
 * The craft job starts from ContractJobsTest.MINER_AT_BOARD. The writ job runs once without and
 * once with --currency.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;
import static za.co.weldedor.nerofactions.e2e.HostScript.write;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mixin-made jobs (T4, T13, T19, C5 of JOBS.md): the mod's mixins applied by the real Mixin runtime in the host. */
class MixinJobsTest {
    /**
     * JUnit fills this with a fresh temporary directory for each test; only the loot test writes
     * into it.
     */
    @TempDir
    Path dir;

    /** NAME joins FACTION with Trusted standing and puts on the four pieces of SET. */
    static String geared(String name, String set, String faction) {
        // Membership and the 700 EVENT award come before any armour goes on, so faction and
        // standing are already in place when the set is worn.
        StringBuilder script = new StringBuilder("join " + name + "\napi za.co.weldedor.nerofactions.membership.FactionMembership.join "
                + name + " nerofactions:" + faction + "\napi ReputationSources.award " + name + " nerofactions:" + faction + " EVENT 700\n");
        // Each slot string becomes a wear command by replacing its space. For example, "head
        // helmet" with the set void_vestments gives "head nerofactions:void_vestments_helmet".
        for (String slot : List.of("head helmet", "chest chestplate", "legs leggings", "feet boots"))
            script.append(name).append(" wear ").append(slot.replace(" ", " nerofactions:" + set + "_")).append('\n');
        return script.toString();
    }

    @Test
    void colonistMealAddsTwoFood() {
        // Bob eats the same bread with no set and no faction, as the control. Alice ends on food
        // 12 with empty hands, while Bob ends on food 10.
        expect(geared("Alice", "colonist_field_gear", "free_colonists") + "join Bob\n"
                + "Alice food 10\nAlice hold minecraft:bread\nAlice eat\nBob food 10\nBob hold minecraft:bread\nBob eat\n",
                "[eat Alice] ate; food 12, holds nothing", "[eat Bob] ate; food 10");
    }

    @Test
    void corporateSuitTiresHalfAgainAsFast() {
        // Bob's plain attack shows exhaustion 0.1, so Alice's 0.15 is the same attack at 1.5 times
        // the cost.
        expect(geared("Alice", "corporate_power_suit", "nero_corporation") + "join Bob\nspawn minecraft:zombie 3 64 3\n"
                + "Alice attack 3 1\nAlice food\nBob attack 3 1\nBob food\n", "[food Alice] food 20, saturation 5.0, exhaustion 0.15",
                "[food Bob] food 20, saturation 5.0, exhaustion 0.1");
    }

    @Test
    void gearTooltipShowsSetProgressAndWhatIsMissing() {
        // Alice only holds a helmet and has joined nothing, so the tooltip shows 0/4 and the join
        // prompt. Bob is fully geared and sees 4/4 with the bonus active.
        expect("join Alice\nAlice hold nerofactions:void_vestments_helmet\nAlice tooltip\n" + geared("Bob", "void_vestments", "void_cult")
                        + "Bob hold nerofactions:void_vestments_boots\nBob tooltip\n",
                "tooltip: Void Vestments Helmet", "tooltip: Pieces worn: 0/4", "tooltip: Join the Void Cult to use the set bonus",
                "tooltip: Pieces worn: 4/4", "tooltip: Set bonus active");
    }

    @Test
    void salvagerPatchworkRollsExtraLootIntoEmptySlots() {
        // The table has one pool that rolls once for 3 iron nuggets, so any second nugget stack in
        // a chest comes from the set bonus.
        write(dir, "data/test/loot_table/crate.json", "{\"pools\": [{\"rolls\": 1, \"entries\": [{\"type\": \"minecraft:item\","
                + " \"name\": \"minecraft:iron_nugget\", \"functions\": [{\"function\": \"minecraft:set_count\", \"count\": 3}]}]}]}");
        // Bob's chest gets the single roll in slot 0, and Alice's gets a second roll in slot 1.
        // Reopening her chest without a table shows the same two stacks, so nothing rolls again. 7
        // 64 5 holds no chest, so the host reports no loot container.
        expect(List.of("--datapack", dir.toString()), geared("Alice", "salvager_patchwork", "salvagers")
                        + "join Bob\nsetblock 5 64 5 minecraft:chest\nsetblock 6 64 5 minecraft:chest\n"
                        + "Bob open 5 64 5 test:crate\nAlice open 6 64 5 test:crate\nAlice open 6 64 5\nAlice open 7 64 5\n",
                "[open Bob] 0: 3 minecraft:iron_nugget\n", "[open Alice] 0: 3 minecraft:iron_nugget, 1: 3 minecraft:iron_nugget\n",
                "[open Alice] 0: 3 minecraft:iron_nugget, 1: 3 minecraft:iron_nugget\n", "[host] no loot container at 7 64 5");
    }

    @Test
    void salvagerPatchworkWearsAQuarterFaster() {
        // Both take 16 generic damage. Bob wears only the boots, and they drop 4 of 260 durability
        // to 256/260. Alice's drop 5 to 255/260, a quarter more: 4 × 1.25 = 5.
        expect(geared("Alice", "salvager_patchwork", "salvagers") + "join Bob\nBob wear feet nerofactions:salvager_patchwork_boots\n"
                        + "Alice hurt generic 16\nAlice inv\nBob hurt generic 16\nBob inv\n",
                "[hurt Alice] health 4.0", "36: 1 nerofactions:salvager_patchwork_boots (255/260)", "[inv Bob] 36: 1 nerofactions:salvager_patchwork_boots (256/260)");
    }

    @Test
    void voidVestmentsHealOnMeleeAndSeeInvisibleEntities() {
        // The damage first brings Alice to 10 health, which leaves room for the melee heal to show
        // as 14.0. The invisible zombie then checks that Alice in the set can see it while Bob
        // cannot.
        expect(geared("Alice", "void_vestments", "void_cult") + "time 18000\nAlice hurt generic 10\n"
                        + "spawn minecraft:zombie 3 64 3 {\"Invisible\": true}\nAlice attack 2 6\nentity 1\njoin Bob\nAlice see 2\nBob see 2\n",
                "[hurt Alice] health 10.0", "[attack Alice] health 14.0", "[entity 1] minecraft:player at 0 64 0 health 10.9/20.0",
                "[screen Alice] sees entity 2", "[screen Bob] can't see entity 2");
    }

    @Test
    void guildFlightSuitCancelsFallDamage() {
        // Bob drops from 20 to 14 on the same fall that leaves Alice at 20. A damage type the host
        // doesn't know yields [error].
        expect(geared("Alice", "guild_flight_suit", "space_guild") + "join Bob\nAlice hurt fall 6\nBob hurt fall 6\nBob hurt nerofactions:nothing 1\n",
                "[hurt Alice] health 20.0", "[hurt Bob] health 14.0", "[error]");
    }

    @Test
    void craftingAdvancesCraftContractsAndFiresTheMachineMilestone() {
        // The other six signature machines, each crafted from the ingredients of its shipped recipe.
        String[][] machines = {{"navigation_beacon", "space_guild", "iron_ingot 3", "glass 6", "compass 1"},
                {"void_altar", "void_cult", "ender_eye 1", "amethyst_shard 2", "obsidian 4"},
                {"deconstructor", "salvagers", "iron_ingot 7", "shears 1", "redstone 1"},
                {"community_workbench", "free_colonists", "oak_log 8", "iron_ingot 1"},
                {"atmosphere_processor", "terraforming_authority", "glass 3", "copper_ingot 4", "oak_sapling 1", "redstone 1"},
                {"corporate_terminal", "nero_corporation", "gold_ingot 7", "redstone 1", "emerald 1"}};
        StringBuilder otherMachines = new StringBuilder();
        // The first fragments follow the Miner Union path. The rerolled board offers an iron
        // pickaxe craft at 0 / 1, and crafting one moves it to 1 / 1. The quota board then fails
        // for missing ingredients until paper is given, after which it crafts and fires the
        // milestone.
        List<String> fragments = new ArrayList<>(List.of("Craft: iron pickaxe\n[screen Alice] 0 / 1", "[craft Alice] crafted 1 x minecraft:iron_pickaxe",
                "Craft: iron pickaxe\n[screen Alice] 1 / 1", "[craft Alice] missing ingredients for nerofactions:quota_board",
                "[event] threshold nerofactions nerofactions:signature_machine_built nerofactions:miner_union 1/1", "crafted 1 x nerofactions:quota_board"));
        // For each row, the entries from index 2 on are "item count" strings given as they stand,
        // then the machine is crafted. Its faction's milestone and craft line are expected. For
        // example, the deconstructor row gives 7 iron ingots, shears and redstone, and expects
        // salvagers 1/1.
        for (String[] machine : machines) {
            for (int i = 2; i < machine.length; i++) otherMachines.append("Alice give minecraft:").append(machine[i]).append('\n');
            otherMachines.append("Alice craft nerofactions:").append(machine[0]).append('\n');
            fragments.add("[event] threshold nerofactions nerofactions:signature_machine_built nerofactions:" + machine[1] + " 1/1");
            fragments.add("crafted 1 x nerofactions:" + machine[0]);
        }
        expect(ContractJobsTest.MINER_AT_BOARD + """
                Alice click Reroll
                tick 20
                Alice screen
                Alice give minecraft:iron_ingot 11
                Alice give minecraft:stick 2
                Alice craft minecraft:iron_pickaxe
                tick 20
                Alice screen
                Alice craft nerofactions:quota_board
                Alice give minecraft:paper
                Alice craft nerofactions:quota_board
                """ + otherMachines.toString(), fragments.toArray(String[]::new));
    }

    @Test
    void corporateWritRedeemsOnlyWithACurrency() {
        // Without a currency the writ is refused and both stay in hand. With --currency one writ
        // is used up for 20 credits.
        String script = "join Alice\nAlice hold nerofactions:corporate_writ 2\nAlice useitem\nAlice inv\nbalance Alice\n";
        expect(script, "[chat Alice] This writ can't be redeemed here.", "[inv Alice] 0: 2 nerofactions:corporate_writ");
        expect(List.of("--currency"), script, "[chat Alice] Writ redeemed for 20 credits.", "[inv Alice] 0: 1 nerofactions:corporate_writ",
                "[balance Alice] 20 credits");
    }
}
