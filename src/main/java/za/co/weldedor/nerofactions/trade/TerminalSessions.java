package za.co.weldedor.nerofactions.trade;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerofactions.content.faction.OutpostFaction;

/**
 * Per-player terminal state: the selected faction (the remembered selection while it is still a
 * membership, otherwise the preferred faction) and the last terminal visited. Both maps are
 * concurrent.
 */
public final class TerminalSessions {

    /**
     * ConcurrentHashMap rejects null keys and values, so callers of current and next must pass a
     * non-null player.
     */
    private static final Map<UUID, Identifier> SELECTED = new ConcurrentHashMap<>();

    /**
     * The terminal a player last visited: dimension, packed position, binding and faction.
     */
    public record TerminalVisit(
            Identifier dimension, long pos, OutpostFaction binding, Identifier faction) {}

    private static final Map<UUID, TerminalVisit> LAST_TERMINAL = new ConcurrentHashMap<>();

    private TerminalSessions() {}

    /**
     * The faction the terminal acts for: the remembered selection while it is still a membership,
     * otherwise the preferred faction -- recorded as the new selection.
     */
    public static Identifier current(
            final UUID player, final List<Identifier> memberships, final Identifier preferred) {
        final Identifier remembered = SELECTED.get(player);
        // Membership is rechecked on every call, so a selection falls back to preferred once the
        // player leaves that faction.
        if (remembered != null && memberships.contains(remembered)) {
            return remembered;
        }
        // A null preferred cannot be stored here; the stale selection is overwritten.
        SELECTED.put(player, preferred);
        return preferred;
    }

    /** Cycle to the next membership, starting from the current selection. */
    public static Identifier next(
            final UUID player, final List<Identifier> memberships, final Identifier preferred) {
        final Identifier current = current(player, memberships, preferred);
        // If preferred is not in the list, indexOf gives -1 and cycling starts at index 0.
        final int index = memberships.indexOf(current);
        // Wraps around, e.g. [a, b, c] with current c: (2 + 1) % 3 = 0 selects a. memberships must
        // be non-empty or the modulo divides by zero.
        final Identifier advanced = memberships.get((index + 1) % memberships.size());
        SELECTED.put(player, advanced);
        return advanced;
    }

    /** Forget the player's selection and last terminal. */
    public static void clear(final UUID player) {
        if (player != null) {
            SELECTED.remove(player);
            LAST_TERMINAL.remove(player);
        }
    }

    /** The remembered selection, or {@code null} when there is none. */
    public static Identifier selected(final UUID player) {
        return player == null ? null : SELECTED.get(player);
    }

    /** Record the terminal the player just used. */
    public static void rememberTerminal(
            final UUID player,
            final Identifier dimension,
            final long pos,
            final OutpostFaction binding,
            final Identifier faction) {
        // Overwrites any earlier visit; only the latest terminal is kept per player.
        LAST_TERMINAL.put(player, new TerminalVisit(dimension, pos, binding, faction));
    }

    /** Forget the last terminal. */
    public static void clearVisit(final UUID player) {
        // Unlike clear, this has no null check, so player must be non-null.
        LAST_TERMINAL.remove(player);
    }

    /** The last terminal recorded for the player, or {@code null} when there is none. */
    public static TerminalVisit lastTerminal(final UUID player) {
        return player == null ? null : LAST_TERMINAL.get(player);
    }

    /** Whether a selection is remembered for the player. */
    static boolean hasSelection(final UUID player) {
        return player != null && SELECTED.containsKey(player);
    }

    /** Forget every player's state. */
    public static void clearAll() {
        SELECTED.clear();
        LAST_TERMINAL.clear();
    }
}
