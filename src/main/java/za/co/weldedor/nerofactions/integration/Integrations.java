/*
 * Answers whether the optional economy and Nerospace mods are loaded, and calls into their
 * integration classes only after that answer is yes. Every check goes through `loaded`, which asks
 * the replaceable `modLoaded` predicate. That predicate answers false when no platform service was
 * found. `economySiblingApiReady` adds a class lookup on top of the mod check. `atmosphere`
 * rejects null arguments before it asks about Nerospace.
 */
package za.co.weldedor.nerofactions.integration;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import za.co.weldedor.nerofactions.integration.economy.EconomyIntegration;
import za.co.weldedor.nerofactions.integration.space.SpaceIntegration;
import za.co.weldedor.nerofactions.platform.Services;

/**
 * Which optional mods are loaded, and the calls that reach into them. The optional mods'
 * classes are only touched behind these checks: a class named in a method body is resolved
 * when that call first runs, so without the mod it is never loaded.
 */
public final class Integrations {

    /** Mod id of the economy sibling that holds faction treasuries. */
    public static final String ECONOMY_MOD_ID = "neroeconomy";

    /** Mod id of Nerospace, whose planets have an atmosphere to survey. */
    public static final String NEROSPACE_MOD_ID = "nerospace";

    /** Whether a mod id is loaded: the platform's answer; package-private so tests can replace it. */
    static Predicate<String> modLoaded = modId -> Services.PLATFORM != null && Services.PLATFORM.isModLoaded(modId);

    private Integrations() {
    }

    /** True when the economy sibling is loaded. */
    public static boolean economyPresent() {
        return loaded(ECONOMY_MOD_ID);
    }

    /** True when the economy sibling is loaded and its API answers; treasury calls need both. */
    public static boolean economySiblingApiReady() {
        // The `&&` short-circuits, so `EconomyIntegration` is never touched when the sibling mod
        // is not loaded.
        return economyPresent() && EconomyIntegration.apiReady();
    }

    /**
     * The survey line for the air at {@code position}, from Nerospace; empty without Nerospace,
     * off its planets, or where the position is not loaded.
     */
    public static Optional<Component> atmosphere(ServerLevel level, BlockPos position) {
        // Null arguments are turned away before the mod check, so `SpaceIntegration` is only
        // reached with a real level and position.
        if (level == null || position == null || !loaded(NEROSPACE_MOD_ID)) {
            return Optional.empty();
        }
        return SpaceIntegration.atmosphere(level, position);
    }

    /**
     * Every presence check routes through this one predicate, so a test that swaps `modLoaded`
     * controls all answers here.
     */
    private static boolean loaded(String modId) {
        return modLoaded.test(modId);
    }
}
