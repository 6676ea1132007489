/*
 * Connects the faction systems to the server lifecycle, server ticks, player sessions, entity
 * deaths and command registration on the game bus. The reputation provider is bound once the
 * server has started. When the server stops, it is unbound and the static state of the
 * definitions, terminal sessions, link actions, retention sweep, altars, milestones and market
 * nudges is cleared, so none of it carries into a later server in the same process, such as a
 * second singleplayer world. Per-player state is set up on login and dropped by UUID on logout.
 */
package za.co.weldedor.nerofactions.neoforge;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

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

/** NeoForge game-bus listeners — reputation bridge, join/logout state, quest hooks, ticker, commands. */
public final class NeoForgeFactionsEvents {

    private NeoForgeFactionsEvents() {}

    /**
     * Each call adds a fresh copy of every listener, so this must run once, during mod
     * construction.
     */
    public static void register() {
        // 1) Reputation provider
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) ->
                NeroFactionsCommon.REPUTATION_PROVIDER.bind(e.getServer()));
        // The same server object passed to bind on start is passed to unbind here, and the static
        // clears follow so the next server starts from empty state.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> {
            NeroFactionsCommon.REPUTATION_PROVIDER.unbind(e.getServer());
            FactionDefinitions.forgetServer();
            ContractDefinitions.forgetServer();
            TerminalSessions.clearAll();
            FactionsLinkActions.clear();
            RetentionSweep.onServerStopped();
            VoidAltarBlock.clear();
            FactionMilestones.clear();
            CorporateMarketNudge.clear();
        });

        // 2) Membership ticker
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> FactionsTicker.serverTick(e.getServer()));

        // 3) Join / logout state + quest login
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            // The pattern match guards the cast: only ServerPlayer instances get the quest join
            // hook and the standing sync packet.
            if (e.getEntity() instanceof ServerPlayer sp) {
                QuestHooks.onJoin(sp);
                // Pushes the player's current standing to their client on every login, which fills
                // the client caches that are cleared on logout.
                StandingSync.send(sp);
            }
        });
        // Logout removes the per-player altar state, the open terminal session and the
        // deconstructor entry keyed by the player's UUID, so these entries do not outlive the
        // connection.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                VoidAltarBlock.onLogout(sp);
                TerminalSessions.clear(sp.getUUID());
                DeconstructorBlock.forget(sp.getUUID());
            }
        });

        // 4) Triggers: wire internal NeroFactions trigger sources
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) ->
                InternalTriggers.entityKilled(e.getEntity(), e.getSource()));

        // 5) Commands
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
                FactionCommands.register(e.getDispatcher()));
    }
}
