package za.co.weldedor.nerofactions.content.faction.voidcult;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.voidcult.RiftBlade.HitEffect;

/** What a rift blade's strike does: only for cult members of Member standing, a siphon only from slain enemies. */
class RiftBladeTest {
    @Test
    void onlyCultMembersGetTheStrikeEffects() {
        FactionDefinition cult = FactionDefinitions.factionsForServer(FactionsTestServer.create())
                .get(OutpostFaction.VOID_CULT.factionId());
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, false, 1500, false, true));
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, true, 299, false, true));
        assertSame(HitEffect.BLINDNESS, HitEffect.forHit(cult, true, 300, false, false));
        assertSame(HitEffect.SIPHON, HitEffect.forHit(cult, true, 300, true, true));
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, true, 300, true, false));
    }
}
