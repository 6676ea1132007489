/*
 * Holds the latest standing and contract snapshots from the server in volatile fields, so a
 * snapshot set on one thread is seen whole by screens reading on another. Snapshots are replaced
 * rather than edited, and clear restores the starting empty values.
 */
package za.co.weldedor.nerofactions.client;

import java.util.List;

import za.co.weldedor.nerofactions.network.ContractSnapshot;
import za.co.weldedor.nerofactions.network.StandingSnapshot;

/** Client-side holder of the most recent server snapshots. */
public final class FactionsClientState {
    private static volatile StandingSnapshot standing =
            new StandingSnapshot(List.of(), 0L, 0, 0, false);
    private static volatile ContractSnapshot contracts =
            new ContractSnapshot(List.of(), Long.MIN_VALUE, false, "");

    private FactionsClientState() {
    }

    public static StandingSnapshot standing() {
        return standing;
    }

    public static void accept(StandingSnapshot snapshot) {
        standing = snapshot;
    }

    public static ContractSnapshot contracts() {
        return contracts;
    }

    public static void acceptContracts(ContractSnapshot snapshot) {
        contracts = snapshot;
    }

    public static void clear() {
        standing = new StandingSnapshot(List.of(), 0L, 0, 0, false);
        // A fresh object here also counts as a change for ContractBoardScreen's identity check,
        // releasing any pending lock.
        contracts = new ContractSnapshot(List.of(), Long.MIN_VALUE, false, "");
    }
}
