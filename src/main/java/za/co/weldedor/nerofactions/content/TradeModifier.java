/*
 * Reads and writes a faction trade entry whose only field, tag, may be absent.
 */
package za.co.weldedor.nerofactions.content;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * One trade entry of a faction: the goods it specialises in.
 *
 * @param tag an item id or item tag id (written without '#'); null names no speciality
 */
public record TradeModifier(Identifier tag) {
    /**
     * The optional field maps a missing JSON tag to a null tag on decode. A null tag is left out
     * on encode rather than written.
     */
    public static final Codec<TradeModifier> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Identifier.CODEC.optionalFieldOf("tag").forGetter(modifier -> Optional.ofNullable(modifier.tag()))
    ).apply(inst, tag -> new TradeModifier(tag.orElse(null))));
}
