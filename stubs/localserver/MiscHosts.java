// Stand-in for the push-settings server (prefix push/), the set-top-box companion host (stb/) and
// the analytics collector (analytics/): push sender id by app id, push token and user-setting
// registration, the set-top-box companion proxy (boxes of the account's FSA: binding, keys,
// channel, VOD, status, messages), and a record of everything posted, readable back with GET.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MiscHosts {

    private final State state;
    /** The set-top boxes by id (from the catalogue), with what they are doing now. */
    private final Map<String, JsonObject> boxes = new LinkedHashMap<>();
    private int messages;

    MiscHosts(State state) {
        this.state = state;
        for (JsonElement box : State.array(state.catalogue, "setTopBoxes")) {
            JsonObject copy = box.getAsJsonObject().deepCopy();
            copy.addProperty("bound", false);
            copy.addProperty("stbMode", "2");
            boxes.put(State.string(copy, "stbID"), copy);
        }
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
            if ("stb".equals(host) && path.endsWith("/proxy")) {
                JsonObject request = http.json();
                received.add(request);
                http.sendJson(200, stbProxy(request));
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

    /**
     * One companion command: the FSA must be an account's, the box one of that FSA; commands other
     * than binding need the box bound. Each answer holds one result entry per box concerned.
     */
    private JsonObject stbProxy(JsonObject request) {
        String fsa = State.string(request, "stbFSA");
        JsonObject answer = new JsonObject();
        answer.addProperty("callerReferenceNo", State.string(request, "callerReferenceNo"));
        boolean known = fsa != null && state.accounts.values().stream().anyMatch(a -> fsa.equals(State.string(a.data, "fsa")));
        answer.addProperty("responseCode", known ? "SUCCESS" : "INVALID_FSA");
        if (!known) {
            return answer;
        }
        JsonArray result = new JsonArray();
        answer.add("result", result);
        String action = String.valueOf(State.string(request, "action"));
        if ("CheckBindingStatusByFSA".equals(action)) {
            boxes.values().stream().filter(b -> fsa.equals(State.string(b, "fsa")))
                    .forEach(b -> result.add(entry(b, b.get("bound").getAsBoolean() ? "SUCCESS" : "NOT_BINDED")));
            return answer;
        }
        JsonObject box = boxes.get(String.valueOf(State.string(request, "stbID")));
        if (box == null || !fsa.equals(State.string(box, "fsa"))) {
            result.add(entry(null, "STB_NOT_FOUND"));
            return answer;
        }
        if ("BindStbByFSA".equals(action) || "UnBind".equals(action)) {
            box.addProperty("bound", "BindStbByFSA".equals(action));
            result.add(entry(box, "SUCCESS"));
            return answer;
        }
        if (!box.get("bound").getAsBoolean()) {
            result.add(entry(box, "NOT_BINDED"));
            return answer;
        }
        JsonObject entry = entry(box, "SUCCESS");
        switch (action) {
            case "SendInput":
                box.addProperty("lastKeyCode", State.string(request, "keyCode"));
                break;
            case "SwitchChannel":
                box.addProperty("stbMode", "2");
                box.addProperty("stbChannelNum", State.string(request, "channelID"));
                box.remove("pid");
                break;
            case "BrowseURL":
                box.addProperty("stbMode", "3");
                box.addProperty("url", State.string(request, "url"));
                break;
            case "PlayVOD":
                box.addProperty("stbMode", "2");
                box.addProperty("pid", State.string(request, "pid"));
                box.addProperty("timeStamp", State.string(request, "timeStamp"));
                break;
            case "StbCurrentStatus":
            case "VerifyU3STB":
                break;
            case "GetVOD":
                entry.addProperty("messageId", "msg" + (++messages));
                break;
            case "ReceiveBrowserMessage": {
                // the box's answer to GetVOD: the VOD it is playing, if any
                JsonObject message = new JsonObject();
                message.addProperty("response", box.has("pid") ? "PLAYING" : "NO_VOD");
                if (box.has("pid")) {
                    JsonObject parameter = new JsonObject();
                    parameter.addProperty("PID", State.string(box, "pid"));
                    parameter.addProperty("timeStamp", Integer.parseInt(State.string(box, "timeStamp")));
                    parameter.addProperty("type", "VOD");
                    message.add("parameter", parameter);
                }
                entry.addProperty("message", message.toString());
                break;
            }
            default:
                entry.addProperty("returnCode", "INVALID_ACTION");
        }
        result.add(entry);
        return answer;
    }

    private static JsonObject entry(JsonObject box, String returnCode) {
        JsonObject entry = new JsonObject();
        entry.addProperty("returnCode", returnCode);
        if (box != null) {
            for (String field : new String[] {"stbID", "stbIP", "stbMode", "stbChannelNum"}) {
                entry.addProperty(field, State.string(box, field));
            }
            entry.addProperty("stbFSA", State.string(box, "fsa"));
            entry.addProperty("isU3Stb", box.has("isU3Stb") && box.get("isU3Stb").getAsBoolean());
        }
        return entry;
    }
}
