/*
 * Builds display banners for factions and the loom items that unlock their patterns. build parses
 * the faction's hex colour and picks the nearest vanilla dye by CIELAB distance. It then picks
 * black or white ink from that dye's lightness and layers the dyed field and the faction pattern
 * over a white banner. lab, labCurve and distance are the colour maths that nearestDye and build
 * share.
 */
package za.co.weldedor.nerofactions.cosmetics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;

/**
 * Faction banners. Every faction but NONE has a banner pattern registered under its faction id
 * ({@code data/nerofactions/banner_pattern/<faction>.json}) and a pattern item that offers it at
 * the loom through the tag {@code nerofactions:pattern_item/<faction>}.
 */
public final class FactionBanners {
    /** Vanilla's fully dyed field, which gives the white banner the faction's colour. */
    private static final Identifier FIELD = Identifier.withDefaultNamespace("base");

    private FactionBanners() {
    }

    /**
     * A banner dyed in the dye nearest the faction's colour, with the faction's pattern drawn over
     * it in black on a light field or white on a dark one. A faction without a registered pattern
     * (one added by a data pack) gets the dyed field alone.
     */
    public static ItemStack build(RegistryAccess registries, FactionDefinition faction) {
        // substring(1) drops a one-character prefix such as '#' before parsing as hex; for
        // example, "#3366CC" gives 0x3366CC. Any other form throws NumberFormatException here.
        int rgb = Integer.parseInt(faction.color().substring(1), 16);
        DyeColor field = nearestDye(rgb);
        // Lightness comes from the chosen dye, not the raw colour, so the ink contrasts with what
        // is actually drawn. An L* above 60 counts as light and gets black ink.
        DyeColor ink = lab(field.getTextureDiffuseColor())[0] > 60 ? DyeColor.BLACK : DyeColor.WHITE;
        Registry<BannerPattern> patterns = registries.lookupOrThrow(Registries.BANNER_PATTERN);
        List<BannerPatternLayers.Layer> layers = new ArrayList<>();
        // Layers draw in list order, so the field goes first and the pattern over it. If the base
        // pattern is absent, the banner stays white under the pattern.
        patterns.get(FIELD).ifPresent(pattern -> layers.add(new BannerPatternLayers.Layer(pattern, field)));
        // The pattern is looked up by the faction's own id, so a faction with no matching
        // banner_pattern entry gets no second layer.
        patterns.get(faction.id())
                .ifPresent(pattern -> layers.add(new BannerPatternLayers.Layer(pattern, ink)));
        ItemStack banner = new ItemStack(Items.WHITE_BANNER);
        banner.set(DataComponents.BANNER_PATTERNS, new BannerPatternLayers(layers));
        return banner;
    }

    /** The loom item for the faction's pattern. */
    public static Item patternItem(OutpostFaction faction, Item.Properties properties) {
        // The tag id is built from the serialized faction name, so the tag file must carry that
        // same name for the loom to offer the pattern.
        TagKey<BannerPattern> patterns = TagKey.create(Registries.BANNER_PATTERN,
                Identifier.fromNamespaceAndPath("nerofactions",
                        "pattern_item/" + faction.getSerializedName()));
        return new Item(properties.component(DataComponents.PROVIDES_BANNER_PATTERNS, patterns));
    }

    /** The dye whose tint lies nearest in CIELAB space, whose distances follow the eye better than RGB's. */
    static DyeColor nearestDye(int rgb) {
        double[] target = lab(rgb);
        // Squared distances rank colours the same as true distances do. On a tie, Stream.min keeps
        // the earlier DyeColor constant. orElseThrow cannot fire, because DyeColor always has
        // constants.
        return Arrays.stream(DyeColor.values())
                .min(Comparator.comparingDouble(dye -> distance(target, lab(dye.getTextureDiffuseColor()))))
                .orElseThrow();
    }

    /** L* (0 to 100), a* and b* of an sRGB colour under the D65 white point. */
    private static double[] lab(int rgb) {
        double[] matrix = {0.4124, 0.3576, 0.1805, 0.2126, 0.7152, 0.0722, 0.0193, 0.1192, 0.9505};
        double[] xyz = new double[3];
        for (int channel = 0; channel < 3; channel++) {
            // Channel 0 reads red from bits 16 to 23, then green and blue follow. Each is scaled
            // to the range 0 to 1.
            double value = (rgb >> (16 - 8 * channel) & 0xFF) / 255.0;
            // Undoes the sRGB transfer curve to get linear light, which the matrix needs as input.
            value = value > 0.04045 ? Math.pow((value + 0.055) / 1.055, 2.4) : value / 12.92;
            for (int row = 0; row < 3; row++) {
                // The matrix is stored row-major, so each linear channel adds its column into X, Y
                // and Z.
                xyz[row] += matrix[row * 3 + channel] * value;
            }
        }
        // X and Z are divided by the D65 white's X and Z, while Y's white is already 1.
        double fx = labCurve(xyz[0] / 0.95047);
        double fy = labCurve(xyz[1]);
        double fz = labCurve(xyz[2] / 1.08883);
        return new double[] {116 * fy - 16, 500 * (fx - fy), 200 * (fy - fz)};
    }

    private static double labCurve(double t) {
        // Uses a cube root above the threshold and a linear segment below it, so the curve stays
        // well behaved near black.
        return t > 0.008856 ? Math.cbrt(t) : 7.787 * t + 16 / 116.0;
    }

    private static double distance(double[] a, double[] b) {
        // Returns the squared Euclidean distance without a square root, because only the ordering
        // is used.
        return (a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]);
    }
}
