/*
 * Covers the navigation beacon and the Guild grapple on a test server. The constructor places the
 * beacon at POS in the overworld for every test. guildMember enrols the player only when a test
 * calls it, so earlier assertions run for a non-member. use drives an off-hand use on the beacon,
 * and sent snapshots and clears the player's packet buffer, so each call sees only the packets
 * sent since the last one.
 */
package za.co.weldedor.nerofactions.content.faction.spaceguild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The beacon binds one compass of a Guild member and shields members within 24 blocks; the grapple pulls members. */
@ExtendWith(FactionsTestServer.class)
class SpaceGuildTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    SpaceGuildTest() {
        server.overworld().setBlockAndUpdate(POS, NeroFactionsBlocks.NAVIGATION_BEACON.get().defaultBlockState());
    }

    @Test
    void aGuildMemberBindsOneCompassOfAStackToTheBeacon() {
        // Before membership an iron ingot is not handled, so the beacon leaves the retry to an
        // empty hand.
        assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, use(new ItemStack(Items.IRON_INGOT)));
        guildMember();
        ItemStack compasses = new ItemStack(Items.COMPASS, 3);
        use(compasses);
        assertEquals(2, compasses.getCount());
        // From the stack of three, one compass is split off, bound to the beacon's overworld
        // position with the tracked flag false, and put in inventory slot 0, while the hand keeps
        // two.
        ItemStack bound = player.getInventory().getItem(0);
        assertEquals(new LodestoneTracker(Optional.of(GlobalPos.of(Level.OVERWORLD, POS)), false),
                bound.get(DataComponents.LODESTONE_TRACKER));
        assertEquals(1, bound.getCount());

        // A stack of one is not split: the stack object keeps its count, while the off hand ends
        // up holding a bound compass.
        ItemStack lone = new ItemStack(Items.COMPASS);
        use(lone);
        assertEquals(1, lone.getCount(), "a lone compass is swapped, not shrunk");
        assertTrue(player.getItemInHand(InteractionHand.OFF_HAND).has(DataComponents.LODESTONE_TRACKER));
    }

    @Test
    void protectionReachesTwentyFourBlocksAroundABeaconInALoadedChunk() {
        // withinRange takes a squared distance: 24 squared is 576, so 577 is just out of range.
        assertTrue(NavigationBeaconBlock.withinRange(576));
        assertFalse(NavigationBeaconBlock.withinRange(577));
        // At z 24.5 the player is 24 blocks from the beacon and inside the range; at 25.5 they are
        // 25 out, 625 squared, and outside it.
        player.setPos(0.5, 64, 24.5);
        assertFalse(NavigationBeaconBlock.protects(player), "not a Guild member");
        guildMember();
        assertTrue(NavigationBeaconBlock.protects(player));
        player.setPos(0.5, 64, 25.5);
        assertFalse(NavigationBeaconBlock.protects(player));
        player.setPos(0.5, 64, 24.5);
        // Unloading chunk (0, 0), where the beacon stands, ends protection even though the player
        // has not moved.
        server.overworld().setChunkLoaded(0, 0, false);
        assertFalse(NavigationBeaconBlock.protects(player), "the beacon's chunk is unloaded");
    }

    @Test
    void theGrapplesSpeedGrowsWithDistanceUpToTheCap() {
        // By the speed rule of 0.55 plus 0.09 per block: 2 blocks gives 0.73 along the same
        // direction, and 5 blocks gives exactly 1.0, with y taking 3/5 of it, 0.6. 12 blocks would
        // give 1.63, but the cap holds it at 1.55.
        assertEquals(new Vec3(0.73, 0, 0), GuildGrapple.Traversal.impulse(new Vec3(2, 0, 0)));
        Vec3 five = GuildGrapple.Traversal.impulse(new Vec3(0, 3, 4));
        assertEquals(1.0, five.length(), 1e-9);
        assertEquals(0.6, five.y, 1e-9);
        assertEquals(1.55, GuildGrapple.Traversal.impulse(new Vec3(0, 0, -12)).length(), 1e-9);
        // Below 2 blocks or beyond 12 the shared Vec3.ZERO instance comes back, so there is no
        // pull.
        assertSame(Vec3.ZERO, GuildGrapple.Traversal.impulse(new Vec3(1.99, 0, 0)));
        assertSame(Vec3.ZERO, GuildGrapple.Traversal.impulse(new Vec3(12.02, 0, 0)));
    }

    @Test
    void aMemberIsPulledTowardASolidAnchorOncePerCooldown() {
        GuildGrapple grapple = new GuildGrapple(new Item.Properties());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(grapple));
        player.setPos(0.5, 65, 0.5);
        // A yaw of -90 faces positive x, toward the stone set at x 6.
        player.setYRot(-90);
        guildMember();
        player.level().setBlockAndUpdate(new BlockPos(6, 66, 0), Blocks.STONE.defaultBlockState());
        grapple.use(player.level(), player, InteractionHand.MAIN_HAND);
        // The eyes are 5.5 blocks from the stone's face: 0.55 + 0.09 * 5.5.
        assertEquals(1.045, player.getDeltaMovement().x, 1e-6);
        // The motion packet goes out before the attached action bar.
        assertEquals(List.of(new ClientboundSetEntityMotionPacket(player), bar("attached")), sent());
        assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        grapple.use(player.level(), player, InteractionHand.MAIN_HAND);
        // The second use falls inside the cooldown set by the first and sends no packets at all.
        assertEquals(List.of(), sent(), "silent while cooling down");
    }

    private void guildMember() {
        FactionsTestServer.member(server, id, OutpostFaction.SPACE_GUILD.factionId(), 300);
    }

    private InteractionResult use(ItemStack stack) {
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
        var level = server.overworld();
        return level.getBlockState(POS).useItemOn(stack, level, player, InteractionHand.OFF_HAND, FactionsTestServer.hit(POS));
    }

    private List<Packet<?>> sent() {
        // The copy is taken before clearing, so the returned list survives the clear.
        List<Packet<?>> sent = List.copyOf(player.connection.sent());
        player.connection.sent().clear();
        return sent;
    }

    private static ClientboundSetActionBarTextPacket bar(String key) {
        return new ClientboundSetActionBarTextPacket(Component.translatable("message.nerofactions.grapple." + key));
    }
}
