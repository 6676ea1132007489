// Stand-in for the core library's ThresholdEvents: milestone crossings sent to listeners.
package za.co.weldedor.nerolandcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.Identifier;

public final class ThresholdEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger("nerolandcore");
    private static final List<BiConsumer<String, ThresholdCrossing>> LISTENERS = new CopyOnWriteArrayList<>();

    public record ThresholdCrossing(Identifier channel, String subject, long value, long threshold, boolean rising) {}

    public static void listen(BiConsumer<String, ThresholdCrossing> listener) { LISTENERS.add(listener); }

    public static void fire(String source, ThresholdCrossing crossing) {
        for (BiConsumer<String, ThresholdCrossing> listener : LISTENERS) {
            try {
                listener.accept(source, crossing);
            } catch (RuntimeException failure) {
                LOGGER.error("Threshold listener failed on {}", crossing, failure);
            }
        }
    }
}
