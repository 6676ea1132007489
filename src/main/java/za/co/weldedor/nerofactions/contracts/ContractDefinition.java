package za.co.weldedor.nerofactions.contracts;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * One data-defined contract. A contract ties a faction to an objective (type, target and
 * count) and a reward (reputation, credits and an optional item), offered within a tier band
 * with a weight in the contract pool.
 */
public record ContractDefinition(
        /** Contract id; the resource path replaces it on load. */
        Identifier id,
        /** The issuing faction. */
        Identifier faction,
        /** The objective type: deliver, kill, craft, or visit_structure. */
        String type,
        /** The objective target: an item, entity or structure id, optionally #-prefixed as a tag. */
        String target,
        /** The objective target count. */
        int count,
        /** The reputation reward. */
        int reputation,
        /** The credits reward. */
        long credits,
        /** The optional item reward. */
        Optional<Identifier> item,
        /** The item reward count. */
        int itemCount,
        /** The minimum tier at which the pool offers this contract. */
        int minTier,
        /** The maximum tier at which the pool offers this contract. */
        int maxTier,
        /** The contract's weight in the weighted pool. */
        int weight) {

    /** The default id applied when a file omits one. */
    private static final Identifier UNNAMED = Identifier.parse("nerofactions:unnamed_contract");

    /** The contract definition codec. */
    public static final Codec<ContractDefinition> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                    Identifier.CODEC.optionalFieldOf("id", UNNAMED).forGetter(ContractDefinition::id),
                    Identifier.CODEC.fieldOf("faction").forGetter(ContractDefinition::faction),
                    Codec.STRING.fieldOf("type").forGetter(ContractDefinition::type),
                    Codec.STRING.fieldOf("target").forGetter(ContractDefinition::target),
                    Codec.intRange(1, 4096).fieldOf("count").forGetter(ContractDefinition::count),
                    Codec.intRange(0, 10000).fieldOf("reputation").forGetter(ContractDefinition::reputation),
                    Codec.LONG
                            .validate(value -> value >= 0L && value <= 1_000_000L
                                    ? DataResult.success(value)
                                    : DataResult.error(() -> "credits out of bounds"))
                            .optionalFieldOf("credits", 0L).forGetter(ContractDefinition::credits),
                    Identifier.CODEC.optionalFieldOf("item").forGetter(ContractDefinition::item),
                    Codec.intRange(1, 64).optionalFieldOf("item_count", 1).forGetter(ContractDefinition::itemCount),
                    Codec.intRange(0, 4).optionalFieldOf("min_tier", 0).forGetter(ContractDefinition::minTier),
                    Codec.intRange(0, 4).optionalFieldOf("max_tier", 4).forGetter(ContractDefinition::maxTier),
                    Codec.intRange(1, 1000).optionalFieldOf("weight", 1).forGetter(ContractDefinition::weight)
            ).apply(inst, ContractDefinition::new));

    /** The known objective types. */
    private static final Set<String> TYPES = Set.of("deliver", "kill", "craft", "visit_structure");

    /**
     * The static safety check, run at load.
     *
     * @return reason the file must be rejected, or empty when it is safe to load
     */
    public Optional<String> problem() {
        // Repeats the codec's bounds so definitions built without the codec are checked too, and
        // adds 256-character limits. Only minTier >= 0 and maxTier <= 4 are checked here; the
        // inverted-band test below completes 0 <= minTier <= maxTier <= 4.
        if (id == null || faction == null || type == null || target == null
                || target.length() > 256 || id.toString().length() > 256 || faction.toString().length() > 256
                || count < 1 || count > 4096
                || reputation < 0 || reputation > 10000
                || credits < 0 || credits > 1_000_000L
                || weight < 1 || weight > 1000
                || minTier < 0 || maxTier > 4
                || itemCount < 1 || itemCount > 64) {
            return Optional.of("contract fields out of bounds");
        }
        if (!TYPES.contains(type)) {
            return Optional.of("unknown contract type");
        }
        // For example, "#minecraft:village" is checked as "minecraft:village".
        String path = target.startsWith("#") ? target.substring(1) : target;
        if (Identifier.tryParse(path) == null) {
            return Optional.of("invalid target identifier");
        }
        // Equal tiers are allowed and give a single-tier band.
        if (minTier > maxTier) {
            return Optional.of("inverted tier band");
        }
        // Structure visits target a tag and always use a count of one.
        if (type.equals("visit_structure") && !target.startsWith("#")) {
            return Optional.of("structure targets must be tags");
        }
        if (type.equals("visit_structure") && count != 1) {
            return Optional.of("structure visits use count 1");
        }
        return Optional.empty();
    }

    /**
     * Copy with the file path as the id, replacing the codec's default id.
     *
     * @param value the id
     * @return the same definition under that id
     */
    public ContractDefinition withId(Identifier value) {
        // Every field other than the id carries over unchanged.
        return new ContractDefinition(value, faction, type, target, count, reputation, credits, item, itemCount,
                minTier, maxTier, weight);
    }
}
