/*
 * Loads every setting once, when the class is first used, and exposes each as a fixed Value.
 * Static fields run top to bottom: DEFAULTS must exist first, then FILE is read. Each flag or
 * number call then records its default in DEFAULTS and parses its key from FILE, and the outpost
 * flags come last. Only after all of that does the static block write the defaults file. Moving
 * the static block or DEFAULTS above the values would write a partial file or fail on a null map.
 * Nothing is read again after class initialisation.
 */
package za.co.weldedor.nerofactions.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.platform.Services;

/**
 * The mod's settings, read once at start from {@code nerofactions.properties} in the platform's
 * config directory, one {@code key=value} a line. A missing file is written with the defaults; a
 * missing or invalid value keeps its default.
 */
public final class NeroFactionsConfig {
    /**
     * Resolved against the platform config directory by file().
     */
    private static final String FILE_NAME = "nerofactions.properties";
    /** Every key with its default, in file order; filled as the values below are created. */
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    /**
     * Read before any value is created, since every value parses its key from it; empty when there
     * is no file or it cannot be read.
     */
    private static final Properties FILE = read();

    /**
     * Reading this from NeroFactionsCommon.init triggers this class's initialisation, and with it
     * the whole read and write.
     */
    public static final Value<Boolean> REGISTRY_ENABLED = flag("registry_enabled", true);
    /**
     * Each number takes a default and an inclusive range; a value outside the range keeps the
     * default.
     */
    public static final Value<Integer> HOSTILE_BELOW_STANDING = number("hostile_below_standing", -100, -1_000_000, 1_000_000);
    public static final Value<Boolean> ALLOW_MULTIPLE_FACTIONS = flag("allow_multiple_factions", false);
    public static final Value<Integer> JOIN_COOLDOWN_MINUTES = number("join_cooldown_minutes", 60, 0, 10_080);
    public static final Value<Integer> SWITCH_PENALTY_POINTS = number("switch_penalty_points", 50, 0, 1_000_000);
    public static final Value<Integer> SALE_AWARD_BASE = number("sale_award_base", 1, 0, 1_000);
    public static final Value<Boolean> CONTRACTS_ENABLED = flag("contracts_enabled", true);
    public static final Value<Boolean> LINK_MODULE_ENABLED = flag("link_module_enabled", true);
    public static final Value<Boolean> LINK_REROLL_ENABLED = flag("link_reroll_enabled", true);
    public static final Value<Boolean> OUTPOST_VISITS_ENABLED = flag("outpost_visits_enabled", true);
    public static final Value<Boolean> QUOTA_BOARD_ENABLED = flag("quota_board_enabled", true);
    public static final Value<Integer> QUOTA_BASE_TONNES = number("quota_base_tonnes", 64, 1, 4_096);
    public static final Value<Boolean> VOID_ALTAR_ENABLED = flag("void_altar_enabled", true);
    public static final Value<Integer> VOID_BACKLASH_PERCENT = number("void_backlash_percent", 25, 0, 100);
    public static final Value<Integer> VOID_RITE_SECONDS = number("void_rite_seconds", 300, 1, 86_400);
    public static final Value<Boolean> ATMOSPHERE_PROCESSOR_ENABLED = flag("atmosphere_processor_enabled", true);
    /**
     * The default is also the maximum, so the radius can only be lowered.
     */
    public static final Value<Integer> ATMOSPHERE_RADIUS = number("atmosphere_radius", 8, 1, 8);
    public static final Value<Boolean> COMMUNITY_WORKBENCH_ENABLED = flag("community_workbench_enabled", true);
    public static final Value<Boolean> CORPORATE_COUNTER_ENABLED = flag("corporate_counter_enabled", true);
    public static final Value<Integer> MARKET_NUDGE_CAP = number("market_nudge_cap", 5, 0, 15);
    public static final Value<Boolean> DECONSTRUCTOR_ENABLED = flag("deconstructor_enabled", true);
    public static final Value<Integer> DECONSTRUCTOR_YIELD = number("deconstructor_yield", 50, 0, 75);
    public static final Value<Boolean> NAVIGATION_BEACON_ENABLED = flag("navigation_beacon_enabled", true);
    /** Standing points each standing moves toward 0 per whole day without change; 0 turns decay off. */
    public static final Value<Integer> DECAY_POINTS_PER_DAY = number("decay_points_per_day", 1, 0, 1_000_000);
    /** Days unseen after which a player's data is erased; 0 turns retention off. */
    public static final Value<Integer> RETENTION_DAYS = number("retention_days", 0, 0, 36_500);
    /** outpost_<faction>_enabled for every faction but NONE. */
    private static final Map<OutpostFaction, Value<Boolean>> OUTPOSTS = outposts();

