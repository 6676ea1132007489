package za.co.weldedor.nerofactions.integration.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

/** The banner-pattern gate hands out the member's faction banner once, then closes. */
@ExtendWith(FactionsTestServer.class)
class QuestHooksTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    @BeforeEach
    void bind() {
        // Twice, as a second start would: the banner still comes once.
        QuestHooks.init();
        QuestHooks.init();
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
    }

    private long banners() {
        return IntStream.range(0, player.getInventory().getContainerSize())
                .filter(slot -> player.getInventory().getItem(slot).is(Items.WHITE_BANNER)).count();
    }

    @Test
    void anOpenedGateDeliversTheBannerOnceAndCloses() {
        FactionMembership.join(server, id, FactionsTestServer.ALPHA);
        ProgressionGates.open(server, id, QuestHooks.BANNER_PATTERN);
        QuestHooks.onJoin(player);
        assertEquals(1, banners());
        assertFalse(ProgressionGates.isOpen(server, id, QuestHooks.BANNER_PATTERN));
    }

    @Test
    void withoutAMembershipTheGateWaitsForALaterJoin() {
        ProgressionGates.open(server, id, QuestHooks.BANNER_PATTERN);
        assertEquals(0, banners());
        assertTrue(ProgressionGates.isOpen(server, id, QuestHooks.BANNER_PATTERN));
        FactionMembership.join(server, id, FactionsTestServer.ALPHA);
        QuestHooks.onJoin(player);
        assertEquals(1, banners());
        assertFalse(ProgressionGates.isOpen(server, id, QuestHooks.BANNER_PATTERN));
    }
}
