package za.co.weldedor.nerofactions.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RegistryIntentTest {
    @Test
    void decodesJoinAndLeaveWithinLimitsAndThrottle() {
        assertEquals(new RegistryIntent(3, true), RegistryIntent.decode(7, 7, 100L, Long.MIN_VALUE));
        assertEquals(new RegistryIntent(0, false), RegistryIntent.decode(0, 1, 100L, 95L));
        assertNull(RegistryIntent.decode(-1, 7, 100L, Long.MIN_VALUE));
        assertNull(RegistryIntent.decode(14, 7, 100L, Long.MIN_VALUE));
        assertNull(RegistryIntent.decode(128, 100, 100L, Long.MIN_VALUE));
        assertNull(RegistryIntent.decode(0, 7, 100L, 96L));
    }
}
