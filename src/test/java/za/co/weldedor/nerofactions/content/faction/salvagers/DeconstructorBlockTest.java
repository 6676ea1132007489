package za.co.weldedor.nerofactions.content.faction.salvagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The deconstructor: a floored, capped share of the one shaped recipe's inputs, for salvagers only. */
class DeconstructorBlockTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerPlayer player = FactionsTestServer.online(server, UUID.randomUUID());
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @AfterEach
    void forget() {
        DeconstructorBlock.forget(player.getUUID());
    }

    @Test
    void theYieldIsAFlooredShareCappedAtThreeQuarters() {
        assertEquals(1, DeconstructorBlock.Yield.units(3, 50));
        assertEquals(0, DeconstructorBlock.Yield.units(1, 75));
        assertEquals(3, DeconstructorBlock.Yield.units(4, 100));
        assertEquals(0, DeconstructorBlock.Yield.units(4, -5));
    }

    @Test
    void aSalvagerGetsHalfOfEachIngredientBack() {
        FactionMembershipState.get(server).join(player.getUUID(), OutpostFaction.SALVAGERS.factionId());
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        assertEquals(message("recovered"), use(pickaxe));
        assertTrue(pickaxe.isEmpty());
        // Three ingots and two sticks at 50%: one of each.
        assertEquals(List.of("1 minecraft:iron_ingot", "1 minecraft:stick"), held());

        tick(10);
        ItemStack compasses = new ItemStack(Items.COMPASS, 2);
        assertEquals(message("recovered"), use(compasses));
        // Four ingots give two; the one redstone rounds down to nothing.
        assertEquals(1, compasses.getCount());
        assertEquals(List.of("3 minecraft:iron_ingot", "1 minecraft:stick"), held());
    }

    @Test
    void refusalsCooldownAndTheEmptyHand() {
        assertEquals(message("unavailable"), use(new ItemStack(Items.SHEARS)));
        FactionMembershipState.get(server).join(player.getUUID(), OutpostFaction.SALVAGERS.factionId());
        int before = player.messages().size();
        use(new ItemStack(Items.SHEARS));
        assertEquals(before, player.messages().size(), "a use within 10 ticks is ignored");
        tick(10);
        // Not in the deconstructible tag.
        assertEquals(message("unsupported"), use(new ItemStack(Items.IRON_INGOT, 9)));
        tick(10);
        assertEquals(message("instructions"), use(ItemStack.EMPTY));
    }

    private static Component message(String key) {
        return Component.translatable("message.nerofactions.deconstructor." + key);
    }

    private Component use(ItemStack stack) {
        var level = server.overworld();
        level.setBlockAndUpdate(pos, NeroFactionsBlocks.DECONSTRUCTOR.get().defaultBlockState());
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        if (level.getBlockState(pos).useItemOn(stack, level, player, InteractionHand.OFF_HAND, hit)
                == InteractionResult.TRY_WITH_EMPTY_HAND) {
            level.getBlockState(pos).useWithoutItem(level, player, hit);
        }
        return player.messages().isEmpty() ? null : player.messages().getLast();
    }

    private List<String> held() {
        return java.util.stream.IntStream.range(0, 36).mapToObj(slot -> player.getInventory().getItem(slot))
                .filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
