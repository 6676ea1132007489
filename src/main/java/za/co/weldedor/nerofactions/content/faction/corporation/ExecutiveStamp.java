/*
 * Defines the executive stamp, a 64-use item that sends each server-side use to
 * CorporateCounter.stamp along with the hand it was used from.
 */
package za.co.weldedor.nerofactions.content.faction.corporation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Durable sealing tool; all authorisation and payment decisions are server-side. */
public final class ExecutiveStamp extends Item {
    public ExecutiveStamp(Properties properties) {
        // Sets durability 64, allowing 64 successful stamps before the tool breaks.
        super(properties.durability(64));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer customer && level instanceof ServerLevel world) {
            // The hand is passed along so the counter can take gold from the other hand.
            CorporateCounter.stamp(customer, world, hand);
        }
        return InteractionResult.SUCCESS;
    }
}
