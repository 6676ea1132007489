// Stand-in for Forge's CancellableEventBus: the listeners of one cancellable event type; a listener that returns true cancels the event, and the later ones are skipped.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class CancellableEventBus<T> {
    private final List<Predicate<T>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Predicate<T> listener) { listeners.add(listener); }

    /** True when a listener cancelled the event. */
    public boolean post(T event) { return listeners.stream().anyMatch(listener -> listener.test(event)); }
}
