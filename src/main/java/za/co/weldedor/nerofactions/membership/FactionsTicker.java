package za.co.weldedor.nerofactions.membership;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;
import za.co.weldedor.nerofactions.content.faction.OutpostStructure;
import za.co.weldedor.nerofactions.content.faction.voidcult.VoidAltarBlock;
import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.data.RetentionSweep;

/**
 * Factions server tick. Runs the per-tick checks (definition reload,
 * gear-set bonuses, altars, contracts, outpost visits) every call and the
 * decay and retention sweep at most once per minute.
 */
public final class FactionsTicker {
    /** Minimum time between two decay/retention sweeps. */
    private static final long SWEEP_INTERVAL_MS = 60_000L;

    /**
     * Long.MIN_VALUE means no sweep has run yet, so the first call always sweeps. The sentinel is
     * checked before subtracting, so now - lastSweepAt cannot overflow.
     */
    private static long lastSweepAt = Long.MIN_VALUE;

    private FactionsTicker() {
    }

    public static void serverTick(MinecraftServer server) {
        if (server == null) return;
        // Reload definitions before the definition-driven systems below tick.
        FactionDefinitions.refreshIfReloaded(server);
        GearSetBonuses.tick(server);
        VoidAltarBlock.tick(server);
        ContractService.tick(server);
        OutpostStructure.trackVisits(server);

        long now = FactionMembership.clock.getAsLong();
        // Last sweep at 10_000: a call at 69_999 gives 59_999 < 60_000 and returns early, while a
        // call at 70_000 sweeps.
        if (lastSweepAt != Long.MIN_VALUE && now - lastSweepAt < SWEEP_INTERVAL_MS) return;
        lastSweepAt = now;
        FactionDecay.applyAll(server);
        RetentionSweep.tick(server, now);
    }
}
