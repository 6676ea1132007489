// Stand-in for the core library's LinkActionResult: a payload, or an error and message.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

public record LinkActionResult(JsonObject payload, Error kind, String message) {
    public enum Error { ACTION_DISABLED, INTERNAL, VALIDATION, PLAYER_OFFLINE_REQUIRED }

    public static LinkActionResult ok(JsonObject payload) { return new LinkActionResult(payload, null, null); }

    public static LinkActionResult error(Error kind, String message) { return new LinkActionResult(null, kind, message); }

    public boolean isOk() { return kind == null; }

    @Override public String toString() { return isOk() ? "ok " + payload : "error " + kind + ": " + message; }
}
