// Stand-in for the push-settings server (prefix push/), the set-top-box companion host (stb/) and
// the analytics collector (analytics/): push sender id by app id, push token and user-setting
// registration, and a record of everything posted, readable back with GET.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class MiscHosts {

    private final State state;

    MiscHosts(State state) {
        this.state = state;
    }

    void handle(Http http, String host, String path) {
        synchronized (state) {
            List<JsonElement> received = state.received.computeIfAbsent(host, k -> new ArrayList<>());
            if ("push".equals(host) && path.endsWith("GetAppPushSettingJSON")) {
                JsonObject settings = state.catalogue.has("push") ? state.catalogue.getAsJsonObject("push") : new JsonObject();
                String senderId = State.string(settings, String.valueOf(http.query("appId")));
                if (senderId == null) {
                    http.sendJson(404, RestApi.serviceError(404, "Unknown app id"));
                    return;
                }
                JsonObject gcm = new JsonObject();
                gcm.addProperty("senderId", senderId);
                JsonObject answer = new JsonObject();
                answer.add("gcmSetting", gcm);
                http.sendJson(200, answer);
                return;
            }
            if ("GET".equals(http.method()) && http.query("XML") == null) {
                JsonArray all = new JsonArray();
                received.forEach(all::add);
                http.sendJson(200, all);
                return;
            }
            JsonObject record = new JsonObject();
            record.addProperty("path", path);
            record.addProperty("time", State.isoDate(System.currentTimeMillis()));
            if (http.query("XML") != null) {
                record.addProperty("body", http.query("XML"));
            } else if (http.form("pushMechanismJson") != null) {
                record.addProperty("body", http.form("pushMechanismJson"));
            } else {
                String body = new String(http.body(), StandardCharsets.UTF_8);
                record.add("body", new JsonPrimitive(body));
            }
            received.add(record);
            if ("push".equals(host)) {
                http.send(200, "text/xml; charset=utf-8", "<boolean>true</boolean>".getBytes(StandardCharsets.UTF_8));
            } else {
                http.sendJson(200, record);
            }
        }
    }
}
