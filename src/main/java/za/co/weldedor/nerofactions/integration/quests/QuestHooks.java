package za.co.weldedor.nerofactions.integration.quests;

import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.cosmetics.FactionBanners;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.progression.GateEvents;
import za.co.weldedor.nerolandcore.progression.GateScope;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;

/**
 * Quest integration: when the banner-pattern gate opens for a player, delivers the banner of
 * a faction they belong to.
 */
public final class QuestHooks {

    public static final Identifier BANNER_PATTERN = Identifier.fromNamespaceAndPath(
            "nerofactions", "hook/banner_pattern");

    private static boolean initialised;

    private QuestHooks() {}

    /**
     * Guarded and idempotent because a second registration would make every matching gate change
     * run deliver twice. Each run hands out a banner, and onChange does not re-check the gate.
     */
    public static synchronized void init() {
        if (initialised) {
            return;
        }
        initialised = true;
        CoreEvents.onProgression(QuestHooks::onChange);
    }

    static void onChange(GateEvents.GateChange change) {
        // Only a player-scoped BANNER_PATTERN gate that is opening is handled. Closing events and
        // any other gate or scope are ignored.
        if (change == null || !change.open() || change.scope() != GateScope.PLAYER
                || !BANNER_PATTERN.equals(change.gate())) {
            return;
        }
        MinecraftServer server = NeroFactionsCommon.REPUTATION_PROVIDER.boundServer();
        // With no bound server the gate stays open, so onJoin delivers later.
        if (server == null) {
            return;
        }
        UUID id;
        try {
            id = UUID.fromString(change.target());
        } catch (IllegalArgumentException | NullPointerException malformed) {
            return;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        // Offline players are skipped here. The gate stays open and onJoin picks it up.
        if (player == null) {
            return;
        }
        deliver(server, player);
    }

    /** On join, deliver a banner the player is owed but did not receive while offline. */
    public static void onJoin(ServerPlayer player) {
        if (player == null) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        boolean open;
        try {
            open = ProgressionGates.isOpen(player, BANNER_PATTERN);
        } catch (RuntimeException failure) {
            return;
        }
        if (open) {
            deliver(server, player);
        }
    }

    /**
     * Builds the faction's banner, places it in the player's inventory and then closes the gate
     * (the durable once-per-player record). The item is placed first so that, should it fail, the
     * next join retries rather than losing the award.
     */
    private static void deliver(MinecraftServer server, ServerPlayer player) {
        try {
            Set<Identifier> factions = FactionMembership.membershipOf(server, player.getUUID());
            // With no membership nothing is given and the gate stays open, so a banner is
            // delivered on a join after the player enters a faction.
            if (factions.isEmpty()) {
                return;
            }
            // The first faction in the membership set is the one whose banner is given.
            FactionDefinition faction =
                    FactionDefinitions.factionsForServer(server).get(factions.iterator().next());
            if (faction == null) {
                return;
            }
            ItemStack banner = FactionBanners.build(server.registryAccess(), faction);
            player.getInventory().placeItemBackInInventory(banner, Prediction.SERVER_ONLY);
            ProgressionGates.close(player, BANNER_PATTERN);
        } catch (RuntimeException failure) {
            NeroFactionsCommon.LOGGER.warn(
                    "[NeroFactions] Quest hook {} could not be applied.", BANNER_PATTERN, failure);
        }
    }
}
