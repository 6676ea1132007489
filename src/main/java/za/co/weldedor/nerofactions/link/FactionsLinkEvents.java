/*
 * Builds a small JSON event for a completed contract and hands it to the core's
 * `LinkActions.publish`. Nothing is sent unless the link module config switch is on.
 */
package za.co.weldedor.nerofactions.link;

import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerolandcore.link.LinkActions;

/** Events this mod publishes to the core's link module. */
public final class FactionsLinkEvents {
    private FactionsLinkEvents() {}

    /**
     * Publishes "contract_completed" ({@code faction}, {@code contract}) for the player. Never
     * throws: it runs inside a claim whose rewards are already paid, where a throw would report
     * the claim as failed.
     */
    public static void onContractCompleted(UUID player, Identifier faction, Identifier contract) {
        try {
            // The switch is read inside the try, so a failure while reading it is logged like any
            // other failure instead of escaping.
            if (!NeroFactionsConfig.LINK_MODULE_ENABLED.get()) {
                return;
            }
            JsonObject event = new JsonObject();
            // Ids go out in their `toString` form. For example, a faction id with namespace
            // `nerofactions` and path `miners` is sent as `"nerofactions:miners"`.
            event.addProperty("faction", faction.toString());
            event.addProperty("contract", contract.toString());
            LinkActions.publish(player, "nerofactions", "contract_completed", event);
        } catch (RuntimeException | LinkageError failure) {
            // Only the exception's simple class name is logged, with no message or stack trace.
            // `LinkageError` covers core link classes that are absent or cannot be linked.
            NeroFactionsCommon.LOGGER.warn("[NeroFactions] Link event failed ({}).", failure.getClass().getSimpleName());
        }
    }
}
