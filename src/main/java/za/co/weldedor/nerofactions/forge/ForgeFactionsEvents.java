/*
 * Subscribes the mod's server-side handlers to Forge game events through one register call. When
 * the server starts, the reputation provider is bound to it. When the server stops, the provider
 * is unbound and the reset hooks of definitions, terminal sessions, link actions, retention sweep,
 * altars, milestones and market nudges are called, so a later server in the same process starts
 * fresh. Login runs the quest hooks and then sends standing data, and logout drops per-player
 * entries. Each server tick drives the membership ticker, every living death reaches the internal
 * triggers, and commands are added when the dispatcher is built.
 */
package za.co.weldedor.nerofactions.forge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.command.FactionCommands;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.salvagers.DeconstructorBlock;
import za.co.weldedor.nerofactions.content.faction.corporation.CorporateMarketNudge;
import za.co.weldedor.nerofactions.content.faction.voidcult.VoidAltarBlock;
import za.co.weldedor.nerofactions.contracts.ContractDefinitions;
import za.co.weldedor.nerofactions.data.RetentionSweep;
import za.co.weldedor.nerofactions.integration.quests.QuestHooks;
import za.co.weldedor.nerofactions.link.FactionsLinkActions;
import za.co.weldedor.nerofactions.membership.FactionsTicker;
import za.co.weldedor.nerofactions.progression.FactionMilestones;
import za.co.weldedor.nerofactions.network.StandingSync;
import za.co.weldedor.nerofactions.trade.TerminalSessions;
import za.co.weldedor.nerofactions.trigger.InternalTriggers;

/** Forge event subscriptions, registered onto the game bus. */
public final class ForgeFactionsEvents {

    private ForgeFactionsEvents() {}

    /**
     * Call this once, because each call registers every listener again.
     */
    public static void register() {
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(ForgeFactionsEvents::logout);
        ServerStartedEvent.BUS.addListener(event ->
                NeroFactionsCommon.REPUTATION_PROVIDER.bind(event.getServer()));
        // This fires after the server has stopped, so the resets below cannot overlap a tick of
        // that server.
        ServerStoppedEvent.BUS.addListener(event -> {
            NeroFactionsCommon.REPUTATION_PROVIDER.unbind(event.getServer());
            FactionDefinitions.forgetServer();
            ContractDefinitions.forgetServer();
            TerminalSessions.clearAll();
            FactionsLinkActions.clear();
            RetentionSweep.onServerStopped();
            VoidAltarBlock.clear();
            FactionMilestones.clear();
            CorporateMarketNudge.clear();
        });
        // The Post phase runs the ticker at the end of each server tick, once per tick.
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> FactionsTicker.serverTick(event.server()));
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
            // The instanceof check limits login handling to server players and ignores any other
            // player type.
            if (event.getEntity() instanceof ServerPlayer player) {
                QuestHooks.onJoin(player);
                StandingSync.send(player);
            }
        });
        // Nothing is filtered here, so InternalTriggers sees the death of every living entity
        // along with its damage source.
        LivingDeathEvent.BUS.addListener(event ->
                InternalTriggers.entityKilled(event.getEntity(), event.getSource()));
        RegisterCommandsEvent.BUS.addListener(event -> FactionCommands.register(event.getDispatcher()));
    }

    /**
     * The terminal sessions and the deconstructor entry are dropped by UUID, while the altar
     * receives the whole player object.
     */
    private static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            VoidAltarBlock.onLogout(player);
            TerminalSessions.clear(player.getUUID());
            DeconstructorBlock.forget(player.getUUID());
        }
    }
}
