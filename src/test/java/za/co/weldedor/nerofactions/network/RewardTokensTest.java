package za.co.weldedor.nerofactions.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class RewardTokensTest {
    @Test
    void parsesItemsAndCosmeticsAndSkipsMalformedParts() {
        String raw = String.join(RewardTokens.SEPARATOR, RewardTokens.item("minecraft:iron_ingot", 3),
                RewardTokens.cosmetic("nerofactions:banner"), "i:stone:3", "i:minecraft:dirt:x", "c:", "");
        assertEquals(List.of(new RewardTokens.Token("minecraft:iron_ingot", 3, null),
                new RewardTokens.Token(null, 0, "nerofactions:banner")), RewardTokens.parse(raw));
        assertTrue(RewardTokens.parse("Iron ingot x3").isEmpty());
        assertTrue(RewardTokens.parse(null).isEmpty());
    }
}
