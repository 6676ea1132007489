/*
 * Makes the envoy a gateway to trade. On right-click it checks whether the host faction will serve
 * the player and, if so, opens the first bound trade terminal it finds nearby within the outpost.
 * Otherwise it tells the player why nothing opened.
 */
package za.co.weldedor.nerofactions.content.faction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.block.TradeTerminalBlock;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.membership.FactionDecay;

/**
 * The trader. A right-click resolves the player's access to the host and
 * {@link TradeTerminalBlock#tradeAtBoundTerminal opens a bound terminal}
 * nearby inside the outpost — the envoy never sells directly.
 */
public final class FactionEnvoy extends OutpostResident {

    public FactionEnvoy(EntityType<? extends FactionEnvoy> type, Level level) {
        super(type, level);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Client-side calls, and envoys not bound to an outpost, consume the click without doing
        // anything, so the held item's own use does not fire.
        if (!(player instanceof ServerPlayer serverPlayer) || bounds() == null) {
            return InteractionResult.SUCCESS;
        }
        MinecraftServer server = level().getServer();
        FactionDefinition host = FactionDefinitions.factionsForServer(server).get(faction().factionId());
        // If the host id is missing from the server's faction definitions, the interaction is
        // passed on instead of claimed.
        if (host == null) {
            return InteractionResult.PASS;
        }
        // Apply any pending standing decay before judging access.
        FactionDecay.apply(server, serverPlayer.getUUID());
        var access = FactionAccess.evaluate(server, serverPlayer.getUUID(), host);
        if (access.refusesService()) {
            serverPlayer.sendSystemMessage(TradeTerminalBlock.refusal(host, access));
            return InteractionResult.SUCCESS;
        }
        // Scans a 13 by 5 by 13 box centred on the envoy, 845 positions in all, and stops at the
        // first one that opens.
        var terminals = BlockPos.betweenClosed(blockPosition().offset(-6, -2, -6),
                blockPosition().offset(6, 2, 6));
        for (var near : terminals) {
            // insideOutpost runs first and hasChunkAt second, so positions outside the property or
            // in unloaded chunks are never handed to the terminal. immutable() is needed because
            // the iterator reuses one mutable position.
            if (insideOutpost(near)
                    && level().hasChunkAt(near)
                    && TradeTerminalBlock.tradeAtBoundTerminal(serverPlayer, near.immutable(), faction())) {
                return InteractionResult.SUCCESS;
            }
        }
        // No terminal to open — say so rather than silently doing nothing.
        serverPlayer.sendSystemMessage(
                Component.translatable("message.nerofactions.envoy.terminal_unavailable"));
        return InteractionResult.SUCCESS;
    }
}
