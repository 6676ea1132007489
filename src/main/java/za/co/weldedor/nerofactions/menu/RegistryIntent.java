package za.co.weldedor.nerofactions.menu;

/** Validates a Faction Registry button before it can mutate membership. */
public record RegistryIntent(int factionIndex, boolean leave) {
    /**
     * An even id joins and an odd id leaves faction id / 2; for example, 7 leaves faction 3. Null
     * if the index is not below both visibleCount and 64, or within 5 ticks of the last action.
     */
    public static RegistryIntent decode(int id, int visibleCount, long now, long lastAction) {
        if (id < 0 || id / 2 >= Math.min(visibleCount, 64)
                || lastAction != Long.MIN_VALUE && now - lastAction < 5L) return null;
        return new RegistryIntent(id / 2, id % 2 != 0);
    }
}
