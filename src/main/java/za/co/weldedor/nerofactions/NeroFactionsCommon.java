/*
 * Starts the mod in a way every loader shares, and holds the pieces all loaders use. init reads
 * the settings first, then registers blocks before the items, entities, menus, world generation,
 * creative tab, data, quest hooks, map layers and link actions that build on them. BoundReputation
 * answers standing queries that arrive without a server by reading the reputation store of
 * whichever server a loader last bound. A loader must therefore call bind on start and unbind on
 * stop for the answers to be anything but 0.
 */
package za.co.weldedor.nerofactions;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.data.NeroFactionsData;
import za.co.weldedor.nerofactions.integration.quests.QuestHooks;
import za.co.weldedor.nerofactions.link.FactionsLinkActions;
import za.co.weldedor.nerofactions.map.FactionsMapLayers;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsCreativeTab;
import za.co.weldedor.nerofactions.registry.NeroFactionsEntities;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerofactions.registry.NeroFactionsMenus;
import za.co.weldedor.nerofactions.registry.NeroFactionsWorldgen;
import za.co.weldedor.nerolandcore.link.LinkActions;
import za.co.weldedor.nerolandcore.reputation.ReputationProvider;

/** Loader-neutral start of the mod and what every loader shares: the log and the reputation provider. */
public final class NeroFactionsCommon {
    /**
     * One shared logger under the mod's name, which the config and content loaders use for their
     * warnings.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("nerofactions");
    /** Installed with the core's ReputationApi; bound to the running server by the loaders. */
    public static final BoundReputation REPUTATION_PROVIDER = new BoundReputation();

    /**
     * Holds static members only and is never instantiated.
     */
    private NeroFactionsCommon() {
    }

    /** Called once by each loader's entry class. */
    public static void init() {
        // The settings file is read (and written with the defaults when missing) before anything
        // else, not at some first use in game.
        NeroFactionsConfig.REGISTRY_ENABLED.get();
        // Blocks first: items, menus and the loaders' block-entity hooks read their entries.
        NeroFactionsBlocks.init();
        NeroFactionsItems.init();
        NeroFactionsEntities.init();
        NeroFactionsMenus.init();
        NeroFactionsWorldgen.init();
        NeroFactionsCreativeTab.init();
        NeroFactionsData.init();
        QuestHooks.init();
        FactionsMapLayers.register();
        LinkActions.register(new FactionsLinkActions());
    }

    /**
     * Answers the core's standing reads, which carry no server, from the store of the server bound
     * at start; 0 while none is bound.
     */
    public static final class BoundReputation implements ReputationProvider {
        /**
         * Volatile because binding happens at server start and stop while reads may come from any
         * thread; every read sees the latest bind or unbind.
         */
        private volatile MinecraftServer server;

        private BoundReputation() {
        }

        /**
         * Replaces any server already bound, without checking it.
         */
        public void bind(MinecraftServer server) {
            this.server = server;
        }

        /** Unbinds only the server that is bound, so a late stop of an old server changes nothing. */
        public void unbind(MinecraftServer server) {
            if (this.server == server) this.server = null;
        }

        public MinecraftServer boundServer() {
            return server;
        }

        @Override
        public int getReputation(UUID player, Identifier faction) {
            // Read once into a local, so the null check and the store lookup use the same server
            // even if unbind runs in between.
            MinecraftServer bound = server;
            return bound == null || player == null || faction == null
                    ? 0 : FactionReputationState.get(bound).getReputation(player, faction);
        }
    }
}
