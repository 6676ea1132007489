package za.co.weldedor.nerofactions.content.faction.salvagers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The deconstructor: a floored, capped share of the one shaped recipe's inputs, for salvagers only. */
class DeconstructorBlockTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerPlayer player = FactionsTestServer.online(server, UUID.randomUUID());
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @Test
    void theYieldIsAFlooredShareCappedAtThreeQuarters() {
        assertEquals(1, DeconstructorBlock.Yield.units(3, 50));
        assertEquals(0, DeconstructorBlock.Yield.units(1, 75));
        assertEquals(3, DeconstructorBlock.Yield.units(4, 100));
        assertEquals(0, DeconstructorBlock.Yield.units(4, -5));
    }

    @Test
    void aSalvagerGetsHalfOfEachIngredientOfOneItemBack() {
        FactionMembershipState.get(server).join(player.getUUID(), OutpostFaction.SALVAGERS.factionId());
        ItemStack compasses = new ItemStack(Items.COMPASS, 2);
        assertEquals(message("recovered"), use(compasses));
        // Four ingots give two; the one redstone rounds down to nothing.
        assertEquals(1, compasses.getCount());
        assertEquals(List.of("2 minecraft:iron_ingot"), held());
    }

    @Test
    void anEmptyHandGetsInstructions() {
        FactionMembershipState.get(server).join(player.getUUID(), OutpostFaction.SALVAGERS.factionId());
        assertEquals(message("instructions"), use(ItemStack.EMPTY));
    }

    private static Component message(String key) {
        return Component.translatable("message.nerofactions.deconstructor." + key);
    }

    private Component use(ItemStack stack) {
        var level = server.overworld();
        level.setBlockAndUpdate(pos, NeroFactionsBlocks.DECONSTRUCTOR.get().defaultBlockState());
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
        if (level.getBlockState(pos).useItemOn(stack, level, player, InteractionHand.OFF_HAND, FactionsTestServer.hit(pos))
                == InteractionResult.TRY_WITH_EMPTY_HAND) {
            return FactionsTestServer.use(player, pos);
        }
        return player.messages().isEmpty() ? null : player.messages().getLast();
    }

    private List<String> held() {
        return java.util.stream.IntStream.range(0, 36).mapToObj(slot -> player.getInventory().getItem(slot))
                .filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList();
    }
}
