/*
 * Reports biome data when a Terraforming Authority member sneaks and uses the spade on a block;
 * otherwise it acts as an iron shovel. The server-side branch checks membership and member
 * standing and requires the clicked chunk to be loaded. It then sends the biome id with its base
 * temperature, plus an atmosphere message when the integration supplies one.
 */
package za.co.weldedor.nerofactions.content.faction.terraformingauthority;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.biome.Biome;

import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.integration.Integrations;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** Survey spade: reports local biome and atmosphere conditions. */
public final class SurveySpade extends Item {
    public SurveySpade(Properties properties) {
        // Sets up iron shovel behaviour with 1.5 attack damage and -3.0 attack speed.
        super(properties.shovel(ToolMaterial.IRON, 1.5F, -3.0F));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Without a sneaking player, the call goes to the normal shovel useOn, such as flattening
        // grass into a path.
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            // On the client, the sneaking branch does nothing but still returns SUCCESS below.
            if (context.getPlayer() instanceof ServerPlayer player) {
                if (!(context.getLevel() instanceof ServerLevel level)) {
                    return InteractionResult.PASS;
                }
                MinecraftServer server = level.getServer();
                Identifier factionId = OutpostFaction.TERRAFORMING_AUTHORITY.factionId();
                if (server == null
                        || !FactionMembership.membershipOf(server, player.getUUID()).contains(factionId)
                        || !GatedRecipeCheck.standingMet(
                                FactionDefinitions.factionsForServer(server).get(factionId),
                                ReputationApi.getReputation(player.getUUID(), factionId),
                                FactionTier.MEMBER)) {
                    // An ineligible player gets SUCCESS, so the shovel action does not run after
                    // the refusal message.
                    player.sendSystemMessage(Component.translatable("message.nerofactions.survey.unavailable"));
                    return InteractionResult.SUCCESS;
                }
                BlockPos position = context.getClickedPos();
                // An unloaded clicked chunk gives PASS with no message.
                if (!level.hasChunkAt(position)) {
                    return InteractionResult.PASS;
                }
                Holder<Biome> biome = level.getBiome(position);
                // A biome holder with no registry key is reported as unregistered.
                String location = biome.unwrapKey()
                        .map(key -> key.identifier().toString())
                        .orElse("unregistered");
                player.sendSystemMessage(Component.translatable(
                        "message.nerofactions.survey.reading",
                        location, Reading.temperature(biome.value().getBaseTemperature())));
                // The atmosphere line is sent only when the integration returns a component.
                Integrations.atmosphere(level, position).ifPresent(player::sendSystemMessage);
            }
            return InteractionResult.SUCCESS;
        }
        return super.useOn(context);
    }

    static final class Reading {
        /**
         * Locale.ROOT gives a dot decimal separator whatever the server locale, so 0.8 becomes
         * 0.80.
         */
        static String temperature(float baseTemperature) {
            return String.format(Locale.ROOT, "%.2f", baseTemperature);
        }
    }
}
