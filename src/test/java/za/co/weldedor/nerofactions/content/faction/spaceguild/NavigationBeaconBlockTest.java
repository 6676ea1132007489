package za.co.weldedor.nerofactions.content.faction.spaceguild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The beacon binds one compass of a Guild member and shields members within 24 blocks of it. */
class NavigationBeaconBlockTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerPlayer player = FactionsTestServer.online(server, UUID.randomUUID());

    NavigationBeaconBlockTest() {
        server.overworld().setBlockAndUpdate(POS, NeroFactionsBlocks.NAVIGATION_BEACON.get().defaultBlockState());
    }

    @Test
    void aGuildMemberBindsOneCompassOfAStackToTheBeacon() {
        assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, use(new ItemStack(Items.IRON_INGOT)));
        guildMember();
        ItemStack compasses = new ItemStack(Items.COMPASS, 3);
        use(compasses);
        assertEquals(2, compasses.getCount());
        ItemStack bound = player.getInventory().getItem(0);
        assertEquals(new LodestoneTracker(Optional.of(GlobalPos.of(Level.OVERWORLD, POS)), false),
                bound.get(DataComponents.LODESTONE_TRACKER));
        assertEquals(1, bound.getCount());

        ItemStack lone = new ItemStack(Items.COMPASS);
        use(lone);
        assertEquals(1, lone.getCount(), "a lone compass is swapped, not shrunk");
        assertTrue(player.getItemInHand(InteractionHand.OFF_HAND).has(DataComponents.LODESTONE_TRACKER));
    }

    @Test
    void protectionReachesTwentyFourBlocksAroundABeaconInALoadedChunk() {
        assertTrue(NavigationBeaconBlock.withinRange(576));
        assertFalse(NavigationBeaconBlock.withinRange(577));
        player.setPos(0.5, 64, 24.5);
        assertFalse(NavigationBeaconBlock.protects(player), "not a Guild member");
        guildMember();
        assertTrue(NavigationBeaconBlock.protects(player));
        player.setPos(0.5, 64, 25.5);
        assertFalse(NavigationBeaconBlock.protects(player));
        player.setPos(0.5, 64, 24.5);
        server.overworld().setChunkLoaded(0, 0, false);
        assertFalse(NavigationBeaconBlock.protects(player), "the beacon's chunk is unloaded");
    }

    private void guildMember() {
        FactionMembershipState.get(server).join(player.getUUID(), OutpostFaction.SPACE_GUILD.factionId());
    }

    private InteractionResult use(ItemStack stack) {
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
        var level = server.overworld();
        return level.getBlockState(POS).useItemOn(stack, level, player, InteractionHand.OFF_HAND, FactionsTestServer.hit(POS));
    }
}
