package za.co.weldedor.nerofactions.content.faction.corporation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** The executive stamp turns eight gold ingots from the other hand into a writ, wearing by one each time. */
class ExecutiveStampTest {
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = new ServerPlayer(server.overworld(), id, "clerk");

    @AfterEach
    void reset() {
        NeroFactionsCommon.REPUTATION_PROVIDER.unbind(server);
        CurrencyApi.install(null);
    }

    private Component stamp() {
        player.getMainHandItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        return player.messages().getLast();
    }

    private static Component message(String key, Object... args) {
        return Component.translatable("message.nerofactions.corporate." + key, args);
    }

    @Test
    void aMemberStampsEightGoldIntoAWrit() {
        ItemStack stampItem = NeroFactionsItems.EXECUTIVE_STAMP.get().getDefaultInstance();
        ItemStack gold = new ItemStack(Items.GOLD_INGOT, 10);
        player.setItemInHand(InteractionHand.MAIN_HAND, stampItem);
        player.setItemInHand(InteractionHand.OFF_HAND, gold);
        assertEquals(message("denied"), stamp());

        Identifier corporation = OutpostFaction.NERO_CORPORATION.factionId();
        ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionMembershipState.get(server).join(id, corporation);
        FactionReputationState.get(server).add(id, corporation, 300, 0L);
        assertEquals(message("stamp_no_currency"), stamp());
        CurrencyApi.install(new InMemoryCurrencyProvider());
        assertEquals(message("stamped"), stamp());
        assertEquals(2, gold.getCount());
        assertEquals(1, stampItem.getDamageValue());
        assertEquals(64, stampItem.getMaxDamage());
        assertEquals(1, IntStream.range(0, 36).map(slot -> player.getInventory().getItem(slot)
                .is(NeroFactionsItems.CORPORATE_WRIT.get()) ? player.getInventory().getItem(slot).getCount() : 0).sum());
        // Two ingots are not enough for another.
        assertEquals(message("stamp_input", 8), stamp());
    }
}