    static {
        // Runs after every static field above, so DEFAULTS holds all keys, outpost flags included,
        // when the file is written.
        writeDefaultsIfMissing();
    }

    private NeroFactionsConfig() {
    }

    /** Whether new outposts of {@code faction} may generate; NONE never does. */
    public static boolean outpostEnabled(OutpostFaction faction) {
        // NONE has no entry, so it gets null here and reads as disabled.
        Value<Boolean> value = OUTPOSTS.get(faction);
        return value != null && value.get();
    }

    /** One setting, fixed at start. */
    public static final class Value<T> {
        /**
         * Fixed at construction; get always returns the value set at start.
         */
        private final T value;

        private Value(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }

    private static Value<Boolean> flag(String key, boolean fallback) {
        DEFAULTS.put(key, String.valueOf(fallback));
        // A missing key takes the default's own text, which always passes. Surrounding spaces are
        // trimmed and case is ignored, so " TRUE " reads as true.
        String raw = FILE.getProperty(key, String.valueOf(fallback)).trim();
        if (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("false")) {
            return new Value<>(Boolean.parseBoolean(raw));
        }
        // Anything else, such as "yes" or "1", logs a warning and keeps the default.
        return invalid(key, raw, fallback);
    }

    private static Value<Integer> number(String key, int fallback, int min, int max) {
        DEFAULTS.put(key, String.valueOf(fallback));
        String raw = FILE.getProperty(key, String.valueOf(fallback)).trim();
        try {
            // Worked through: void_backlash_percent=150 parses but fails 0..100, so the warning
            // shows "150 (allowed 0..100)" and 25 is kept.
            int value = Integer.parseInt(raw);
            if (value >= min && value <= max) {
                return new Value<>(value);
            }
        } catch (NumberFormatException ignored) {
            // Reported below like an out-of-range number.
        }
        // Non-numbers such as "ten" reach here too, and are reported with the same range.
        return invalid(key, raw + " (allowed " + min + ".." + max + ")", fallback);
    }

    private static <T> Value<T> invalid(String key, String raw, T fallback) {
        NeroFactionsCommon.LOGGER.warn("[NeroFactions] Setting {}={} is invalid; using {}.", key, raw, fallback);
        return new Value<>(fallback);
    }

    private static Map<OutpostFaction, Value<Boolean>> outposts() {
        Map<OutpostFaction, Value<Boolean>> values = new EnumMap<>(OutpostFaction.class);
        // One flag per faction, in enum order, each enabled by default.
        for (OutpostFaction faction : OutpostFaction.values()) {
            if (faction != OutpostFaction.NONE) {
                values.put(faction, flag("outpost_" + faction.getSerializedName() + "_enabled", true));
            }
        }
        return values;
    }

    /** The settings file, or null without a platform (e.g. in unit tests): defaults then apply. */
    private static Path file() {
        // Services.PLATFORM may be null; then nothing is read or written.
        return Services.PLATFORM == null ? null : Services.PLATFORM.getConfigDir().resolve(FILE_NAME);
    }

    private static Properties read() {
        Properties properties = new Properties();
        Path file = file();
        // A missing file, or a directory in its place, leaves the properties empty, so every value
        // takes its default.
        if (file != null && Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException failure) {
                // A failed read is logged and start-up continues.
                NeroFactionsCommon.LOGGER.warn("[NeroFactions] Could not read {}; using defaults.", file, failure);
            }
        }
        return properties;
    }

    private static void writeDefaultsIfMissing() {
        Path file = file();
        // An existing file is never touched, so keys added later are not appended to it; they
        // still take their defaults.
        if (file == null || Files.exists(file)) {
            return;
        }
        StringBuilder text = new StringBuilder("# NeroFactions settings, read at start. The README describes each key.\n");
        // DEFAULTS is a LinkedHashMap, so the file lists keys in declaration order, with the
        // outpost flags last.
        DEFAULTS.forEach((key, value) -> text.append(key).append('=').append(value).append('\n'));
        try {
            // Creates the config directory if it is absent before writing.
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException failure) {
            // A failed write only logs; the defaults are already in use.
            NeroFactionsCommon.LOGGER.warn("[NeroFactions] Could not write {}.", file, failure);
        }
    }
}
