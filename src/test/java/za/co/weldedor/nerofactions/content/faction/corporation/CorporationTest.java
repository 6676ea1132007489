/*
 * Tests the corporation content. It covers the corporate counter's rotating offer and what a
 * delivery pays, the ledger's per-day limits, stamping gold into a writ, and the weekly market
 * multiplier. deliver() moves the overworld to the start of a given day, calls
 * CorporateCounter.deliver, and returns the player's last message. Results are compared as
 * translatable components under message.nerofactions.corporate, built by message() and offer().
 * Membership comes from FactionsTestServer.member with a standing of 300. Installing a currency
 * provider changes which reply the stamp gives.
 */
package za.co.weldedor.nerofactions.content.faction.corporation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.CorporateLedger;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;

/**
 * The corporate counter's daily offer and the ledger's caps, the executive stamp (eight gold ingots from the
 * other hand into a writ), and the weekly market nudge with its 15 percent cap.
 */
@ExtendWith(FactionsTestServer.class)
class CorporationTest {
    private static final Identifier CORP = OutpostFaction.NERO_CORPORATION.factionId();
    private static final Identifier IRON = Identifier.parse("minecraft:iron_ingot");
    private static final Identifier GOLD = Identifier.parse("minecraft:gold_ingot");
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000, a week in milliseconds, the unit
     * CorporateMarketNudge.multiplier takes its time in.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    private Component deliver(long day, ItemStack stack) {
        // One day is 24,000 ticks, so day 2 sets the time to 48,000, which is what the counter
        // reads to pick the day's offer.
        server.overworld().setDayTime(day * 24_000L);
        CorporateCounter.deliver(player, server.overworld(), stack);
        return player.messages().getLast();
    }

    private static Component message(String key, Object... args) {
        return Component.translatable("message.nerofactions.corporate." + key, args);
    }

    /**
     * The expected offer text uses the item's hover name, so the comparison matches what the
     * counter shows.
     */
    private static Component offer(int count, Item item) {
        return message("offer", count, new ItemStack(item).getHoverName());
    }

    @Test
    void theOfferRotatesOverThreeDays() {
        FactionsTestServer.member(server, id, CORP, 300);
        // An empty stack delivers nothing and only yields the day's offer.
        assertEquals(offer(32, Items.IRON_INGOT), deliver(0, ItemStack.EMPTY));
        assertEquals(offer(24, Items.GOLD_INGOT), deliver(1, ItemStack.EMPTY));
        assertEquals(offer(48, Items.COPPER_INGOT), deliver(2, ItemStack.EMPTY));
        // Day 3 gives iron again, so the offers cycle with a period of three days: iron 32, gold
        // 24, copper 48.
        assertEquals(offer(32, Items.IRON_INGOT), deliver(3, ItemStack.EMPTY));
        // A short stack only repeats the offer.
        assertEquals(offer(24, Items.GOLD_INGOT), deliver(4, new ItemStack(Items.GOLD_INGOT, 23)));
    }

    @Test
    void aDeliveryTakesTheOfferedCountAndPaysEmeraldsWithoutACurrency() {
        FactionsTestServer.member(server, id, CORP, 300);
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 40);
        // Without a currency provider the pay is three emeralds; QUEST 12 lifts standing to 312.
        assertEquals(message("fallback", 312), deliver(0, iron));
        // Exactly the offered 32 are taken, 40 − 32 = 8, and the three emeralds land in the first
        // inventory slot.
        assertEquals(8, iron.getCount());
        assertEquals(3, player.getInventory().getItem(0).getCount());
    }

    @Test
    void theLedgerAllowsOneDeliveryAndThreeStampsADay() {
        CorporateLedger ledger = CorporateLedger.get(server);
        assertTrue(ledger.reserveDelivery(id, 5));
        // A second delivery on the same day is refused.
        assertFalse(ledger.reserveDelivery(id, 5));
        for (int stamp = 0; stamp < 3; stamp++) {
            assertTrue(ledger.reserveStamp(id, 5));
        }
        assertFalse(ledger.reserveStamp(id, 5));
        // An earlier day still counts against the latest day seen.
        assertFalse(ledger.reserveStamp(id, 4));
        // currentDay returns the latest day the ledger has seen, 5, when asked with 4.
        assertEquals(5, ledger.currentDay(4));
        // A later day resets both counters, so stamping and delivering work again on day 6.
        assertTrue(ledger.reserveStamp(id, 6));
        assertTrue(ledger.reserveDelivery(id, 6));
    }

    @Test
    void aMemberStampsEightGoldIntoAWritOnlyWithACurrency() {
        ItemStack gold = new ItemStack(Items.GOLD_INGOT, 10);
        player.setItemInHand(InteractionHand.MAIN_HAND, NeroFactionsItems.EXECUTIVE_STAMP.get().getDefaultInstance());
        player.setItemInHand(InteractionHand.OFF_HAND, gold);
        // A non-member is denied before the currency check is reached.
        assertEquals(message("denied"), stamp());
        FactionsTestServer.member(server, id, CORP, 300);
        assertEquals(message("stamp_no_currency"), stamp());
        CurrencyApi.install(new InMemoryCurrencyProvider());
        assertEquals(message("stamped"), stamp());
        // Stamping takes eight ingots from the off hand, 10 − 8 = 2.
        assertEquals(2, gold.getCount());
    }

    @Test
    void onlyThisWeeksCommodityIsNudgedByAtMostFifteenPercent() {
        // Week 0's commodity is iron, so a setting of 10 gives 1.10, while gold stays at 1.0.
        assertEquals(1.10, CorporateMarketNudge.multiplier(IRON, 0L, 10), 1e-9);
        assertEquals(1.0, CorporateMarketNudge.multiplier(GOLD, 0L, 10), 1e-9);
        // One week later gold is the nudged commodity.
        assertEquals(1.10, CorporateMarketNudge.multiplier(GOLD, WEEK, 10), 1e-9);
        // Three weeks and 5 ms later iron is nudged again, so a time partway through a week counts
        // as that week.
        assertEquals(1.10, CorporateMarketNudge.multiplier(IRON, 3 * WEEK + 5, 10), 1e-9);
        // A setting of 40 is capped at 15 percent. A negative setting gives 1.0, never a
        // reduction.
        assertEquals(1.15, CorporateMarketNudge.multiplier(IRON, 0L, 40), 1e-9);
        assertEquals(1.0, CorporateMarketNudge.multiplier(IRON, 0L, -5), 1e-9);
        // The public call reads the setting (5 by default).
        assertEquals(1.05, CorporateMarketNudge.multiplier(IRON, 0L), 1e-9);
    }

    private Component stamp() {
        // The executive stamp is used from the main hand, and the player's last message is taken
        // as its reply.
        player.getMainHandItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        return player.messages().getLast();
    }
}
