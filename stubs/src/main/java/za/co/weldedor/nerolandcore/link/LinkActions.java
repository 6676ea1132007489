// Stand-in for the core library's link module: handlers registered by module id, and dispatch of a player's link request to the one that owns the action; events modules publish, handed to listeners.
package za.co.weldedor.nerolandcore.link;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LinkActions {
    private static final Logger LOGGER = LoggerFactory.getLogger("nerolandcore");
    private static final Map<String, LinkActionHandler> HANDLERS = new ConcurrentHashMap<>();

    private LinkActions() {}

    public static void register(LinkActionHandler handler) {
        HANDLERS.put(handler.moduleId(), handler);
    }

    public record LinkEvent(UUID player, String moduleId, String eventId, JsonObject data) {}

    private static final java.util.List<java.util.function.Consumer<LinkEvent>> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void listen(java.util.function.Consumer<LinkEvent> listener) { LISTENERS.add(listener); }

    // Logs the event and hands it to every listener; a failing listener is logged, never thrown.
    public static void publish(UUID player, String moduleId, String eventId, JsonObject data) {
        LinkEvent event = new LinkEvent(player, moduleId, eventId, data.deepCopy());
        LOGGER.info("Link event {}/{} for {}: {}", moduleId, eventId, player, data);
        for (java.util.function.Consumer<LinkEvent> listener : LISTENERS) {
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
