package za.co.weldedor.nerofactions.content.faction.corporation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.CorporateLedger;

/** The corporate counter's daily offer, one delivery a day, and the ledger's caps; a member at standing 300. */
@ExtendWith(FactionsTestServer.class)
class CorporateCounterTest {
    private static final Identifier CORP = OutpostFaction.NERO_CORPORATION.factionId();
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    @BeforeEach
    void member() {
        FactionsTestServer.member(server, id, CORP, 300);
    }

    private Component deliver(long day, ItemStack stack) {
        server.overworld().setDayTime(day * 24_000L);
        CorporateCounter.deliver(player, server.overworld(), stack);
        return player.messages().getLast();
    }

    private static Component offer(int count, Item item) {
        return Component.translatable("message.nerofactions.corporate.offer", count, new ItemStack(item).getHoverName());
    }

    @Test
    void theOfferRotatesOverThreeDays() {
        assertEquals(offer(32, Items.IRON_INGOT), deliver(0, ItemStack.EMPTY));
        assertEquals(offer(24, Items.GOLD_INGOT), deliver(1, ItemStack.EMPTY));
        assertEquals(offer(48, Items.COPPER_INGOT), deliver(2, ItemStack.EMPTY));
        assertEquals(offer(32, Items.IRON_INGOT), deliver(3, ItemStack.EMPTY));
        // A short stack only repeats the offer.
        assertEquals(offer(24, Items.GOLD_INGOT), deliver(4, new ItemStack(Items.GOLD_INGOT, 23)));
    }

    @Test
    void aDeliveryTakesTheOfferedCountOnceADay() {
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 40);
        // Without a currency provider the pay is three emeralds; QUEST 12 lifts standing to 312.
        assertEquals(Component.translatable("message.nerofactions.corporate.fallback", 312), deliver(0, iron));
        assertEquals(8, iron.getCount());
        assertEquals(3, player.getInventory().getItem(0).getCount());
        assertEquals(Component.translatable("message.nerofactions.corporate.delivered"), deliver(0, iron));
        assertEquals(offer(24, Items.GOLD_INGOT), deliver(1, ItemStack.EMPTY));
    }

    @Test
    void theLedgerAllowsOneDeliveryAndThreeStampsADay() {
        CorporateLedger ledger = CorporateLedger.get(server);
        assertTrue(ledger.reserveDelivery(id, 5));
        assertFalse(ledger.reserveDelivery(id, 5));
        for (int stamp = 0; stamp < 3; stamp++) {
            assertTrue(ledger.reserveStamp(id, 5));
        }
        assertFalse(ledger.reserveStamp(id, 5));
        // An earlier day still counts against the latest day seen.
        assertFalse(ledger.reserveStamp(id, 4));
        assertEquals(5, ledger.currentDay(4));
        assertTrue(ledger.reserveStamp(id, 6));
        assertTrue(ledger.reserveDelivery(id, 6));
    }
}
