/*
 * Opens a contract board as a Miner Union member and sends ContractIntent actions straight into
 * ContractBoardMenu.act. It then reads the ContractSnapshot replies that TestNetwork recorded for
 * the player. The setup places the board, stands the player beside it, sets the day to 3 and the
 * game tick to 100, then uses the block. The first current contract becomes the entry every intent
 * names. Each test moves the game tick through act to check stale menu ids and days, the five-tick
 * throttle and the daily reroll limit, and that only the menu's owner can act.
 */
package za.co.weldedor.nerofactions.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.TestNetwork;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.data.ContractState;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.network.ContractIntent;
import za.co.weldedor.nerofactions.network.ContractSnapshot;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The contract board's menu for a Miner Union member: one action per five ticks, each answered by a fresh snapshot. */
class ContractBoardMenuTest {
    private static final BlockPos BOARD = new BlockPos(0, 64, 0);
    private static final Identifier UNION = OutpostFaction.MINER_UNION.factionId();
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private ServerPlayer player;
    private ContractBoardMenu menu;
    private ContractState.Entry entry;

    @BeforeEach
    void open() {
        player = FactionsTestServer.online(server, id);
        // Stands the player a couple of blocks from the board at the origin, close enough that
        // using it opens the menu, as the assertion below requires.
        player.setPos(0.5, 64, 2.5);
        // Membership is written straight into the state, so no join cooldown or gate logic runs
        // during setup.
        FactionMembershipState.get(server).join(id, UNION);
        // 3 * 24,000 ticks is the start of day 3, the day that a current intent must carry.
        level.setDayTime(3 * 24_000L);
        // The throttle is measured from this tick, so later actions at 104 and 105 are four and
        // five ticks after it.
        level.setGameTime(100);
        level.setBlockAndUpdate(BOARD, NeroFactionsBlocks.CONTRACT_BOARD.get().defaultBlockState());
        FactionsTestServer.use(player, BOARD);
        menu = assertInstanceOf(ContractBoardMenu.class, player.containerMenu);
        // getFirst throws if the player has no current contracts, so setup fails early rather than
        // in a test.
        entry = ContractService.current(player).getFirst();
    }

    private ContractSnapshot last() {
        // The most recent snapshot sent to this player; it throws if none was sent.
        return TestNetwork.sent(id, ContractSnapshot.class).getLast();
    }

    private ContractIntent intent(int menuId, long day, int action) {
        // Fields in order: menu id, faction, contract id, day, slot, action; only the menu id, day
        // and action vary between the tests.
        return new ContractIntent(menuId, UNION, entry.contract().id(), day, entry.slot(), action);
    }

    private void act(long tick, ContractIntent intent) {
        // The tick is set before acting because the menu's throttle reads the level's game time.
        level.setGameTime(tick);
        menu.act(player, intent);
    }

    @Test
    void staleIntentsAreReportedChanged() {
        // A menu id one off from the open menu is reported as changed.
        act(100, intent(menu.containerId + 1, 3, 0));
        assertEquals("gui.nerofactions.contract.changed", last().feedback());
        // Tick 105 is exactly five after the first action, so the throttle cannot be what refuses
        // this stale day, 2 instead of 3.
        act(105, intent(menu.containerId, 2, 0));
        assertEquals("gui.nerofactions.contract.changed", last().feedback());
    }

    @Test
    void oneActionPerFiveTicksAndOneRerollADay() {
        act(100, intent(menu.containerId, 3, 2));
        assertEquals("gui.nerofactions.contract.rerolled", last().feedback());
        // The reroll replaced the entry, so it is reloaded and the later intents name the new
        // contract.
        entry = ContractState.get(server).entry(id, UNION, entry.slot());
        // Within five ticks nothing happens and nothing is sent.
        act(104, intent(menu.containerId, 3, 2));
        // Two snapshots: the one sent on opening plus the reroll's; the act at tick 104 added
        // none.
        assertEquals(2, TestNetwork.sent(id, ContractSnapshot.class).size());
        // At tick 105 the action passes the throttle, but a second reroll on the same day is
        // refused.
        act(105, intent(menu.containerId, 3, 2));
        assertEquals("gui.nerofactions.contract.reroll_refused", last().feedback());
    }

    @Test
    void onlyTheOwnerActs() {
        ServerPlayer other = FactionsTestServer.online(server, UUID.randomUUID());
        // The other player is given the very menu object, so only the owner check can stop the
        // act.
        other.containerMenu = menu;
        menu.act(other, intent(menu.containerId, 3, 2));
        // Still only the opening snapshot, and the stored entry is unchanged, so the act did
        // nothing.
        assertEquals(1, TestNetwork.sent(id, ContractSnapshot.class).size());
        assertEquals(entry, ContractState.get(server).entry(id, UNION, entry.slot()));
    }
}
