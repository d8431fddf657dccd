// Stand-in for the partner-content backend of com.teldetor.sdk (prefix partner/, API "v1/...")
// and its player-report log host (prefix partnerreport/): operator sign-in with the OTT JWT,
// titles, series, live channels, search, playback and download URLs, continue watching, watch
// list, downloads with a limit, parental control, profile, devices, geo and language maps.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PartnerApi {

    private final State state;
    private final MediaFiles media;
    private final Tokens tokens;
    /** Per account: continue watching, watch list and downloads by id; parental control; devices. */
    private final Map<String, Map<String, JsonObject>> continueWatch = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> watchLists = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> downloads = new HashMap<>();
    private final Map<String, JsonObject> parental = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();
    private final List<JsonElement> reports = new ArrayList<>();
    private int sequence;

    PartnerApi(State state, MediaFiles media) {
        this.state = state;
        this.media = media;
        this.tokens = new Tokens(state.secret);
    }

    /** A partner title seen as a catalogue item, for entitlement checks and checkout. */
    static JsonObject asItem(JsonObject title) {
        JsonObject item = new JsonObject();
        item.addProperty("id", State.string(title, "contentId"));
        item.addProperty("type", "live".equals(State.string(title, "contentType")) ? "channel" : "movie");
        item.addProperty("title", State.string(title, "title"));
        if (title.has("duration")) {
            item.add("duration", title.get("duration"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("OttPaymentType", State.string(title, "paymentType"));
        fields.addProperty("LibraryId", State.string(title, "libraryId"));
        item.add("customFields", fields);
        return item;
    }

    private static JsonObject status(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        answer.addProperty("message", message);
        return answer;
    }

    private static Http.Reply fail(int status, String message) {
        return new Http.Reply(status, status(status, message));
    }

    void handleReport(Http http, String path) {
        synchronized (state) {
            if (!"POST".equals(http.method())) {
                JsonArray all = new JsonArray();
                reports.forEach(all::add);
                http.sendJson(200, all);
                return;
            }
            reports.add(http.jsonElement());
            http.send(200, "text/plain; charset=utf-8", "ok".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    void handle(Http http, String path) {
        synchronized (state) {
            route(http, path.startsWith("v1/") ? path.substring(3) : path, http.method());
        }
    }

    private void route(Http http, String path, String method) {
        switch (path) {
            case "hbouser/authenticateCustomerForOperator":
                http.sendJson(200, login(http.json()));
                return;
            case "language/subtitleLanguageMap":
            case "language/audioLanguageMap":
                http.sendJson(200, languages(path.contains("subtitle")));
                return;
            case "geog": {
                JsonObject geog = State.array(state.catalogue, "partnerGeog").size() > 0
                        ? State.array(state.catalogue, "partnerGeog").get(0).getAsJsonObject().deepCopy() : new JsonObject();
                http.sendJson(200, geog);
                return;
            }
            case "classification":
                http.sendJson(200, results(classifications()));
                return;
            case "live":
                http.sendJson(200, results(titles("live", null)));
                return;
            case "allsearch":
                http.sendJson(200, results(titles(null, http.query("contentId"))));
                return;
            default:
        }
        // everything below belongs to a signed-in customer
        JsonObject body = "GET".equals(method) ? new JsonObject() : (http.jsonElement().isJsonObject() ? http.json() : new JsonObject());
        String token = http.query("sessionToken") != null ? http.query("sessionToken") : State.string(body, "sessionToken");
        if (token == null) {
            token = http.header("sessionToken");
        }
        State.Account account = token == null ? null : state.accounts.get(state.partnerSessions.get(token));
        String customer = State.string(body, "cpCustomerID");
        if (account == null && "hbouser/device".equals(path) && customer != null && customer.startsWith("cp-")) {
            // an exceeded device is deleted by the customer id the refused login gave
            account = state.accounts.get(customer.substring(3));
        }
        if (account == null) {
            throw fail(401, "Invalid Session Token");
        }
        String[] p = path.split("/");
        switch (p[0]) {
            case "continuewatch":
                continueWatch(http, account, p, method, body);
                return;
            case "hbouser":
                user(http, account, p, method, body);
                return;
            case "asset":
                asset(http, account, p.length > 1 ? p[1] : "");
                return;
            case "tvseries":
                http.sendJson(200, series(http.query("contentId")));
                return;
            default: {
                JsonObject title = state.partnerTitles.get(http.query("contentId"));
                if (p.length != 1 || title == null || !p[0].equals(State.string(title, "contentType")) && !"tvepisode".equals(p[0])) {
                    throw fail(404, "No " + p[0] + " " + http.query("contentId"));
                }
                http.sendJson(200, content(title, account));
            }
        }
    }

    private JsonObject login(JsonObject request) {
        JsonObject claims = tokens.verify(State.string(request, "operatorJWT"));
        if (claims == null || Tokens.expired(claims) || !"Partner".equals(State.string(claims, "sub"))) {
            throw fail(401, "The operator token is not valid");
        }
        State.Account account = state.accounts.get(State.string(claims, "aid"));
        if (account == null) {
            throw fail(401, "Unknown customer");
        }
        String serial = request.has("deviceDetails") && request.get("deviceDetails").isJsonObject()
                ? State.string(request.getAsJsonObject("deviceDetails"), "serialNo") : null;
        String limit = System.getProperty("localserver.partnerdevicelimit");
        Map<String, JsonObject> held = devices.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
        if (serial != null && limit != null && !held.containsKey(serial) && held.size() >= Integer.parseInt(limit)) {
            // a new device over the account's limit: the refusal names the customer, whose exceeded device may be deleted
            JsonObject refused = status(400, "EV - Exceeded maximum device allowed to be registered");
            JsonObject errors = new JsonObject();
            errors.addProperty("cpCustomerID", "cp-" + account.id);
            refused.add("errors", errors);
            throw new Http.Reply(400, refused);
        }
        String sessionToken = "hs" + tokens.ticket("partner:" + account.id + ":" + System.nanoTime());
        state.partnerSessions.put(sessionToken, account.id);
        JsonObject device = request.has("deviceDetails") && request.get("deviceDetails").isJsonObject()
                ? request.getAsJsonObject("deviceDetails") : null;
        if (device != null && State.string(device, "serialNo") != null) {
            devices.computeIfAbsent(account.id, k -> new LinkedHashMap<>()).put(State.string(device, "serialNo"), device.deepCopy());
        }
        JsonObject answer = status(200, "success");
        answer.addProperty("sessionToken", sessionToken);
        answer.addProperty("cpCustomerID", "cp-" + account.id);
        answer.addProperty("channelPartnerID", State.string(request, "channelPartnerID"));
        answer.addProperty("spAccountID", account.ottUid);
        answer.addProperty("userID", account.id);
        answer.addProperty("multiProfileId", State.string(account.data, "primaryProfileId"));
        answer.addProperty("territory", territory());
        return answer;
    }

    private String territory() {
        JsonArray geog = State.array(state.catalogue, "partnerGeog");
        return geog.size() > 0 ? State.string(geog.get(0).getAsJsonObject(), "territory") : null;
    }

    private static JsonObject results(JsonArray results) {
        JsonObject answer = status(200, "success");
        answer.add("results", results);
        answer.addProperty("total", results.size());
        return answer;
    }

    private JsonArray languages(boolean subtitles) {
        JsonArray languages = new JsonArray();
        for (JsonElement element : State.array(state.catalogue, "partnerLanguages")) {
            JsonObject language = element.getAsJsonObject();
            if (!subtitles || !language.has("audioOnly")) {
                languages.add(language.deepCopy());
            }
        }
        return languages;
    }

    private JsonArray classifications() {
        JsonArray levels = new JsonArray();
        for (JsonElement element : State.array(state.catalogue, "classifications")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject level = new JsonObject();
            level.addProperty("level", State.string(source, "code"));
            level.addProperty("description", State.string(source, "name"));
            levels.add(level);
        }
        JsonObject territory = new JsonObject();
        territory.addProperty("territory", territory());
        territory.add("classification", levels);
        JsonArray results = new JsonArray();
        results.add(territory);
        return results;
    }

    /** Titles of a content type, or titles whose title contains the search key. */
    private JsonArray titles(String contentType, String search) {
        JsonArray results = new JsonArray();
        for (JsonObject title : state.partnerTitles.values()) {
            if (contentType != null && !contentType.equals(State.string(title, "contentType"))) {
                continue;
            }
            // the SDK also looks a title up by its content id through the search
            if (search != null && !search.equals(State.string(title, "contentId"))
                    && !State.string(title, "title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT).trim())) {
                continue;
            }
            results.add(content(title, null));
        }
        return results;
    }

    private JsonObject content(JsonObject title, State.Account account) {
        JsonObject content = new JsonObject();
        for (Map.Entry<String, JsonElement> field : title.entrySet()) {
            content.add(field.getKey(), field.getValue().deepCopy());
        }
        if (title.has("duration")) {
            content.addProperty("duration", title.get("duration").getAsLong() * 1000); // the catalogue's seconds, in ms as the SDK reads them
        }
        content.addProperty("isFree", State.isFree(asItem(title)));
        content.addProperty("thumbnail", media.imageUrl(State.string(title, "contentId"), "tile"));
        JsonObject name = new JsonObject();
        name.addProperty("lang", "ENG");
        name.addProperty("name", State.string(title, "title"));
        JsonArray names = new JsonArray();
        names.add(name);
        JsonObject metadata = new JsonObject();
        metadata.add("titleInformations", names);
        metadata.addProperty("genreSecondary", "");
        content.add("metadata", metadata);
        if (account != null) {
            JsonObject watched = continueWatch.getOrDefault(account.id, new HashMap<>()).get(State.string(title, "contentId"));
            content.addProperty("lastContinueWatchTime", watched == null ? 0 : watched.get("lastContinueWatchTime").getAsLong());
        }
        return content;
    }

    private JsonObject series(String seriesId) {
        JsonObject series = state.partnerTitles.get(seriesId);
        if (series == null || !"tvseries".equals(State.string(series, "contentType"))) {
            throw fail(404, "No series " + seriesId);
        }
        JsonObject answer = status(200, "success");
        for (Map.Entry<String, JsonElement> field : series.entrySet()) {
            answer.add(field.getKey(), field.getValue().deepCopy());
        }
        Map<Integer, JsonArray> seasons = new java.util.TreeMap<>();
        for (JsonObject title : state.partnerTitles.values()) {
            if (seriesId.equals(State.string(title, "tvseriesId"))) {
                seasons.computeIfAbsent(title.get("seasonNumber").getAsInt(), k -> new JsonArray()).add(content(title, null));
            }
        }
        JsonArray seasonArray = new JsonArray();
        seasons.forEach((number, episodes) -> {
            JsonObject season = new JsonObject();
            season.addProperty("seasonNumber", number);
            season.add("episodes", episodes);
            seasonArray.add(season);
        });
        answer.add("seasons", seasonArray);
        JsonArray episodes = new JsonArray();
        seasons.values().forEach(episodes::addAll);
        answer.add("results", episodes);
        answer.addProperty("episodeCount", episodes.size());
        answer.addProperty("thumbnail", media.imageUrl(seriesId, "tile"));
        return answer;
    }

    private void asset(Http http, State.Account account, String kind) {
        // a live channel is asked for by its channel id (the app's id less every "ch-")
        String contentId = "liveplaybackurl".equals(kind) ? state.partnerTitles.values().stream()
                .filter(live -> String.valueOf(http.query("channelId")).equals(State.string(live, "channelId")))
                .map(live -> State.string(live, "contentId")).findFirst().orElse(http.query("channelId")) : http.query("contentId");
        JsonObject title = state.partnerTitles.get(contentId);
        if (title == null || "tvseries".equals(State.string(title, "contentType"))) {
            throw fail(404, "No playable title " + contentId);
        }
        JsonObject answer = status(200, "success");
        if (!state.isEntitled(asItem(title))) {
            http.sendJson(403, status(403, "A subscription is needed to play this title"));
            return;
        }
        // no parental check here: the SDK asks for its PIN before it asks for the URL (406 is the
        // limit of playing sessions)
        String url = media.masterUrl(contentId);
        answer.addProperty("contentId", contentId);
        answer.addProperty("url", url);
        answer.addProperty("backupUrl", url);
        answer.addProperty("licenseLink", media.base() + "media/" + contentId + "/key");
        answer.addProperty("playbackURL", url);
        answer.addProperty("backupURL", url);
        answer.addProperty("licenseUrl", media.base() + "media/" + contentId + "/key");
        answer.addProperty("channelId", contentId);
        answer.addProperty("thumbnail", media.imageUrl(contentId, "tile"));
        JsonObject licence = new JsonObject();
        licence.addProperty("widevine", media.base() + "media/" + contentId + "/key");
        answer.add("licenseURLs", licence);
        answer.addProperty("advisoryThemeUrl", media.imageUrl(contentId, "logo"));
        answer.addProperty("title", State.string(title, "title"));
        answer.addProperty("type", State.string(title, "contentType"));
        answer.addProperty("isHboLive", "live".equals(State.string(title, "contentType")));
        answer.addProperty("isFree", State.isFree(asItem(title)));
        answer.addProperty("duration", title.has("duration") ? title.get("duration").getAsLong() : 0);
        answer.addProperty("rating", State.string(title, "rating"));
        answer.addProperty("seriesId", State.string(title, "tvseriesId"));
        JsonObject watched = continueWatch.getOrDefault(account.id, new HashMap<>()).get(contentId);
        answer.addProperty("lastContinueWatchTime", watched == null ? 0 : watched.get("lastContinueWatchTime").getAsLong());
        if ("downloadurl".equals(kind)) {
            Map<String, JsonObject> held = downloads.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
            boolean already = held.values().stream().anyMatch(d -> contentId.equals(State.string(d, "contentId")));
            if (!already && held.size() >= downloadLimit(account)) {
                // limits are told in the body's code, as the SDK reads them (403, 406, 407)
                http.sendJson(200, status(403, "User Download Limit Reached"));
                return;
            }
            JsonObject urls = new JsonObject();
            urls.addProperty("ENG", url);
            answer.add("downloadURLs_MOBILE", urls);
            answer.add("downloadURLs_TABLET", urls.deepCopy());
            answer.addProperty("streamSizeInByte", 4L * 188 * 4 + 64);
        }
        http.sendJson(200, answer);
    }

    private int downloadLimit(State.Account account) {
        return account.data.has("partnerDownloadLimit") ? account.data.get("partnerDownloadLimit").getAsInt() : 5;
    }

    private JsonObject parental(State.Account account) {
        return parental.computeIfAbsent(account.id, k -> {
            JsonObject control = new JsonObject();
            control.addProperty("parentalControl", false);
            control.addProperty("parentalControlLevel", 100);
            control.addProperty("parentalControlPIN", account.pin);
            return control;
        });
    }

    private void continueWatch(Http http, State.Account account, String[] p, String method, JsonObject body) {
        Map<String, JsonObject> items = continueWatch.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
        if (p.length == 3 && "removeOne".equals(p[1])) {
            items.remove(p[2]);
            http.sendEmpty(204);
            return;
        }
        if ("POST".equals(method)) {
            JsonArray list = State.array(body, "continueWatchItems");
            if (list.size() == 0) {
                list = new JsonArray();
                list.add(body);
            }
            for (JsonElement element : list) {
                JsonObject entry = element.getAsJsonObject();
                String contentId = State.string(entry, "contentId");
                JsonObject title = state.partnerTitles.get(contentId);
                if (title == null) {
                    throw fail(404, "No title " + contentId);
                }
                JsonObject item = content(title, null);
                long time = entry.has("lastContinueWatchTime") ? entry.get("lastContinueWatchTime").getAsLong()
                        : entry.has("time") ? entry.get("time").getAsLong() : 0;
                item.addProperty("lastContinueWatchTime", time);
                for (String key : new String[]{"resumeTime", "watchStatus", "tvseriesId"}) {
                    if (entry.has(key) && !entry.get(key).isJsonNull()) {
                        item.add(key, entry.get(key).deepCopy());
                    }
                }
                item.addProperty("updatedAt", State.isoDate(System.currentTimeMillis()));
                items.remove(contentId);
                items.put(contentId, item);
            }
            http.sendJson(200, status(200, "success"));
            return;
        }
        String only = http.query("contentId");
        JsonArray list = new JsonArray();
        List<JsonObject> ordered = new ArrayList<>(items.values());
        java.util.Collections.reverse(ordered);
        for (JsonObject item : ordered) {
            if (only == null || only.isEmpty() || only.equals(State.string(item, "contentId"))) {
                list.add(item.deepCopy());
            }
        }
        JsonObject answer = status(200, "success");
        answer.add("continueWatchItems", list);
        http.sendJson(200, answer);
    }

    private void user(Http http, State.Account account, String[] p, String method, JsonObject body) {
        String what = p.length > 1 ? p[1] : "";
        switch (what) {
            case "watchlist":
                watchList(http, account, p, method, body);
                return;
            case "userdownload":
                userDownloads(http, account, p, method, body);
                return;
            case "profile": {
                JsonObject answer = status(200, "success");
                if (p.length == 3 && "accountInfo".equals(p[2])) {
                    answer.addProperty("downloadLimit", downloadLimit(account));
                    answer.addProperty("totalDownload", downloads.getOrDefault(account.id, new HashMap<>()).size());
                    answer.addProperty("email", account.email);
                } else {
                    answer.addProperty("spAccountID", account.ottUid);
                    answer.addProperty("userID", account.id);
                    answer.addProperty("email", account.email);
                    JsonObject contact = new JsonObject();
                    contact.addProperty("email", account.email);
                    answer.add("contactMessage", contact);
                }
                http.sendJson(200, answer);
                return;
            }
            case "device": {
                Map<String, JsonObject> held = devices.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
                if ("DELETE".equals(method)) {
                    String serial = State.string(body, "serialNo");
                    if (serial == null && body.has("deviceDetails")) {
                        serial = State.string(body.getAsJsonObject("deviceDetails"), "serialNo");
                    }
                    if (serial == null || held.remove(serial) == null) {
                        throw fail(404, "No such device");
                    }
                    http.sendJson(200, status(200, "success"));
                    return;
                }
                JsonArray list = new JsonArray();
                held.values().forEach(device -> list.add(device.deepCopy()));
                http.sendJson(200, results(list));
                return;
            }
            case "parentalcontrol": {
                JsonObject control = parental(account);
                if ("PATCH".equals(method)) {
                    // the SDK sends the old PIN with the new one
                    String old = State.string(body, "oldParentalControlPin");
                    if (old != null && !old.equals(State.string(control, "parentalControlPIN"))) {
                        throw fail(400, "The PIN is not correct");
                    }
                    if (body.has("newParentalControlPin")) {
                        body.add("parentalControlPIN", body.get("newParentalControlPin"));
                    }
                    String pin = State.string(body, "parentalControlPIN");
                    if (pin != null && !pin.matches("\\d{4}")) {
                        throw fail(400, "The PIN must have 4 digits");
                    }
                    for (String key : new String[]{"parentalControl", "parentalControlLevel", "parentalControlPIN"}) {
                        if (body.has(key)) {
                            control.add(key, body.get(key).deepCopy());
                        }
                    }
                }
                JsonObject answer = control.deepCopy();
                answer.addProperty("responseCode", "1");
                answer.addProperty("code", 200);
                http.sendJson(200, answer);
                return;
            }
            default:
                throw fail(404, "No such endpoint hbouser/" + what);
        }
    }

    private void watchList(Http http, State.Account account, String[] p, String method, JsonObject body) {
        Map<String, JsonObject> list = watchLists.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
        if ("POST".equals(method)) {
            String contentId = State.string(body, "contentId");
            if (contentId == null || !state.partnerTitles.containsKey(contentId)) {
                throw fail(404, "No title " + contentId);
            }
            for (JsonObject existing : list.values()) {
                if (contentId.equals(State.string(existing, "contentId"))) {
                    http.sendJson(200, existing);
                    return;
                }
            }
            JsonObject entry = body.deepCopy();
            entry.remove("sessionToken");
            entry.addProperty("_id", "wl" + (++sequence));
            entry.addProperty("updatedAt", State.isoDate(System.currentTimeMillis()));
            list.put(State.string(entry, "_id"), entry);
            http.sendJson(200, entry);
            return;
        }
        if ("PATCH".equals(method) && p.length == 3) {
            JsonObject entry = list.get(p[2]);
            if (entry == null) {
                throw fail(404, "No watch list entry " + p[2]);
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!"sessionToken".equals(field.getKey())) {
                    entry.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            String status = State.string(entry, "status");
            if (entry.has("isDeleted") && entry.get("isDeleted").getAsBoolean() || "deleted".equalsIgnoreCase(status)
                    || "inactive".equalsIgnoreCase(status)) {
                list.remove(p[2]);
            }
            http.sendEmpty(204);
            return;
        }
        JsonArray results = new JsonArray();
        list.values().forEach(entry -> results.add(entry.deepCopy()));
        http.sendJson(200, results(results));
    }

    private void userDownloads(Http http, State.Account account, String[] p, String method, JsonObject body) {
        Map<String, JsonObject> held = downloads.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
        switch (method) {
            case "POST": {
                String contentId = State.string(body, "contentId");
                if (contentId == null || !state.partnerTitles.containsKey(contentId)) {
                    throw fail(404, "No title " + contentId);
                }
                if (held.size() >= downloadLimit(account)) {
                    throw fail(403, "The download limit is reached");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("_id", "dl" + (++sequence));
                entry.addProperty("contentId", contentId);
                entry.addProperty("contentType", State.string(body, "contentType"));
                entry.addProperty("status", State.string(body, "downloadStatus"));
                entry.addProperty("downloadStatus", State.string(body, "downloadStatus"));
                entry.addProperty("tvseriesId", State.string(body, "tvseriesId"));
                entry.addProperty("createdAt", State.isoDate(System.currentTimeMillis()));
                held.put(State.string(entry, "_id"), entry);
                http.sendJson(200, status(200, "success"));
                return;
            }
            case "PATCH": {
                JsonObject entry = p.length == 3 ? held.get(p[2]) : null;
                if (entry == null) {
                    throw fail(404, "No download " + (p.length == 3 ? p[2] : ""));
                }
                if (body.has("downloadStatus")) {
                    entry.addProperty("status", State.string(body, "downloadStatus"));
                    entry.addProperty("downloadStatus", State.string(body, "downloadStatus"));
                }
                if (body.has("playNow")) {
                    entry.add("playNow", body.get("playNow"));
                }
                http.sendJson(200, status(200, "success"));
                return;
            }
            case "DELETE": {
                String contentId = State.string(body, "contentId");
                held.values().removeIf(entry -> State.string(entry, "contentId").equals(contentId));
                http.sendJson(200, status(200, "success"));
                return;
            }
            default: {
                String wanted = http.query("status");
                JsonArray results = new JsonArray();
                for (JsonObject entry : held.values()) {
                    if (wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(State.string(entry, "status"))) {
                        results.add(entry.deepCopy());
                    }
                }
                JsonObject answer = results(results);
                answer.addProperty("totalDownload", held.size());
                answer.addProperty("downloadLimit", downloadLimit(account));
                http.sendJson(200, answer);
            }
        }
    }
}
