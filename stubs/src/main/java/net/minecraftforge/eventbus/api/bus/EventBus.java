// Stand-in for Forge's EventBus: the listeners of one event type, called in the order added when an event is posted.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<T> {
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    private EventBus() {}

    public static <T> EventBus<T> create(Class<T> type) { return new EventBus<>(); }

    public Consumer<T> addListener(Consumer<T> listener) {
        listeners.add(listener);
        return listener;
    }

    // Calls every listener; false, as nothing here cancels.
    public boolean post(T event) {
        listeners.forEach(listener -> listener.accept(event));
        return false;
    }
}
