package za.co.weldedor.nerofactions.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StoreCodecTest {
    private static <S> S roundTrip(Codec<S> codec, S state) {
        JsonElement json = codec.encodeStart(JsonOps.INSTANCE, state).getOrThrow();
        return codec.parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    @Test
    void reputationAndMembershipSurviveTheirCodecs() {
        UUID player = UUID.randomUUID();
        FactionReputationState reputation = new FactionReputationState();
        reputation.add(player, ALPHA, -30, 7L);
        reputation.add(player, BETA, 12, 7L);
        FactionReputationState loadedReputation = roundTrip(FactionReputationState.CODEC, reputation);
        assertEquals(reputation.standingsOf(player), loadedReputation.standingsOf(player));
        // The decay clock came along: one day after 7 ms, both standings have moved one point.
        loadedReputation.decay(player, 7L + FactionReputationState.DAY_MS, 1);
        assertEquals(-29, loadedReputation.getReputation(player, ALPHA));

        FactionMembershipState membership = new FactionMembershipState();
        membership.join(player, BETA);
        membership.join(player, ALPHA);
        membership.markSeen(player, 5L);
        FactionMembershipState loaded = roundTrip(FactionMembershipState.CODEC, membership);
        assertEquals(List.of(BETA, ALPHA), List.copyOf(loaded.membershipsOf(player)));
        assertEquals(5L, loaded.lastSeen(player));
        membership.leave(player, BETA, 9L);
        assertEquals(9L, roundTrip(FactionMembershipState.CODEC, membership).cooldownUntil(player));
    }
}
