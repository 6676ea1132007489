package za.co.weldedor.nerofactions.integration;

/**
 * Outcome of a faction treasury call, reported through {@link FactionEconomy} so caller
 * code stays independent of the economy integration's own result type.
 *
 * @param ok                {@code true} when the requested change was applied.
 * @param translationKey    translation key for the user-facing failure message. Non-null when
 *                          {@code ok == false}, {@code null} when {@code ok == true}.
 */
public record EconomyOutcome(boolean ok, String translationKey) {

    /**
     * Failure key shared by every path that finds no economy backend, so callers can tell
     * "unavailable" apart from a refusal.
     */
    public static final String UNAVAILABLE_KEY = "message.nerofactions.economy.unavailable";

    public static EconomyOutcome unavailable() {
        return new EconomyOutcome(false, UNAVAILABLE_KEY);
    }

    /**
     * The caller supplies the key; it must not be null, since failures promise a non-null key.
     */
    public static EconomyOutcome refused(String translationKey) {
        return new EconomyOutcome(false, translationKey);
    }

    /**
     * Success carries a null key, so check ok before reading translationKey.
     */
    public static EconomyOutcome applied() {
        return new EconomyOutcome(true, null);
    }
}
