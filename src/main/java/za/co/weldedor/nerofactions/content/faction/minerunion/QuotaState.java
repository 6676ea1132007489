package za.co.weldedor.nerofactions.content.faction.minerunion;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Union-metal deliveries per player, each total tagged with the week it belongs to.
 *
 * <p>Weeks are counted from the epoch. Keeping the week against each total means a stale total
 * reads as nothing delivered: the weekly reset needs no scheduled task, only the question "which
 * week is this tally for?" answered on the next read.
 */
public final class QuotaState extends SavedData {

    private static final Identifier ID = Identifier.parse("nerofactions:miner_quota");

    /** Hard ceiling for one player's weekly quota, whatever the tier or config say. */
    public static final int MAX_QUOTA = 4096;

    /**
     * 7 × 24 × 3600 × 1000 ms.
     */
    private static final long WEEK_MS = 604_800_000L;

    private record Deposit(UUID player, long week, int tonnes) {

        /**
         * A saved total outside 1..MAX_QUOTA fails to decode.
         */
        static final Codec<Deposit> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.CODEC.fieldOf("player").forGetter(Deposit::player),
                Codec.LONG.fieldOf("week").forGetter(Deposit::week),
                Codec.intRange(1, MAX_QUOTA).fieldOf("tonnes").forGetter(Deposit::tonnes))
                .apply(instance, Deposit::new));
    }

    /**
     * A save with no deposits field loads as an empty board.
     */
    public static final Codec<QuotaState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Deposit.CODEC.listOf().optionalFieldOf("deposits", List.of())
                    .forGetter(QuotaState::deposits))
            .apply(instance, QuotaState::new));

    private static final SavedDataType<QuotaState> TYPE =
            SavedDataCompat.type(ID, QuotaState::new, CODEC);

    /**
     * Insertion order keeps the saved list order stable between saves.
     */
    private final Map<UUID, Deposit> totals = new LinkedHashMap<>();

    public QuotaState() {}

    private QuotaState(List<Deposit> deposits) {
        // Duplicate records for one player resolve to the latest week, then to the larger total.
        deposits.forEach(deposit -> this.totals.merge(deposit.player(), deposit, (current, incoming) ->
                current.week() > incoming.week()
                        || (current.week() == incoming.week() && current.tonnes() >= incoming.tonnes())
                        ? current
                        : incoming));
    }

    public static QuotaState get(MinecraftServer server) {
        // Held on the overworld, so there is one tally for all dimensions.
        return SavedDataRecovery.get(server.overworld(), TYPE, QuotaState::new, ID.toString());
    }

    /** Removes one player's record and backs up the saved data straight away. */
    public static void eraseFor(MinecraftServer server, UUID player) {
        QuotaState state = get(server);
        state.forget(player);
        SavedDataRecovery.backupNow(server.overworld(), TYPE, state, ID.toString());
    }

    /** The epoch week a timestamp falls in. */
    public static long week(long epochMillis) {
        // floorDiv rounds negative times down: -1 ms falls in week -1, not week 0.
        return Math.floorDiv(epochMillis, WEEK_MS);
    }

    /**
     * The weekly quota a tier sets: the base, scaled by rank, and never more than
     * {@link #MAX_QUOTA}.
     */
    static int limit(int baseQuota, FactionTier tier) {
        // The lowest tier gets the base. Base 64 at ordinal 2 gives 192.
        return Math.min(MAX_QUOTA, baseQuota * (tier.ordinal() + 1));
    }

    /** Tonnes delivered in the current week; zero once the week turns over. */
    public int contributed(UUID player, long week) {
        Deposit deposit = this.totals.get(player);
        // Only a later week resets the tally; a stored week newer than the one asked about still
        // reports its tonnes.
        return deposit == null || week > deposit.week() ? 0 : deposit.tonnes();
    }

    /**
     * Records a delivery, capped at {@code limit}, and reports how many items were taken: the rest
     * stays in the player's inventory, so an over-offer is refused rather than eaten.
     *
     * @param offered items the player held, already clamped to the per-use ceiling by the caller
     */
    int accept(UUID player, long week, int limit, int itemWeight, int offered) {
        // A zero or negative weight or offer records nothing and leaves the data unchanged.
        if (itemWeight <= 0 || offered <= 0) {
            return 0;
        }
        int delivered = contributed(player, week);
        // Clamping the limit again keeps stored tonnes inside the codec's range. Limit 64 and 50
        // delivered leaves room 14: sixteen ingots yield 14, raw blocks yield 1 (total 59).
        int room = Math.max(0, Math.min(MAX_QUOTA, limit) - delivered);
        int items = Math.min(offered, room / itemWeight);
        if (items == 0) {
            return 0;
        }
        Deposit previous = this.totals.get(player);
        // A stale total from an earlier week is replaced, since it counted as nothing delivered.
        long storedWeek = previous == null ? week : Math.max(week, previous.week());
        this.totals.put(player, new Deposit(player, storedWeek, delivered + items * itemWeight));
        // Without this the new total would not be saved.
        setDirty();
        return items;
    }

    /** Every player with a recorded delivery, current quota or lapsed. */
    public Set<UUID> knownPlayers() {
        // A copy, so callers may forget players while iterating.
        return Set.copyOf(this.totals.keySet());
    }

    /** Erases one player's record outright. */
    public void forget(UUID player) {
        if (this.totals.remove(player) != null) {
            setDirty();
        }
    }

    /** One player's stored week and tonnes; empty when there is no record. */
    public JsonObject export(UUID player) {
        JsonObject json = new JsonObject();
        Deposit deposit = this.totals.get(player);
        if (deposit != null) {
            json.addProperty("week", deposit.week());
            json.addProperty("tonnes", deposit.tonnes());
        }
        return json;
    }

    private List<Deposit> deposits() {
        // Snapshot handed to the codec when saving.
        return List.copyOf(this.totals.values());
    }
}
