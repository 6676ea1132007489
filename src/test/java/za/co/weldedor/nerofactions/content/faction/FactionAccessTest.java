package za.co.weldedor.nerofactions.content.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.TestFactions;

/** Access to a host that counts "rival" as an enemy; thresholds 0/100/300/700/1500, hostile below -100. */
class FactionAccessTest {
    private static final Identifier HOST = Identifier.parse("test:host");
    private static final Identifier RIVAL = Identifier.parse("test:rival");
    private static final Identifier FRIEND = Identifier.parse("test:friend");
    private static final Map<Identifier, FactionDefinition> FACTIONS = Map.of(HOST, faction(HOST, RIVAL),
            RIVAL, faction(RIVAL), FRIEND, faction(FRIEND));

    private static FactionDefinition faction(Identifier id, Identifier... enemies) {
        return new FactionDefinition(id, id.getPath(), "t", "m", "#123456", Identifier.parse("minecraft:stone"), "",
                List.of(enemies), TestFactions.tiered().thresholds(), Map.of(), List.of());
    }

    private static FactionAccess access(int hostStanding, List<Identifier> memberships, int otherStanding) {
        return FactionAccess.evaluate(FACTIONS.get(HOST), memberships, FACTIONS,
                id -> id.equals(HOST) ? hostStanding : otherStanding, -100);
    }

    @Test
    void hostileStandingWithTheHostRefusesFirst() {
        assertEquals(FactionAccess.REFUSE_STANDING, access(-101, List.of(RIVAL), 1500));
        assertEquals(FactionAccess.OPEN, access(-100, List.of(), 0));
    }

    @Test
    void theRivalTierDecidesBetweenRefusalSurchargeAndOpen() {
        assertEquals(FactionAccess.REFUSE_RIVAL, access(0, List.of(RIVAL), 700));
        assertEquals(FactionAccess.REFUSE_RIVAL, access(0, List.of(RIVAL), 1500));
        assertEquals(FactionAccess.SURCHARGE, access(0, List.of(RIVAL), 300));
        assertEquals(FactionAccess.OPEN, access(0, List.of(RIVAL), 299));
        // Standing with a faction the host does not oppose never matters.
        assertEquals(FactionAccess.OPEN, access(0, List.of(FRIEND), 1500));
        assertEquals(FactionAccess.SURCHARGE, access(0, List.of(FRIEND, RIVAL), 300));
    }

    @Test
    void onlyTheTwoRefusalsRefuseService() {
        assertTrue(FactionAccess.REFUSE_STANDING.refusesService());
        assertTrue(FactionAccess.REFUSE_RIVAL.refusesService());
        assertFalse(FactionAccess.SURCHARGE.refusesService());
        assertFalse(FactionAccess.OPEN.refusesService());
    }
}
