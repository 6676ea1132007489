/*
 * Tests per-player erasure and export across every persistent store, and the reputation and
 * membership codecs. filled() writes one random player into each store and the terminal-session
 * cache, builds the quota state through its codec, and checks that every store in
 * FactionsStores.PERSISTENT reports the player before handing back a snapshot. The erasure and
 * export tests then run against that snapshot, while the codec test round-trips freshly built
 * states through JSON.
 */
package za.co.weldedor.nerofactions.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.minerunion.QuotaState;
import za.co.weldedor.nerofactions.contracts.ContractDefinition;
import za.co.weldedor.nerofactions.contracts.ContractDefinitions;
import za.co.weldedor.nerofactions.trade.TerminalSessions;

/** Erasure and export across every store, with a player known to all seven, and the standing stores' codecs. */
class PlayerDataTest {
    /**
     * JUnit builds a new instance per test method by default, so each test gets its own server and
     * random player.
     */
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID player = UUID.randomUUID();

    /** Puts the player into every persistent store and the terminal-session cache. */
    private FactionsStores.Snapshot filled() {
        // Standing 40 for ALPHA at time 0; the export test reads this 40 back.
        FactionReputationState.get(server).add(player, ALPHA, 40, 0L);
        FactionMembershipState.get(server).join(player, ALPHA);
        // Only this contract's faction is used, as the faction ensure rolls for at tier 0, where a
        // minTier 0 contract is eligible.
        ContractDefinition contract = ContractDefinitions.forServer(server).values().stream()
                .filter(definition -> definition.minTier() == 0).findFirst().orElseThrow();
        ContractState.get(server).ensure(player, contract.faction(), 0, 1L, 3L,
                List.copyOf(ContractDefinitions.forServer(server).values()));
        OutpostVisits.get(server).record(player, OutpostFaction.SALVAGERS, Identifier.parse("minecraft:overworld"));
        WorkbenchAccess.get(server).claim(UUID.randomUUID(), player);
        CorporateLedger.get(server).reserveDelivery(player, 3L);
        // The quota board's own deposit method is package-private, so the state is decoded.
        JsonObject deposit = new JsonObject();
        // The player is encoded with UUIDUtil.CODEC so the decoded deposit belongs to the same
        // UUID used in every other store.
        deposit.add("player", UUIDUtil.CODEC.encodeStart(JsonOps.INSTANCE, player).getOrThrow());
        deposit.addProperty("week", 1L);
        deposit.addProperty("tonnes", 9);
        JsonObject saved = new JsonObject();
        saved.add("deposits", new JsonArray());
        saved.getAsJsonArray("deposits").add(deposit);
        QuotaState quota = QuotaState.CODEC.parse(JsonOps.INSTANCE, saved).getOrThrow();
        TerminalSessions.current(player, List.of(ALPHA), ALPHA);
        // with() puts the decoded quota into the snapshot in place of the live miner quota store.
        FactionsStores.Snapshot stores = FactionsStores.live(server).with(FactionsStores.MINER_QUOTA, quota);
        // Precondition for both tests: every persistent store must know the player, or a later
        // cleared check would pass trivially.
        FactionsStores.PERSISTENT.forEach(store -> assertTrue(store.knownIn(stores).contains(player), store.id()));
        return stores;
    }

    @Test
    void erasureClearsEveryStoreAndCacheThoughOneStoreFails() {
        FactionsStores.Snapshot stores = filled();
        List<String> backedUp = new ArrayList<>();
        // The backup callback fails for the reputation store only; eraseLocal must still back up
        // and clear the other stores, then rethrow that failure.
        IllegalStateException failure = assertThrows(IllegalStateException.class, () ->
                NeroFactionsData.eraseLocal(stores, (store, uuid) -> {
                    if (store == FactionsStores.REPUTATION) throw new IllegalStateException("disk full");
                    backedUp.add(store.id());
                }, server, player));
        assertEquals("disk full", failure.getMessage());
        // One fewer backup than stores: every store other than reputation was still reached after
        // the failure.
        assertEquals(FactionsStores.PERSISTENT.size() - 1, backedUp.size());
        // Even the store whose backup failed has lost the player.
        FactionsStores.PERSISTENT.forEach(store -> assertFalse(store.knownIn(stores).contains(player), store.id()));
        // The terminal-session cache filled by current() is emptied too.
        assertNull(TerminalSessions.selected(player));
    }

    @Test
    void exportHoldsEverySection() {
        FactionsStores.Snapshot stores = filled();
        // Leaving with 99 empties the faction list and sets cooldown_until to 99, both checked
        // below.
        FactionMembershipState.get(server).leave(player, ALPHA, 99L);
        JsonObject export = PlayerDataExport.export(stores, server, player);

        // Sections are exactly one per persistent store's export key plus the boon timer, with
        // nothing extra.
        Set<String> expected = FactionsStores.PERSISTENT.stream().map(FactionsStores.Persistent::exportKey)
                .collect(Collectors.toSet());
        expected.add("void_boon_ticks_remaining");
        assertEquals(expected, export.keySet());
        // Reputation is keyed by the faction identifier's string form.
        assertEquals(40, export.getAsJsonObject("reputation").get("test:alpha").getAsInt());
        assertEquals(0, export.getAsJsonObject("membership").getAsJsonArray("factions").size());
        assertEquals(99L, export.getAsJsonObject("membership").get("cooldown_until").getAsLong());
        assertEquals(0, export.get("void_boon_ticks_remaining").getAsInt());
        expected.forEach(key -> assertFalse(export.get(key).isJsonNull(), key));
    }

    @Test
    void reputationAndMembershipSurviveTheirCodecs() {
        FactionReputationState reputation = new FactionReputationState();
        reputation.add(player, ALPHA, -30, 7L);
        reputation.add(player, BETA, 12, 7L);
        FactionReputationState loadedReputation = roundTrip(FactionReputationState.CODEC, reputation);
        assertEquals(reputation.standingsOf(player), loadedReputation.standingsOf(player));
        // The decay clock came along: one day after 7 ms, the standing has moved one point.
        loadedReputation.decay(player, 7L + FactionReputationState.DAY_MS, 1);
        assertEquals(-29, loadedReputation.getReputation(player, ALPHA));

        FactionMembershipState membership = new FactionMembershipState();
        membership.join(player, BETA);
        membership.join(player, ALPHA);
        membership.markSeen(player, 5L);
        FactionMembershipState loaded = roundTrip(FactionMembershipState.CODEC, membership);
        // Memberships keep join order, BETA before ALPHA, through the codec.
        assertEquals(List.of(BETA, ALPHA), List.copyOf(loaded.membershipsOf(player)));
        assertEquals(5L, loaded.lastSeen(player));
        membership.leave(player, BETA, 9L);
        // The third argument to leave becomes the cooldown end, and it survives encoding.
        assertEquals(9L, roundTrip(FactionMembershipState.CODEC, membership).cooldownUntil(player));
    }

    /**
     * getOrThrow turns an encode or a parse error into a test failure.
     */
    private static <S> S roundTrip(Codec<S> codec, S state) {
        JsonElement json = codec.encodeStart(JsonOps.INSTANCE, state).getOrThrow();
        return codec.parse(JsonOps.INSTANCE, json).getOrThrow();
    }
}
