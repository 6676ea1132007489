/*
 * Connects Fabric server events to faction code: provider binding at start, teardown at stop, a
 * per-tick update, per-player setup on join and cleanup on disconnect, kill triggers on death, and
 * command registration. This class holds no state of its own; each hook runs when Fabric fires its
 * event.
 */
package za.co.weldedor.nerofactions.fabric;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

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

/**
 * Registers the Fabric server lifecycle, tick, connection, death and command
 * hooks.
 */
public final class FabricFactionsEvents {
	private FabricFactionsEvents() { }

	public static void register() {
		// The reputation provider receives the server only once it has fully started.
		ServerLifecycleEvents.SERVER_STARTED.register(
				NeroFactionsCommon.REPUTATION_PROVIDER::bind);
		// Unbinds the provider first, then clears static data held by definitions, trade sessions,
		// link actions, retention, altar, milestone and market code.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			NeroFactionsCommon.REPUTATION_PROVIDER.unbind(server);
			FactionDefinitions.forgetServer();
			ContractDefinitions.forgetServer();
			TerminalSessions.clearAll();
			FactionsLinkActions.clear();
			RetentionSweep.onServerStopped();
			VoidAltarBlock.clear();
			FactionMilestones.clear();
			CorporateMarketNudge.clear();
		});
		// FactionsTicker runs at the end of every server tick.
		ServerTickEvents.END_SERVER_TICK.register(FactionsTicker::serverTick);

		// Each joining player gets quest setup, and their standing is sent to them.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			QuestHooks.onJoin(handler.player);
			StandingSync.send(handler.player);
		});
		// Drops per-player state for the leaving player in altar, terminal-session and
		// deconstructor code.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			VoidAltarBlock.onLogout(handler.player);
			TerminalSessions.clear(handler.player.getUUID());
			DeconstructorBlock.forget(handler.player.getUUID());
		});

		// Every living-entity death is passed to the internal kill triggers after it happens.
		ServerLivingEntityEvents.AFTER_DEATH.register(InternalTriggers::entityKilled);

		// The environment argument is ignored, so commands register in every environment.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				FactionCommands.register(dispatcher));
	}
}
