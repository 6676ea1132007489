/*
 * Builds a translatable atmosphere survey line for a block position, but only in a dimension that
 * Nerospace lists as a planet and only where the environment sample reports itself loaded;
 * otherwise it returns empty. The lowercased atmosphere enum name picks the nested translation
 * key, and the oxygen value fills the second argument.
 */
package za.co.weldedor.nerofactions.integration.space;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import za.co.weldedor.nerospace.api.EnvironmentSnapshot;
import za.co.weldedor.nerospace.api.NerospaceEnvironment;
import za.co.weldedor.nerospace.api.NerospacePlanets;

/**
 * Nerospace hooks.
 */
public final class SpaceIntegration {

    private SpaceIntegration() {}

    public static Optional<Component> atmosphere(ServerLevel level, BlockPos position) {
        if (NerospacePlanets.byDimension(level.dimension()).isEmpty()) {
            return Optional.empty();
        }
        EnvironmentSnapshot sample = NerospaceEnvironment.at(level, position);
        if (!sample.loaded()) {
            return Optional.empty();
        }
        // Locale.ROOT keeps the key the same whatever the server's default locale is, so a locale
        // with special casing rules cannot change the key.
        String atmosphere = sample.atmosphere().name().toLowerCase(Locale.ROOT);
        return Optional.of(Component.translatable(
                "message.nerofactions.survey.atmosphere",
                Component.translatable("message.nerofactions.survey.atmosphere." + atmosphere),
                sample.oxygen()));
    }
}
