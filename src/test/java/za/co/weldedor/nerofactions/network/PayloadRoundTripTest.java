/*
 * Encodes each snapshot and the intent into a FriendlyByteBuf with its STREAM_CODEC, decodes them
 * back and compares the results by equality. It also checks where each size and slot limit is
 * enforced. StandingSnapshot refuses too many rows when it is built. ContractSnapshot refuses too
 * many rows when encoded and a bad slot when decoded. ContractIntent decodes a malformed id
 * without throwing and leaves valid() to catch it. RewardTokens is checked on mixed good and
 * malformed parts.
 */
package za.co.weldedor.nerofactions.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** The snapshots round-trip through a buffer within their limits; the reward tokens they carry parse leniently. */
class PayloadRoundTripTest {
    private static final Identifier GUILD = Identifier.parse("nerofactions:space_guild");

    /**
     * Every field gets a distinct value, so a field the codec dropped or swapped would break
     * equality.
     */
    private static StandingSnapshot.Row standingRow() {
        return new StandingSnapshot.Row(GUILD, "Space Guild", 120, 2, 300, true, false, 100, "theme", "motto",
                "#3366ff", "minecraft:compass", "faction.desc", "nerofactions:void_cult", "i:minecraft:map:1");
    }

    /**
     * Only slot and progress vary, which lets one test build both accepted rows and a row with a
     * refused slot.
     */
    private static ContractSnapshot.Row contractRow(int slot, int progress) {
        return new ContractSnapshot.Row(GUILD, Identifier.parse("nerofactions:fuel_run"), slot, "deliver",
                "minecraft:coal", progress, 8, 15, 40L, false);
    }

    @Test
    void standingSnapshotRoundTripsAndRefusesTooManyRows() {
        StandingSnapshot value = new StandingSnapshot(List.of(standingRow()), 1234L, 30, 50, false);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        StandingSnapshot.STREAM_CODEC.encode(buf, value);
        assertEquals(value, StandingSnapshot.STREAM_CODEC.decode(buf));
        // No readable bytes left means decode consumed exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        assertThrows(IllegalArgumentException.class, () -> new StandingSnapshot(
                Collections.nCopies(StandingSnapshot.MAX_FACTIONS + 1, standingRow()), 0L, 0, 0, false));
    }

    @Test
    void contractSnapshotRoundTripsAndRejectsABadRow() {
        // Slots 0 and 2, with progress 3 and 8, round-trip unchanged.
        ContractSnapshot value = new ContractSnapshot(List.of(contractRow(0, 3), contractRow(2, 8)), 19L, true, "ok");
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ContractSnapshot.STREAM_CODEC.encode(buf, value);
        assertEquals(value, ContractSnapshot.STREAM_CODEC.decode(buf));

        FriendlyByteBuf bad = new FriendlyByteBuf();
        // Encoding a row with slot 3 succeeds; only decoding rejects it, so the row check runs on
        // the reading side.
        ContractSnapshot.STREAM_CODEC.encode(bad, new ContractSnapshot(List.of(contractRow(3, 0)), 1L, false, ""));
        assertThrows(IllegalArgumentException.class, () -> ContractSnapshot.STREAM_CODEC.decode(bad));
        // The contract row limit is enforced when encoding, unlike the standing limit, which the
        // constructor enforces.
        assertThrows(IllegalArgumentException.class, () -> ContractSnapshot.STREAM_CODEC.encode(new FriendlyByteBuf(),
                new ContractSnapshot(Collections.nCopies(ContractSnapshot.MAX_ENTRIES + 1, contractRow(0, 0)), 1L, false, "")));
    }

    @Test
    void contractIntentRoundTripsAndAMalformedIdIsCaughtByValid() {
        ContractIntent value = new ContractIntent(3, GUILD, Identifier.parse("nerofactions:fuel_run"), 19L, 2, 1);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ContractIntent.STREAM_CODEC.encode(buf, value);
        assertEquals(value, ContractIntent.STREAM_CODEC.decode(buf));
        // Written by hand in the intent's wire order: menu id, faction text, contract text, day,
        // slot, action. The faction text is not a valid identifier.
        FriendlyByteBuf bad = new FriendlyByteBuf().writeVarInt(3).writeUtf("Not An Id", 256).writeUtf("a:b", 256);
        bad.writeLong(19L).writeVarInt(0).writeVarInt(0);
        // Decoding the malformed id does not throw; the intent decodes and valid() reports it.
        assertFalse(ContractIntent.STREAM_CODEC.decode(bad).valid());
        // Both ids parse here, yet slot 3 makes the intent invalid, the same slot the snapshot
        // decoder refuses.
        assertFalse(new ContractIntent(3, GUILD, GUILD, 19L, 3, 0).valid());
    }

    @Test
    void rewardTokensParseItemsAndCosmeticsAndSkipMalformedParts() {
        // Two well-formed tokens are followed by parts the parser must drop: a count of x, a
        // cosmetic with no name, an empty part and i:stone:3.
        String raw = String.join(RewardTokens.SEPARATOR, RewardTokens.item("minecraft:iron_ingot", 3),
                RewardTokens.cosmetic("nerofactions:banner"), "i:stone:3", "i:minecraft:dirt:x", "c:", "");
        // An item token carries its id and count with no cosmetic, and a cosmetic token carries no
        // item and a count of 0.
        assertEquals(List.of(new RewardTokens.Token("minecraft:iron_ingot", 3, null),
                new RewardTokens.Token(null, 0, "nerofactions:banner")), RewardTokens.parse(raw));
        // Free text with no token form, and null, both give an empty list rather than an error.
        assertTrue(RewardTokens.parse("Iron ingot x3").isEmpty());
        assertTrue(RewardTokens.parse(null).isEmpty());
    }
}
