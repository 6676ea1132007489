/*
 * Checks FactionAccess.evaluate for alpha as host. A hostile standing with alpha refuses first.
 * Otherwise the player's standing with any enemy faction among their memberships decides: trusted
 * is refused, member pays a surcharge, and lower tiers trade openly.
 */
package za.co.weldedor.nerofactions.content.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static za.co.weldedor.nerofactions.FactionsTestServer.ALPHA;
import static za.co.weldedor.nerofactions.FactionsTestServer.BETA;
import static za.co.weldedor.nerofactions.FactionsTestServer.GAMMA;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;

/** Access to alpha, which counts beta as an enemy; thresholds 0/100/300/700/1500, hostile below -100. */
class FactionAccessTest {
    private static final Map<Identifier, FactionDefinition> FACTIONS =
            FactionDefinitions.factionsForServer(FactionsTestServer.create());

    /**
     * The standing function gives hostStanding for alpha and otherStanding for every other id,
     * with -100 passed as the hostility limit.
     */
    private static FactionAccess access(int hostStanding, List<Identifier> memberships, int otherStanding) {
        return FactionAccess.evaluate(FACTIONS.get(ALPHA), memberships, FACTIONS,
                id -> id.equals(ALPHA) ? hostStanding : otherStanding, -100);
    }

    @Test
    void hostileStandingRefusesFirstThenTheRivalTierDecides() {
        // -101 is below -100, so the refusal comes before beta's standing of 1500 is considered.
        assertEquals(FactionAccess.REFUSE_STANDING, access(-101, List.of(BETA), 1500));
        assertEquals(FactionAccess.OPEN, access(-100, List.of(), 0));
        // 700, 300 and 299 with beta are trusted, member and associate under thresholds
        // 0/100/300/700/1500, giving refuse, surcharge and open.
        assertEquals(FactionAccess.REFUSE_RIVAL, access(0, List.of(BETA), 700));
        assertEquals(FactionAccess.SURCHARGE, access(0, List.of(BETA), 300));
        assertEquals(FactionAccess.OPEN, access(0, List.of(BETA), 299));
        // Standing with a faction the host does not oppose never matters.
        assertEquals(FactionAccess.OPEN, access(0, List.of(GAMMA), 1500));
        // With two memberships the enemy beta still decides; listing gamma first does not hide it.
        assertEquals(FactionAccess.SURCHARGE, access(0, List.of(GAMMA, BETA), 300));
    }
}
