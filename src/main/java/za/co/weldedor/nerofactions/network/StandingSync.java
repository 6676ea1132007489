/*
 * Builds one player's faction standing snapshot on the server thread and sends it to that player's
 * client. The UUID overload looks up the online ServerPlayer and hands off to the ServerPlayer
 * overload. That overload reads saved membership and reputation state and walks the server's
 * faction definitions in id order. For each faction it works out the tier, next threshold,
 * hostility and next-tier reward tokens, then packs the rows with join-cooldown and config values
 * into one StandingSnapshot sent through Services.NETWORK.
 */
package za.co.weldedor.nerofactions.network;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.platform.Services;

/** Builds and sends a player's standing snapshot to one client. */
public final class StandingSync {
	private StandingSync() {
	}

	/**
	 * Sends {@code player}'s standing snapshot to them, when online. No-op when
	 * the server is null / off-thread, when called with a null server/uuid,
	 * or when the player is not currently online.
	 */
	public static void send(MinecraftServer server, UUID player) {
		// Calls from other threads are dropped, not rescheduled, so a caller on another thread
		// must move to the server thread first.
		if (server == null || player == null || !server.isSameThread()) return;
		ServerPlayer online = server.getPlayerList().getPlayer(player);
		if (online != null) send(online);
	}

	/** Sends the standing snapshot to {@code player}; no-op off the server thread. */
	public static void send(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		if (server == null || !server.isSameThread()) return;

		FactionMembershipState membership = FactionMembershipState.get(server);
		Set<Identifier> members = membership.membershipsOf(player.getUUID());
		FactionReputationState state = FactionReputationState.get(server);


		List<StandingSnapshot.Row> rows = new ArrayList<>();
		// Sorting by id gives a stable row order and also decides which factions survive the
		// MAX_FACTIONS cut: the lowest ids are kept.
		for (var faction : FactionDefinitions.factionsForServer(server).values().stream()
				.sorted(Comparator.comparing(f -> f.id())).toList()) {
			if (rows.size() == StandingSnapshot.MAX_FACTIONS) break; // at most 64 rows per snapshot
			int value = state.getReputation(player.getUUID(), faction.id());
			FactionTier tier = FactionTiers.tierOf(faction, value);
			// INNER_CIRCLE has no following tier, so its next value repeats the current tier's
			// threshold; any other tier uses the threshold of the tier at ordinal + 1.
			int next = tier == FactionTier.INNER_CIRCLE ? faction.threshold(tier) : faction.threshold(FactionTier.values()[tier.ordinal() + 1]);
			// Enemy ids with no matching definition are left out of the comma list. Next-tier
			// rewards become item tokens when an item is set and cosmetic tokens otherwise, and
			// the reward text is empty at INNER_CIRCLE.
			rows.add(new StandingSnapshot.Row(faction.id(),
					bounded(faction.displayName()),
					value,
					tier.ordinal(),
					next,
					members.contains(faction.id()),
					FactionTiers.isHostile(value, NeroFactionsConfig.HOSTILE_BELOW_STANDING.get()),
					faction.threshold(tier),
					bounded(faction.theme()),
					bounded(faction.motto()),
					faction.color(),
					bounded(faction.icon().toString()),
					bounded(faction.descriptionKey()),
					bounded(faction.enemies().stream()
							.map(id -> FactionDefinitions.factionsForServer(server).get(id))
							.filter(Objects::nonNull)
							.map(f -> f.displayName()).collect(Collectors.joining(", "))),
					bounded(tier == FactionTier.INNER_CIRCLE ? ""
							: faction.rewardsFor(FactionTier.values()[tier.ordinal() + 1]).stream()
							.map(r -> r.item().map(id -> RewardTokens.item(id.toString(), r.count()))
									.orElseGet(() -> RewardTokens.cosmetic(r.cosmetic().orElse(""))))
							.collect(Collectors.joining(RewardTokens.SEPARATOR)))));
		}
		Services.NETWORK.sendToPlayer(player,
				new StandingSnapshot(rows,
						membership.cooldownUntil(player.getUUID()),
						NeroFactionsConfig.JOIN_COOLDOWN_MINUTES.get(),
						NeroFactionsConfig.SWITCH_PENALTY_POINTS.get(),
						NeroFactionsConfig.ALLOW_MULTIPLE_FACTIONS.get()));
	}

	private static String bounded(String text) {
		// Clips text to 256 characters: a 300-character motto keeps its first 256, while shorter
		// text comes back unchanged.
		return text.substring(0, Math.min(256, text.length()));
	}
}
