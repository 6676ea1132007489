package za.co.weldedor.nerofactions.integration.economy;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

/**
 * Stable account identifiers NeroFactions exposes to the economy sibling. The ids pass
 * through verbatim ({@code "nerofactions:warriors"}, never prefix-mangled): {@code kind} is
 * the fixed {@link #KIND} and the identifier is the raw {@link Identifier#toString()}.
 *
 * <p>The identifier is checked against the {@code [a-z0-9_.:/-]{1,64}} grammar so an
 * unvalidated string never reaches the provider.
 */
public final class FactionAccountId {

    /** The fixed provider kind. */
    public static final String KIND = "nerofactions";

    /**
     * Lowercase and 1 to 64 characters. "nerofactions:warriors" has 21 characters and passes; a
     * longer id is rejected rather than truncated.
     */
    private static final Pattern VALUE = Pattern.compile("[a-z0-9_.:/-]{1,64}");

    private FactionAccountId() {
    }

    /**
     * The {@code value} to query the economy sibling with for {@code faction}, or empty when
     * the faction is null or the id does not match the provider value grammar.
     */
    public static Optional<String> valueFor(Identifier faction) {
        if (faction == null) {
            return Optional.empty();
        }
        String value = faction.toString();
        // matches() tests the whole string, so one stray character rejects the id instead of being
        // trimmed off.
        return VALUE.matcher(value).matches() ? Optional.of(value) : Optional.empty();
    }
}
