package za.co.weldedor.nerofactions.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.TestNetwork;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.membership.FactionMembership.JoinResult;
import za.co.weldedor.nerofactions.membership.FactionMembership.LeaveResult;
import za.co.weldedor.nerofactions.network.ContractSnapshot;
import za.co.weldedor.nerofactions.network.StandingSnapshot;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The registry block's menu: buttons 2i join and 2i+1 leave faction i of the sorted list, five ticks apart. */
class RegistryMenuTest {
    private static final BlockPos REGISTRY = new BlockPos(0, 64, 0);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private ServerPlayer player;
    private RegistryMenu menu;
    private int alpha;

    @BeforeEach
    void open() {
        FactionsTestServer.clockAt(1_000_000L);
        player = FactionsTestServer.online(server, id);
        player.setPos(0.5, 64, 2.5);
        level.setGameTime(100);
        level.setBlockAndUpdate(REGISTRY, NeroFactionsBlocks.FACTION_REGISTRY.get().defaultBlockState());
        level.getBlockState(REGISTRY).useWithoutItem(level, player,
                new BlockHitResult(Vec3.atCenterOf(REGISTRY), Direction.UP, REGISTRY, false));
        menu = assertInstanceOf(RegistryMenu.class, player.containerMenu);
        alpha = FactionDefinitions.factionsForServer(server).keySet().stream().sorted().toList().indexOf(ALPHA);
    }

    @AfterEach
    void restore() {
        FactionsTestServer.restoreClock();
    }

    @Test
    void openingSendsTheStandingFirst() {
        assertEquals(1, TestNetwork.sent(id, StandingSnapshot.class).size());
        assertEquals("", menu.feedbackKey());
    }

    @Test
    void joinAndLeaveAreButtonsFiveTicksApart() {
        assertTrue(menu.clickMenuButton(player, 2 * alpha));
        assertTrue(FactionMembership.membershipOf(server, id).contains(ALPHA));
        assertEquals(JoinResult.JOINED.translationKey(), menu.feedbackKey());
        assertEquals(alpha, menu.feedbackFactionIndex());
        assertEquals(Component.translatable(JoinResult.JOINED.translationKey(), "Alpha"), player.messages().getLast());
        assertEquals(2, TestNetwork.sent(id, StandingSnapshot.class).size());

        level.setGameTime(104);
        assertFalse(menu.clickMenuButton(player, 2 * alpha + 1));
        level.setGameTime(105);
        assertTrue(menu.clickMenuButton(player, 2 * alpha + 1));
        assertTrue(FactionMembership.membershipOf(server, id).isEmpty());
        assertEquals(LeaveResult.LEFT.translationKey(), menu.feedbackKey());
    }

    @Test
    void badButtonsAndOtherMenusDoNothing() {
        int count = FactionDefinitions.factionsForServer(server).size();
        assertFalse(menu.clickMenuButton(player, 2 * count));
        assertFalse(menu.clickMenuButton(player, -1));
        player.closeContainer();
        assertFalse(menu.clickMenuButton(player, 2 * alpha));
        assertTrue(FactionMembership.membershipOf(server, id).isEmpty());
    }

    @Test
    void contractsOpenOnlyWithABoardNearby() {
        menu.openContracts(player);
        assertEquals("gui.nerofactions.contract.place_nearby", menu.feedbackKey());
        level.setBlockAndUpdate(REGISTRY.offset(3, 0, 0), NeroFactionsBlocks.CONTRACT_BOARD.get().defaultBlockState());
        level.setGameTime(105);
        menu.openContracts(player);
        assertInstanceOf(ContractBoardMenu.class, player.containerMenu);
        assertEquals(1, TestNetwork.sent(id, ContractSnapshot.class).size());
    }
}
