/*
 * Checks the gauge helpers: thousands grouped with commas and the sign kept, and percentages
 * rounded and clamped to 0–100, with a zero total giving 0 and a huge part giving 100.
 */
package za.co.weldedor.nerofactions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GaugeMathTest {
    @Test
    void groupsThousandsAndClampsPercentages() {
        assertEquals("12,450", GaugeMath.grouped(12_450));
        assertEquals("-1,000", GaugeMath.grouped(-1_000));
        // 1/3 is 33.3 and gives 33, while 2/3 is 66.7 and gives 67, so results are rounded rather
        // than truncated.
        assertEquals(33, GaugeMath.percent(1, 3));
        assertEquals(67, GaugeMath.percent(2, 3));
        assertEquals(100, GaugeMath.percent(500, 100));
        assertEquals(0, GaugeMath.percent(-5, 100));
        assertEquals(0, GaugeMath.percent(5, 0));
        assertEquals(100, GaugeMath.percent(Long.MAX_VALUE, 1));
    }
}
