package za.co.weldedor.nerofactions.content.faction.spaceguild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;

@ExtendWith(FactionsTestServer.class)
class GuildGrappleTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    @Test
    void speedGrowsWithDistanceUpToTheCap() {
        assertEquals(new Vec3(0.73, 0, 0), GuildGrapple.Traversal.impulse(new Vec3(2, 0, 0)));
        Vec3 five = GuildGrapple.Traversal.impulse(new Vec3(0, 3, 4));
        assertEquals(1.0, five.length(), 1e-9);
        assertEquals(0.6, five.y, 1e-9);
        assertEquals(1.55, GuildGrapple.Traversal.impulse(new Vec3(0, 0, -12)).length(), 1e-9);
        assertSame(Vec3.ZERO, GuildGrapple.Traversal.impulse(new Vec3(1.99, 0, 0)));
        assertSame(Vec3.ZERO, GuildGrapple.Traversal.impulse(new Vec3(12.02, 0, 0)));
    }

    @Test
    void aMemberIsPulledTowardASolidAnchorOncePerCooldown() {
        GuildGrapple grapple = new GuildGrapple(new Item.Properties());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(grapple));
        player.setPos(0.5, 64, 0.5);
        player.setYRot(-90);
        FactionsTestServer.member(server, id, OutpostFaction.SPACE_GUILD.factionId(), 300);
        player.level().setBlockAndUpdate(new BlockPos(6, 65, 0), Blocks.STONE.defaultBlockState());
        grapple.use(player.level(), player, InteractionHand.MAIN_HAND);
        // The eyes are 5.5 blocks from the stone's face: 0.55 + 0.09 * 5.5.
        assertEquals(1.045, player.getDeltaMovement().x, 1e-6);
        assertEquals(List.of(new ClientboundSetEntityMotionPacket(player), bar("attached")), sent());
        assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        grapple.use(player.level(), player, InteractionHand.MAIN_HAND);
        assertEquals(List.of(), sent(), "silent while cooling down");
    }

    private List<Packet<?>> sent() {
        List<Packet<?>> sent = List.copyOf(player.connection.sent());
        player.connection.sent().clear();
        return sent;
    }

    private static ClientboundSetActionBarTextPacket bar(String key) {
        return new ClientboundSetActionBarTextPacket(Component.translatable("message.nerofactions.grapple." + key));
    }
}
