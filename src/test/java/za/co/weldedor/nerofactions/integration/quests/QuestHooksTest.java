/*
 * Checks QuestHooks' banner delivery on a FactionsTestServer, with one online player created per
 * test. The steps run in order: hooks initialised, reputation provider bound, membership of ALPHA,
 * gate opened, and only then onJoin. onJoin is where the banner is handed over and the gate is
 * closed.
 */
package za.co.weldedor.nerofactions.integration.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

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

    @Test
    void anOpenedGateDeliversTheBannerOnceAndCloses() {
        // Twice, as a second start would: the banner still comes once.
        QuestHooks.init();
        QuestHooks.init();
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionMembership.join(server, id, FactionsTestServer.ALPHA);
        ProgressionGates.open(server, id, QuestHooks.BANNER_PATTERN);
        // onJoin is called directly in place of a login.
        QuestHooks.onJoin(player);
        assertEquals(1, FactionsTestServer.count(player, Items.WHITE_BANNER));
        assertFalse(ProgressionGates.isOpen(server, id, QuestHooks.BANNER_PATTERN));
    }
}
