/*
 * Answers the link module's snapshot requests for one player. Only the "contracts" section is
 * served, read from the `ContractState` of the bound server. `params` is accepted but not read.
 */
package za.co.weldedor.nerofactions.link;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.data.ContractState;

/** Read-only views of a player's faction data for the link module, as fresh JSON. */
public final class FactionsLinkSnapshots {
    public FactionsLinkSnapshots() {
    }

    /**
     * The "contracts" section is the player's current contract book ({@link ContractState#export}).
     * An unknown section, or no running server, gives an empty object.
     */
    public JsonObject snapshot(UUID player, String section, Map<String, ?> params) {
        MinecraftServer server = FactionsLinkAccess.server();
        // Calling `equals` on the literal means a null section gives an empty object rather than a
        // `NullPointerException`.
        if (server == null || !"contracts".equals(section)) {
            return new JsonObject();
        }
        // The server is looked up afresh on every call, so a snapshot taken after the server stops
        // is empty.
        return ContractState.get(server).export(player);
    }
}
