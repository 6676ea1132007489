// Stand-in for the core library's link module: dispatches link actions to handlers; publishes events.
package za.co.weldedor.nerolandcore.link;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LinkActions {
    private static final Logger LOGGER = LoggerFactory.getLogger("nerolandcore");
    private static final Map<String, LinkActionHandler> HANDLERS = new ConcurrentHashMap<>();
    private static final List<Consumer<LinkEvent>> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(LinkActionHandler handler) { HANDLERS.put(handler.moduleId(), handler); }

    public record LinkEvent(UUID player, String moduleId, String eventId, JsonObject data) {}

    public static void listen(Consumer<LinkEvent> listener) { LISTENERS.add(listener); }

    // A failing listener is logged, never thrown.
    public static void publish(UUID player, String moduleId, String eventId, JsonObject data) {
        LinkEvent event = new LinkEvent(player, moduleId, eventId, data.deepCopy());
        LOGGER.info("Link event {}/{} for {}: {}", moduleId, eventId, player, data);
        for (Consumer<LinkEvent> listener : LISTENERS) {
            try {
                listener.accept(event);
            } catch (RuntimeException failure) {
                LOGGER.error("Link event listener failed on {}", event, failure);
            }
        }
    }

    public static LinkActionResult dispatch(UUID player, String moduleId, String actionId, JsonObject params) {
        LinkActionHandler handler = HANDLERS.get(moduleId);
        if (handler == null || !handler.actionIds().contains(actionId)) {
            return LinkActionResult.error(LinkActionResult.Error.VALIDATION, "Unknown link action " + moduleId + "/" + actionId + ".");
        }
        try {
            LinkActionResult result = handler.execute(player, actionId, params == null ? new JsonObject() : params);
            return result != null ? result : LinkActionResult.error(LinkActionResult.Error.INTERNAL, "No result.");
        } catch (RuntimeException failure) {
            LOGGER.error("Link action {}/{} failed", moduleId, actionId, failure);
            return LinkActionResult.error(LinkActionResult.Error.INTERNAL, "Link action failed.");
        }
    }
}
