// Stand-in for the core library's LinkActionHandler: one module's link actions.
package za.co.weldedor.nerolandcore.link;

import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

public interface LinkActionHandler {
    String moduleId();

    List<String> actionIds();

    LinkActionResult execute(UUID playerId, String actionId, JsonObject params);
}
