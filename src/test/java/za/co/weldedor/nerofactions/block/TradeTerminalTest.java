package za.co.weldedor.nerofactions.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.GAMMA;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.FactionAccess;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.trade.TerminalSessions;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** The trade terminal: 4 of the day's goods for 10 credits (15 surcharged), bound or per the player's selection. */
class TradeTerminalTest {
    private static final BlockPos TERMINAL = new BlockPos(0, 64, 0);
    private static final Identifier UNION = OutpostFaction.MINER_UNION.factionId();
    private static final long T0 = 1_000_000L;
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final InMemoryCurrencyProvider credits = new InMemoryCurrencyProvider();
    private ServerPlayer player;

    @BeforeEach
    void start() {
        FactionsTestServer.clockAt(T0);
        ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        CurrencyApi.install(credits);
        credits.deposit(id, CoreCurrencies.CREDITS, 25, "test", "seed");
        player = FactionsTestServer.online(server, id);
        TerminalSessions.clear(id);
    }

    @AfterEach
    void stop() {
        CurrencyApi.install(null);
        NeroFactionsCommon.REPUTATION_PROVIDER.unbind(server);
        FactionsTestServer.restoreClock();
    }

    private void place(OutpostFaction binding) {
        BlockState state = NeroFactionsBlocks.TRADE_TERMINAL.get().defaultBlockState();
        level.setBlockAndUpdate(TERMINAL, state.setValue(TradeTerminalBlock.BINDING, binding));
    }

    private Component use() {
        level.getBlockState(TERMINAL).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(TERMINAL), Direction.UP, TERMINAL, false));
        return player.messages().getLast();
    }

    private static Component message(String code, Object... args) {
        return Component.translatable("message.nerofactions.terminal." + code, args);
    }

    private int count(Item item) {
        int total = 0;
        for (int slot = 0; slot < 36; slot++) total += player.getInventory().getItem(slot).is(item) ? player.getInventory().getItem(slot).getCount() : 0;
        return total;
    }

    @Test
    void theTerminalIsPlacedUnbound() {
        assertEquals(OutpostFaction.NONE, NeroFactionsBlocks.TRADE_TERMINAL.get().defaultBlockState().getValue(TradeTerminalBlock.BINDING));
    }

    @Test
    void aBoundTerminalSellsTheDaysGoodsOnceChargedAndOpensTheFirstTradeGate() {
        place(OutpostFaction.MINER_UNION);
        assertEquals(message("bought", 4, new ItemStack(Items.RAW_IRON).getHoverName(), 10L, "Miner Union"), use());
        assertEquals(4, count(Items.RAW_IRON));
        assertEquals(15L, credits.balance(id, CoreCurrencies.CREDITS));
        assertTrue(ProgressionGates.isOpen(server, id, RecordGates.FIRST_TERMINAL_TRADE));
        TerminalSessions.TerminalVisit visit = TerminalSessions.lastTerminal(id);
        assertEquals(TERMINAL.asLong(), visit.pos());
        assertEquals(UNION, visit.faction());
        // The next day brings the next trade entry.
        level.setDayTime(24_000L);
        use();
        assertEquals(4, count(Items.COAL));
        // Five credits left: refused, and nothing handed over.
        assertEquals(message("credits_refused", 10L), use());
        assertEquals(4, count(Items.COAL));
    }

    @Test
    void withoutAnyEconomyNothingIsSold() {
        CurrencyApi.install(null);
        place(OutpostFaction.MINER_UNION);
        assertEquals(Component.translatable("message.nerofactions.economy.unavailable", 10L), use());
        assertEquals(0, count(Items.RAW_IRON));
    }

    @Test
    void accessRefusesOrSurchargesByStanding() {
        place(OutpostFaction.MINER_UNION);
        FactionReputationState.get(server).add(id, UNION, -101, T0);
        assertEquals(message("refused_standing", "Miner Union"), use());
        FactionReputationState.get(server).add(id, UNION, 101, T0);
        // A member of the rival corporation at MEMBER standing pays half as much again.
        Identifier corporation = OutpostFaction.NERO_CORPORATION.factionId();
        FactionMembershipState.get(server).join(id, corporation);
        FactionReputationState.get(server).add(id, corporation, 300, T0);
        assertEquals(message("surcharged", 4, new ItemStack(Items.RAW_IRON).getHoverName(), 15L, "Miner Union"), use());
        FactionReputationState.get(server).add(id, corporation, 400, T0);
        assertEquals(message("refused_rival", "Miner Union"), use());
        assertEquals(10L, credits.balance(id, CoreCurrencies.CREDITS));
    }

    @Test
    void anUnboundTerminalSellsForTheSelectedMembershipAndSneakingCyclesIt() {
        place(OutpostFaction.NONE);
        assertEquals(message("no_faction"), use());
        FactionMembershipState.get(server).join(id, ALPHA);
        FactionMembershipState.get(server).join(id, GAMMA);
        use();
        assertEquals(4, count(Items.IRON_INGOT));
        player.setShiftKeyDown(true);
        assertEquals(message("selected", "Gamma"), use());
        player.setShiftKeyDown(false);
        // Gamma's only trade entry names nothing.
        assertEquals(message("no_goods", "Gamma"), use());
        assertEquals(OutpostFaction.NONE, TerminalSessions.lastTerminal(id).binding());
    }

    @Test
    void theEnvoyTradesOnlyAtATerminalBoundToItsFaction() {
        place(OutpostFaction.NONE);
        assertFalse(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL, OutpostFaction.NONE));
        place(OutpostFaction.SALVAGERS);
        assertFalse(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL, OutpostFaction.MINER_UNION));
        assertFalse(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL.above(), OutpostFaction.SALVAGERS));
        assertTrue(player.messages().isEmpty());
        assertTrue(TradeTerminalBlock.tradeAtBoundTerminal(player, TERMINAL, OutpostFaction.SALVAGERS));
        assertEquals(15L, credits.balance(id, CoreCurrencies.CREDITS));
    }

    @Test
    void theGoodsRotateOverTheTradeEntriesThatNameAnItem() {
        var factions = FactionDefinitions.factionsForServer(server);
        FactionDefinition alpha = factions.get(ALPHA);
        assertEquals(Items.IRON_INGOT, TradeTerminalBlock.offer(alpha, 0));
        assertTrue(TradeTerminalBlock.offer(alpha, 1).builtInRegistryHolder()
                .is(TagKey.create(Registries.ITEM, Identifier.parse("minecraft:logs"))));
        assertEquals(Items.IRON_INGOT, TradeTerminalBlock.offer(alpha, -2));
        assertNull(TradeTerminalBlock.offer(factions.get(GAMMA), 0));
        assertEquals(15L, TradeTerminalBlock.price(FactionAccess.SURCHARGE));
        assertEquals(10L, TradeTerminalBlock.price(FactionAccess.OPEN));
        assertEquals(message("refused_rival", "Alpha"), TradeTerminalBlock.refusal(alpha, FactionAccess.REFUSE_RIVAL));
        assertEquals(message("refused_standing", "Alpha"), TradeTerminalBlock.refusal(alpha, FactionAccess.REFUSE_STANDING));
    }
}
