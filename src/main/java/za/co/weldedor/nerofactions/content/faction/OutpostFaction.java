package za.co.weldedor.nerofactions.content.faction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

/**
 * The community a colony is built for. {@link #NONE} is the wilderness, which the codec rejects
 * for an outpost.
 */
public enum OutpostFaction implements StringRepresentable {
    /** Not a colony faction: wilderness, which a placed outpost must never carry. */
    NONE("none"),
    /**
     * Each string is the saved and synced form and the path of factionId(), so renaming one breaks
     * stored data.
     */
    FREE_COLONISTS("free_colonists"),
    MINER_UNION("miner_union"),
    NERO_CORPORATION("nero_corporation"),
    SALVAGERS("salvagers"),
    SPACE_GUILD("space_guild"),
    TERRAFORMING_AUTHORITY("terraforming_authority"),
    VOID_CULT("void_cult");

    /** Serialized by lowercase name; rejects {@link #NONE}. */
    public static final Codec<OutpostFaction> CODEC = StringRepresentable.fromEnum(OutpostFaction::values)
            .validate(faction -> faction == NONE
                    ? DataResult.error(() -> "An outpost requires a faction")
                    : DataResult.success(faction));

    /**
     * Includes "none". toUnmodifiableMap throws on a duplicate key, so every serialized name must
     * be unique.
     */
    private static final Map<String, OutpostFaction> BY_NAME = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(OutpostFaction::getSerializedName, Function.identity()));

    private final String name;

    OutpostFaction(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The faction identifier in the {@code nerofactions} namespace, named after this faction. */
    public Identifier factionId() {
        // For example, SPACE_GUILD gives nerofactions:space_guild.
        return Identifier.fromNamespaceAndPath("nerofactions", name);
    }

    /** The faction named by {@code name}, or {@link #NONE} for unknown names. */
    public static OutpostFaction byName(String name) {
        // Unknown or missing names fall back to NONE, never null.
        return BY_NAME.getOrDefault(name, NONE);
    }
}
