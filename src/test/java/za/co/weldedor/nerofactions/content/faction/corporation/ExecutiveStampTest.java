package za.co.weldedor.nerofactions.content.faction.corporation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.economy.InMemoryCurrencyProvider;

/** The executive stamp turns eight gold ingots from the other hand into a writ, wearing by one each time. */
@ExtendWith(FactionsTestServer.class)
class ExecutiveStampTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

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

        FactionsTestServer.member(server, id, OutpostFaction.NERO_CORPORATION.factionId(), 300);
        assertEquals(message("stamp_no_currency"), stamp());
        CurrencyApi.install(new InMemoryCurrencyProvider());
        assertEquals(message("stamped"), stamp());
        assertEquals(2, gold.getCount());
    }
}
