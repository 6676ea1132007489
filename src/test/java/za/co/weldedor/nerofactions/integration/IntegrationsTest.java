package za.co.weldedor.nerofactions.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerospace.api.EnvironmentSnapshot.Atmosphere;
import za.co.weldedor.nerospace.api.NerospacePlanets;

/** The optional mods: absent by default; Nerospace's air reported only on its planets. */
class IntegrationsTest {
    private static final Predicate<String> PLATFORM = Integrations.modLoaded;
    private static final ResourceKey<Level> MARS = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.parse("test:mars"));
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final ServerLevel mars = new ServerLevel(server, MARS, 1L, null);

    static {
        NerospacePlanets.register(MARS, Atmosphere.THIN, 40);
    }

    @AfterEach
    void reset() {
        Integrations.modLoaded = PLATFORM;
    }

    @Test
    void withoutTheOptionalModsNothingIsPresent() {
        assertFalse(Integrations.economyPresent());
        assertFalse(Integrations.economySiblingApiReady());
        assertTrue(Integrations.atmosphere(mars, BlockPos.ZERO).isEmpty());
    }

    @Test
    void onANerospacePlanetTheSurveyReportsItsAir() {
        Integrations.modLoaded = Integrations.NEROSPACE_MOD_ID::equals;
        assertEquals(Optional.of(Component.translatable("message.nerofactions.survey.atmosphere",
                Component.translatable("message.nerofactions.survey.atmosphere.thin"), 40)),
                Integrations.atmosphere(mars, BlockPos.ZERO));
        assertTrue(Integrations.atmosphere(server.overworld(), BlockPos.ZERO).isEmpty());
        mars.setChunkLoaded(0, 0, false);
        assertTrue(Integrations.atmosphere(mars, BlockPos.ZERO).isEmpty());
    }
}
