/*
 * Describes one faction as read from a data pack and checks it before use. CODEC reads every JSON
 * field except the id, builds the record under the placeholder UNNAMED, and then runs check. The
 * loader replaces the id through withId once the file path is known. Thresholds and rewards are
 * JSON objects with one field per tier, built by byTier. Thresholds must give all five tiers
 * within -1,000,000..1,000,000, rising strictly, while rewards may leave tiers out. The compact
 * constructor stores unmodifiable copies of the lists and maps.
 */
package za.co.weldedor.nerofactions.content;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * One data-defined faction, read from {@code data/<ns>/nerofactions/factions/<path>.json}.
 *
 * @param id             the faction id, {@code <ns>:<path>} of its file
 * @param displayName    the name shown as it stands (not a translation key)
 * @param theme          a short line on what the faction is about
 * @param motto          the faction's motto
 * @param color          the faction colour as "#RRGGBB"
 * @param icon           the item shown as the faction's icon
 * @param descriptionKey translation key of the longer description, or ""
 * @param enemies        factions this one opposes (one-way)
 * @param thresholds     the standing needed to reach each tier; every tier has one, rising with the tiers
 * @param rewards        what reaching a tier unlocks; tiers without rewards are absent
 * @param trade          the goods the faction deals in
 */
public record FactionDefinition(Identifier id, String displayName, String theme, String motto, String color,
        Identifier icon, String descriptionKey, List<Identifier> enemies, Map<FactionTier, Integer> thresholds,
        Map<FactionTier, List<Reward>> rewards, List<TradeModifier> trade) {

    /** Placeholder id until the loader applies the file's id. */
    private static final Identifier UNNAMED = Identifier.parse("nerofactions:unnamed_faction");

    /** The JSON form of a definition; the id is not part of it but comes from the file path. */
    public static final Codec<FactionDefinition> CODEC = RecordCodecBuilder.<FactionDefinition>create(inst -> inst.group(
            Codec.STRING.fieldOf("display_name").forGetter(FactionDefinition::displayName),
            Codec.STRING.fieldOf("theme").forGetter(FactionDefinition::theme),
            Codec.STRING.fieldOf("motto").forGetter(FactionDefinition::motto),
            Codec.STRING.fieldOf("color").forGetter(FactionDefinition::color),
            Identifier.CODEC.fieldOf("icon").forGetter(FactionDefinition::icon),
            Codec.STRING.optionalFieldOf("description_key", "").forGetter(FactionDefinition::descriptionKey),
            Identifier.CODEC.listOf().optionalFieldOf("enemies", List.of()).forGetter(FactionDefinition::enemies),
            byTier(Codec.intRange(-1_000_000, 1_000_000), null).fieldOf("thresholds")
                    .forGetter(FactionDefinition::thresholds),
            byTier(Reward.CODEC.listOf(), List.of()).optionalFieldOf("rewards", Map.of())
                    .forGetter(FactionDefinition::rewards),
            TradeModifier.CODEC.listOf().optionalFieldOf("trade", List.of()).forGetter(FactionDefinition::trade)
    ).apply(inst, (name, theme, motto, color, icon, description, enemies, thresholds, rewards, trade) ->
            new FactionDefinition(UNNAMED, name, theme, motto, color, icon, description, enemies, thresholds,
                    rewards, trade))).validate(FactionDefinition::check);

    /**
     * List.copyOf and Map.copyOf throw NullPointerException on null elements, keys or values, so a
     * definition with a null entry cannot be built.
     */
    public FactionDefinition {
        enemies = List.copyOf(enemies);
        thresholds = Map.copyOf(thresholds);
        rewards = Map.copyOf(rewards);
        trade = List.copyOf(trade);
    }

    /** The standing needed to reach {@code tier}; null only for a definition built without the codec. */
    public Integer threshold(FactionTier tier) {
        // Returns null for a tier missing from the map.
        return thresholds.get(tier);
    }

    /** What reaching {@code tier} unlocks; empty when nothing. */
    public List<Reward> rewardsFor(FactionTier tier) {
        // A tier without rewards yields an empty list, never null.
        return rewards.getOrDefault(tier, List.of());
    }

    /** The same definition under {@code value}, the id its file path gives. */
    public FactionDefinition withId(Identifier value) {
        // Every other field is carried over unchanged; the constructor copies the collections
        // again.
        return new FactionDefinition(value, displayName, theme, motto, color, icon, descriptionKey, enemies,
                thresholds, rewards, trade);
    }

    /**
     * A JSON object keyed by {@link FactionTier#jsonName()}. A tier missing from it takes
     * {@code absent}, or is refused when {@code absent} is null.
     */
    private static <V> Codec<Map<FactionTier, V>> byTier(Codec<V> value, V absent) {
        // Exactly these five tiers are listed, so a new FactionTier constant needs a field here
        // too. Without one, check finds no threshold for the new tier and refuses every faction.
        return RecordCodecBuilder.create(inst -> inst.group(
                tierField(value, absent, FactionTier.OUTSIDER),
                tierField(value, absent, FactionTier.ASSOCIATE),
                tierField(value, absent, FactionTier.MEMBER),
                tierField(value, absent, FactionTier.TRUSTED),
                tierField(value, absent, FactionTier.INNER_CIRCLE)
        ).apply(inst, (outsider, associate, member, trusted, innerCircle) -> Map.of(FactionTier.OUTSIDER, outsider,
                FactionTier.ASSOCIATE, associate, FactionTier.MEMBER, member, FactionTier.TRUSTED, trusted,
                FactionTier.INNER_CIRCLE, innerCircle)));
    }

    private static <V> RecordCodecBuilder<Map<FactionTier, V>, V> tierField(Codec<V> value, V absent, FactionTier tier) {
        // A null absent makes the field required; otherwise a missing field decodes as absent, so
        // for rewards a missing tier becomes List.of().
        MapCodec<V> field = absent == null ? value.fieldOf(tier.jsonName()) : value.optionalFieldOf(tier.jsonName(), absent);
        // On encoding, a tier missing from the map is written as absent.
        return field.forGetter(map -> map.getOrDefault(tier, absent));
    }

    /** Refuses what the callers cannot show: a blank name, a bad colour, a missing or unordered threshold. */
    private static DataResult<FactionDefinition> check(FactionDefinition definition) {
        // A display_name of only spaces is blank, so it is refused.
        if (definition.displayName().isBlank()) {
            return DataResult.error(() -> "blank display_name");
        }
        // "#1a2B3c" passes; "1a2b3c", "#abc" and "#1a2b3c4" fail, because matches needs the whole
        // string to fit.
        if (!definition.color().matches("#[0-9a-fA-F]{6}")) {
            return DataResult.error(() -> "color is not #RRGGBB");
        }
        // Worked through: if a tier's threshold equals the one before it in enum order, such as
        // 100 after 100, it is refused; equal values never pass.
        Integer previous = null;
        // The thresholds must rise in the tiers' enum order.
        for (FactionTier tier : FactionTier.values()) {
            Integer threshold = definition.threshold(tier);
            if (threshold == null) {
                return DataResult.error(() -> "no threshold for " + tier.jsonName());
            }
            // Strictly rising, so every tier is reachable and tierOf has one answer.
            if (previous != null && threshold <= previous) {
                return DataResult.error(() -> "threshold of " + tier.jsonName() + " does not rise");
            }
            previous = threshold;
        }
        return DataResult.success(definition);
    }

    /**
     * One unlock: an item stack or a cosmetic (its name is the key suffix of
     * {@code gui.nerofactions.reward.cosmetic.<name>}).
     */
    public record Reward(Optional<Identifier> item, int count, Optional<String> cosmetic) {
        /**
         * count lies in 1..64 and defaults to 1. The validation needs exactly one of item and
         * cosmetic, so a reward naming both or neither is refused.
         */
        static final Codec<Reward> CODEC = RecordCodecBuilder.<Reward>create(inst -> inst.group(
                Identifier.CODEC.optionalFieldOf("item").forGetter(Reward::item),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(Reward::count),
                Codec.STRING.optionalFieldOf("cosmetic").forGetter(Reward::cosmetic)
        ).apply(inst, Reward::new)).validate(reward -> reward.item().isPresent() != reward.cosmetic().isPresent()
                ? DataResult.success(reward)
                : DataResult.error(() -> "a reward names either an item or a cosmetic"));
    }
}
