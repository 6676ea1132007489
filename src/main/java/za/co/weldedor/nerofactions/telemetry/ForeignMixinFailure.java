package za.co.weldedor.nerofactions.telemetry;

import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decides whether a captured event is a Mixin failure attributed to a <em>different</em> mod, so
 * that it can be dropped instead of reported.
 *
 * <p>Every Mixin exception in the event (by module or type) and every Mixin throwable in the
 * cause chain has its message scanned for mixin owners, taken from {@code "from mod <owner>"} and
 * {@code "<owner>.mixins.json"} fragments. As soon as any owner starts with {@code nero} the event
 * is kept; it is treated as foreign only when at least one owner was found and none were ours.
 */
final class ForeignMixinFailure {

    /**
     * The trailing dot limits matches to this package and its subpackages, not a sibling name that
     * merely shares the prefix.
     */
    private static final String MIXIN_PACKAGE = "org.spongepowered.asm.mixin.";

    /**
     * The owner named after {@code "from mod "}, terminated by {@code ->}, whitespace, end of
     * input or {@code ]}.
     */
    private static final Pattern FROM_MOD =
            Pattern.compile("from mod ([A-Za-z0-9_.\\-]+?)(?:->|\\s|$|\\])");

    /** The owner named by a mixin config file, e.g. {@code <owner>.mixins.json}. */
    private static final Pattern CONFIG = Pattern.compile("([A-Za-z0-9_.\\-]+)\\.mixins?\\.json");

    private ForeignMixinFailure() {
    }

    /**
     * {@code true} when this event is a Mixin failure whose messages name only other mods' mixins
     * and should be dropped. {@code false} (keep) when any message names a {@code nero} owner or
     * when no owner is named at all.
     */
    static boolean matches(final SentryEvent event) {
        boolean foreign = false;
        final List<SentryException> exceptions = event.getExceptions();
        if (exceptions != null) {
            for (final SentryException ex : exceptions) {
                final String module = ex.getModule();
                final String type = ex.getType();
                final boolean mixin = isMixin(module) || type != null && type.startsWith(MIXIN_PACKAGE);
                if (!mixin) {
                    continue;
                }
                final int verdict = owners(ex.getValue());
                // One nero owner anywhere settles the event as kept; later exceptions are not
                // inspected.
                if (verdict < 0) return false;
                // Messages naming no owner leave the flag unchanged, so an event is dropped only
                // if some message named a foreign owner.
                foreign |= verdict > 0;
            }
        }
        // Also walk the throwable's cause chain, guarding against a cause that points at itself.
        Throwable t = event.getThrowable();
        for (Throwable last = null; t != null && t != last; last = t, t = t.getCause()) {
            // Only the class name is checked for throwables, unlike the module-or-type test for
            // exceptions.
            if (t.getClass().getName().startsWith(MIXIN_PACKAGE)) {
                final int verdict = owners(t.getMessage());
                if (verdict < 0) return false;
                foreign |= verdict > 0;
            }
        }
        return foreign;
    }

    /** Whether a module name is the Mixin package or lies inside it. */
    private static boolean isMixin(final String qualifiedName) {
        // Appending "." lets the bare package name itself match, as well as names inside it.
        return qualifiedName != null
                && (qualifiedName + ".").startsWith(MIXIN_PACKAGE);
    }

    /**
     * Scans a message for mixin owners: {@code -1} = some owner starts with {@code nero} (keep),
     * {@code 0} = no message or no owner named, {@code 1} = owners named and none of them ours.
     */
    private static int owners(final String message) {
        if (message == null || message.isEmpty()) {
            return 0;
        }
        boolean any = false;
        // Pattern order only changes how soon a nero owner is seen; an owner from either pattern
        // returns -1.
        for (final Pattern p : new Pattern[] {FROM_MOD, CONFIG}) {
            final Matcher m = p.matcher(message);
            while (m.find()) {
                any = true;
                // Locale.ROOT lowercasing makes "Nero" or "NERO" owners count as ours regardless
                // of the default locale.
                if (m.group(1).toLowerCase(Locale.ROOT).startsWith("nero")) return -1;
            }
        }
        return any ? 1 : 0;
    }
}
