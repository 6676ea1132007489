/*
 * Places the faction registry, opens it as a player standing nearby, then presses buttons at
 * chosen game ticks to check join, leave, the throttle and a closed menu. A second test feeds
 * RegistryIntent.decode raw numbers directly. The faction index is found the way the buttons
 * number factions, by sorting the ids from FactionDefinitions. The test therefore holds whatever
 * order the definitions come in.
 */
package za.co.weldedor.nerofactions.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.TestNetwork;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.network.StandingSnapshot;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The registry block's menu: buttons 2i join and 2i+1 leave faction i of the sorted list, five ticks apart. */
class RegistryMenuTest {
    private static final BlockPos REGISTRY = new BlockPos(0, 64, 0);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    @Test
    void buttonsJoinAndLeaveFiveTicksApartAndOnlyInTheOpenMenu() {
        player.setPos(0.5, 64, 2.5);
        level.setGameTime(100);
        level.setBlockAndUpdate(REGISTRY, NeroFactionsBlocks.FACTION_REGISTRY.get().defaultBlockState());
        FactionsTestServer.use(player, REGISTRY);
        RegistryMenu menu = assertInstanceOf(RegistryMenu.class, player.containerMenu);
        // For example, if ALPHA sorts third its index is 2, so button 4 joins it and button 5
        // leaves it.
        int alpha = FactionDefinitions.factionsForServer(server).keySet().stream().sorted().toList().indexOf(ALPHA);
        assertTrue(menu.clickMenuButton(player, 2 * alpha));
        assertTrue(FactionMembership.membershipOf(server, id).contains(ALPHA));
        // The menu remembers which faction the last accepted press concerned.
        assertEquals(alpha, menu.feedbackFactionIndex());
        // Opening the registry and joining each sent the standing.
        assertEquals(2, TestNetwork.sent(id, StandingSnapshot.class).size());
        level.setGameTime(104);
        // Tick 104 is only four after the join at 100, so the press is refused and false is
        // returned.
        assertFalse(menu.clickMenuButton(player, 2 * alpha + 1));
        level.setGameTime(105);
        assertTrue(menu.clickMenuButton(player, 2 * alpha + 1));
        assertTrue(FactionMembership.membershipOf(server, id).isEmpty());
        // After closing, a press at tick 110 is refused although the throttle has long passed,
        // because the menu is no longer the open one.
        player.closeContainer();
        level.setGameTime(110);
        assertFalse(menu.clickMenuButton(player, 2 * alpha));
    }

    @Test
    void intentsDecodeWithinTheListAndTheThrottle() {
        // Button 7 of 7 factions decodes to faction 3 as the odd, leave button.
        assertEquals(new RegistryIntent(3, true), RegistryIntent.decode(7, 7, 100L, Long.MIN_VALUE));
        // A last press at 95 and now 100 are exactly five ticks apart, which is accepted.
        assertEquals(new RegistryIntent(0, false), RegistryIntent.decode(0, 1, 100L, 95L));
        assertNull(RegistryIntent.decode(-1, 7, 100L, Long.MIN_VALUE));
        // Fourteen factions' worth of buttons run 0 to 13 for a count of 7, so 14 is out of range.
        assertNull(RegistryIntent.decode(14, 7, 100L, Long.MIN_VALUE));
        // Refused although 128 / 2 = 64 is below the count of 100, so decode bounds the button
        // independently of the count.
        assertNull(RegistryIntent.decode(128, 100, 100L, Long.MIN_VALUE));
        // Four ticks since the last press, 96 to 100, is refused.
        assertNull(RegistryIntent.decode(0, 7, 100L, 96L));
    }
}
