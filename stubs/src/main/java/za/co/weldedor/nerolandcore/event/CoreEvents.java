// Stand-in for the core library's CoreEvents: subscribers to progression-gate changes.
package za.co.weldedor.nerolandcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import za.co.weldedor.nerolandcore.progression.GateEvents;

public final class CoreEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger("nerolandcore");
    private static final List<Consumer<GateEvents.GateChange>> PROGRESSION = new CopyOnWriteArrayList<>();

    public static void onProgression(Consumer<GateEvents.GateChange> listener) { PROGRESSION.add(listener); }

    public static void postProgression(GateEvents.GateChange change) {
        for (Consumer<GateEvents.GateChange> listener : PROGRESSION) {
            try {
                listener.accept(change);
            } catch (RuntimeException failure) {
                LOGGER.error("Progression listener failed on {}", change, failure);
            }
        }
    }
}
