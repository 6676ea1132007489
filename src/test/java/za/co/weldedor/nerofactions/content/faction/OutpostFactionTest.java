/*
 * Checks that OutpostFaction's codec decodes a known serialized name such as "void_cult" but
 * refuses "none" and unrecognised names.
 */
package za.co.weldedor.nerofactions.content.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;

class OutpostFactionTest {
    @Test
    void codecRefusesNoneAndUnknownNames() {
        assertEquals(OutpostFaction.VOID_CULT,
                OutpostFaction.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("void_cult")).getOrThrow());
        assertTrue(OutpostFaction.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("none")).isError());
        assertTrue(OutpostFaction.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("pirates")).isError());
        // byName does not fail on an unknown name: "pirates" falls back to NONE, which the codec
        // itself refuses.
        assertEquals(OutpostFaction.NONE, OutpostFaction.byName("pirates"));
    }
}
