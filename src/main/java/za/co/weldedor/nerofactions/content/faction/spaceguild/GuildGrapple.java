/*
 * Launches a server-side player toward the solid block under their crosshair. Item use hands off
 * to a chain of gates that runs in order: Space Guild membership and member-tier standing, then
 * the item cooldown, then a block raycast of up to RANGE, then the Traversal impulse model. The
 * first gate that fails ends the attempt, with an action-bar message or silently. Only a
 * successful pull starts the cooldown, sets the velocity and sends it to the client.
 */
package za.co.weldedor.nerofactions.content.faction.spaceguild;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** Guild grapple: impulses the wielder toward anchor blocks they can see. */
public final class GuildGrapple extends Item {
    /**
     * Cooldown in ticks, applied only after a pull succeeds.
     */
    private static final int COOLDOWN = 60;
    /**
     * Reach in blocks for the raycast, and the upper distance bound in the impulse model.
     */
    private static final double RANGE = 12.0;

    public GuildGrapple(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * Returns SUCCESS on both sides so the hand swings; the grapple logic runs only for a
     * ServerPlayer.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer traveller) {
            useGrapple(traveller, stack);
        }
        return InteractionResult.SUCCESS;
    }

    private void useGrapple(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.level();
        MinecraftServer server = level.getServer();
        Identifier factionId = OutpostFaction.SPACE_GUILD.factionId();
        UUID playerId = player.getUUID();
        // Eligibility is checked before the cooldown, so an ineligible player sees the message
        // even while the item is cooling down. Riding, gliding and spectating all count as
        // ineligible.
        if (server == null || player.isSpectator() || player.isPassenger()
                || player.isFallFlying()
                || !FactionMembership.membershipOf(server, playerId).contains(factionId)
                || !GatedRecipeCheck.standingMet(
                        FactionDefinitions.factionsForServer(server).get(factionId),
                        ReputationApi.getReputation(playerId, factionId),
                        FactionTier.MEMBER)) {
            message(player, "unavailable");
            return;
        }
        // A grapple that is cooling down fails silently, with no action-bar message.
        if (player.getCooldowns().isOnCooldown(stack)) {
            return;
        }
        HitResult hit = player.pick(RANGE, 1.0F, false);
        // An anchor must be a block in a loaded chunk with a non-empty collision shape, so flowers
        // and other blocks you can walk through are rejected.
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK
                || !level.hasChunkAt(blockHit.getBlockPos())
                || level.getBlockState(blockHit.getBlockPos())
                        .getCollisionShape(level, blockHit.getBlockPos())
                        .isEmpty()) {
            message(player, "no_anchor");
            return;
        }
        // The vector runs from the eye, not the feet, to the exact hit point.
        Vec3 pull = Traversal.impulse(hit.getLocation().subtract(player.getEyePosition()));
        // The identity comparison works because impulse returns the Vec3.ZERO constant itself for
        // every rejected distance, for example an anchor 1.5 blocks away.
        if (pull == Vec3.ZERO) {
            message(player, "no_anchor");
            return;
        }
        player.getCooldowns().addCooldown(stack, COOLDOWN);
        player.setDeltaMovement(pull);
        // The client owns player movement, so a velocity set on the server has to be pushed in
        // this packet to take effect.
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        message(player, "attached");
    }

    /**
     * Pure impulse model. Speed grows linearly with distance and is capped at 1.55; anchors
     * closer than 2 blocks or beyond the grapple range give no impulse.
     */
    static final class Traversal {
        private Traversal() {
        }

        /**
         * Worked example: at 5 blocks the speed is 0.55 + 0.45 = 1.0, so the vector is rescaled to
         * length 1.0. At 12 blocks the raw 1.63 is capped to 1.55, and the cap applies from about
         * 11.1 blocks. The 0.01 margin tolerates rounding on hits at the edge of RANGE, and
         * non-finite lengths are rejected outright.
         */
        static Vec3 impulse(Vec3 towardAnchor) {
            double distance = towardAnchor.length();
            if (!Double.isFinite(distance) || distance < 2.0 || distance > RANGE + 0.01) {
                return Vec3.ZERO;
            }
            double speed = Math.min(1.55, 0.55 + 0.09 * distance);
            return towardAnchor.scale(speed / distance);
        }
    }

    private static void message(ServerPlayer player, String key) {
        player.connection.send(new ClientboundSetActionBarTextPacket(
                Component.translatable("message.nerofactions.grapple." + key)));
    }
}
