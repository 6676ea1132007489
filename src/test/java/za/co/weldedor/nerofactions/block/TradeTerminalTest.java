/*
 * Drives the trade terminal through real right-clicks on a fresh server, with an in-memory credit
 * store seeded with 25 credits. The tests follow a sale from price and goods to the recorded
 * visit, and the day-based rotation of goods. They cover refusal without an economy and refusal of
 * a trusted rival, selection cycling on an unbound terminal, and the envoy path that trades only
 * at a terminal bound to its own faction. A last test checks how a trade entry that names an item
 * tag resolves.
 */
package za.co.weldedor.nerofactions.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.GAMMA;
import static za.co.weldedor.nerofactions.FactionsTestServer.count;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.trade.TerminalSessions;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;

/** The trade terminal: 4 of the day's goods for 10 credits (15 surcharged), bound or per the player's selection. */
@ExtendWith(FactionsTestServer.class)
class TradeTerminalTest {
    private static final BlockPos TERMINAL = new BlockPos(0, 64, 0);
    /**
     * A shipped faction rather than one from the test pack; its id is read from the enum constant.
     */
    private static final Identifier UNION = OutpostFaction.MINER_UNION.factionId();
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);
    /**
     * A new store for each test, since JUnit rebuilds instance fields per method.
     */
    private final InMemoryCurrencyProvider credits = new InMemoryCurrencyProvider();

    @BeforeEach
    void start() {
        // Done before every test because the extension unbinds the provider and removes the
        // currency provider after the previous one.
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        CurrencyApi.install(credits);
        // 25 credits cover two plain sales at 10 (25 - 20 = 5) but not a third.
        credits.deposit(id, CoreCurrencies.CREDITS, 25, "test", "seed");
    }

    private void place(OutpostFaction binding) {
        // The BINDING property on the block state decides which faction the terminal sells for.
        level.setBlockAndUpdate(TERMINAL, NeroFactionsBlocks.TRADE_TERMINAL.get().defaultBlockState()
                .setValue(TradeTerminalBlock.BINDING, binding));
    }

    private Component use() {
        return FactionsTestServer.use(player, TERMINAL);
    }

    private static Component message(String code, Object... args) {
        // Builds the expected component from the same key and arguments, so assertEquals compares
        // translatable components rather than rendered text.
        return Component.translatable("message.nerofactions.terminal." + code, args);
    }

    @Test
    void aBoundTerminalSellsTheDaysGoodsAndRecordsTheVisit() {
        place(OutpostFaction.MINER_UNION);
        // Expected arguments are 4 items, the item's hover name, the price 10 as a long and the
        // faction's display name.
        assertEquals(message("bought", 4, new ItemStack(Items.RAW_IRON).getHoverName(), 10L, "Miner Union"), use());
        assertEquals(4, count(player, Items.RAW_IRON));
        TerminalSessions.TerminalVisit visit = TerminalSessions.lastTerminal(id);
        // The visit stores the terminal by its packed block position.
        assertEquals(TERMINAL.asLong(), visit.pos());
        assertEquals(UNION, visit.faction());
        // The next day brings the next trade entry.
        level.setDayTime(24_000L);
        // A day later the same terminal sells coal, where day 0 gave raw iron.
        use();
        assertEquals(4, count(player, Items.COAL));
        // Two sales at 10 each: 25 - 20 = 5.
        assertEquals(5L, credits.balance(id, CoreCurrencies.CREDITS));
    }

    @Test
    void withoutAnyEconomyNothingIsSold() {
        // Removes the provider installed in start(); the refusal message carries the price 10 and
        // no goods are handed out.
        CurrencyApi.install(null);
        place(OutpostFaction.MINER_UNION);
        assertEquals(Component.translatable("message.nerofactions.economy.unavailable", 10L), use());
        assertEquals(0, count(player, Items.RAW_IRON));
    }

    @Test
    void aTrustedRivalIsRefusedAndNotCharged() {
        place(OutpostFaction.MINER_UNION);
        // Standing 700 with Nero Corporation, whom the Miner Union treats as a rival, is refused
        // outright, and the balance stays at the seeded 25.
        FactionsTestServer.member(server, id, OutpostFaction.NERO_CORPORATION.factionId(), 700);
        assertEquals(message("refused_rival", "Miner Union"), use());
        assertEquals(25L, credits.balance(id, CoreCurrencies.CREDITS));
    }

    @Test
    void sneakingCyclesTheFactionAnUnboundTerminalSellsFor() {
        // As placed, the terminal is bound to no faction.
        level.setBlockAndUpdate(TERMINAL, NeroFactionsBlocks.TRADE_TERMINAL.get().defaultBlockState());
        // Two memberships, alpha and gamma, give the unbound terminal two factions to cycle
        // between.
        FactionMembershipState.get(server).join(id, ALPHA);
        FactionMembershipState.get(server).join(id, GAMMA);
        // A sneaking use changes the selection instead of trading; here the first cycle lands on
        // Gamma.
        player.setShiftKeyDown(true);
        assertEquals(message("selected", "Gamma"), use());
        player.setShiftKeyDown(false);
        // Gamma's only trade entry names nothing.
        assertEquals(message("no_goods", "Gamma"), use());
        // The visit is recorded with binding NONE even though nothing was sold.
        assertEquals(OutpostFaction.NONE, TerminalSessions.lastTerminal(id).binding());
    }

    @Test
    void theEnvoyTradesOnlyAtATerminalBoundToItsFaction() {
        place(OutpostFaction.NONE);
        // A NONE binding never trades through this path.
        assertFalse(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL, OutpostFaction.NONE));
        place(OutpostFaction.SALVAGERS);
        // A terminal bound to a different faction is refused.
        assertFalse(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL, OutpostFaction.MINER_UNION));
        // The block above holds no terminal, so it is refused too.
        assertFalse(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL.above(), OutpostFaction.SALVAGERS));
        // None of the three refusals sends the player a message.
        assertTrue(player.messages().isEmpty());
        assertTrue(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL, OutpostFaction.SALVAGERS));
        // The matching binding charges the plain price: 25 - 10 = 15.
        assertEquals(15L, credits.balance(id, CoreCurrencies.CREDITS));
    }

    @Test
    void theGoodsRotateOverTheTradeEntriesAndAcceptAnItemTag() {
        FactionDefinition alpha = FactionDefinitions.factionsForServer(server).get(ALPHA);
        // Index 1 picks alpha's second entry, the logs tag, so the offered item is one in that
        // tag.
        assertTrue(TradeTerminalBlock.offer(alpha, 1).builtInRegistryHolder()
                .is(TagKey.create(Registries.ITEM, Identifier.parse("minecraft:logs"))));
        // A negative index still lands inside the list: -2 with two entries selects entry 0, iron
        // ingots.
        assertEquals(Items.IRON_INGOT, TradeTerminalBlock.offer(alpha, -2));
    }
}
