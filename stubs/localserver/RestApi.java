// Stand-in for the REST API (prefix rest/) behind axis.android.sdk.service.api.*: app config,
// pages, lists, items, schedules, search, authorization, account, profiles, PIN, devices,
// bookmarks, watched positions, ratings, media files and the pccw/* endpoints.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RestApi {

    static final int ERR_BAD_CREDENTIALS = 2001;
    /** A wrong e-mail or password where the account is authorized with them: the app's PIN flow reads code 4. */
    static final int ERR_WRONG_PASSWORD = 4;
    static final int ERR_TOKEN = 2002;
    static final int ERR_SCOPE = 2003;
    static final int ERR_PIN = 3001;
    static final int ERR_NOT_FOUND = 4004;
    static final int ERR_DEVICE_LIMIT = 5001;
    static final int ERR_DEREGISTRATION_LIMIT = 5002;
    static final int ERR_BILLING = 6001;
    static final int ERR_NOT_ENTITLED = 8001;
    static final int ERR_NO_FILES = 8009;
    static final int ERR_RATING_GUARD = 8012;

    static final long DAY = 24L * 60 * 60 * 1000;
    static final long DEREGISTRATION_WINDOW = 30 * DAY;

    private static final List<String> DETAIL_ONLY = Arrays.asList("description", "credits", "seasons",
            "episodes", "show", "season", "trailers", "customMetadata");
    private static final String[] IMAGE_TYPES = {"poster", "tile", "wallpaper", "hero3x1", "hero4x3", "hero7x1", "block", "square", "tall", "logo"};

    private final State state;
    private final MediaFiles media;
    private final Tokens tokens;
    /** Pending device authorization codes to the device registration request they were made for. */
    private final Map<String, JsonObject> deviceCodes = new LinkedHashMap<>();
    private final long startedAt = System.currentTimeMillis();

    RestApi(State state, MediaFiles media) {
        this.state = state;
        this.media = media;
        this.tokens = new Tokens(state.secret);
    }

    static JsonObject serviceError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    static Http.Reply fail(int status, int code, String message) {
        return new Http.Reply(status, serviceError(code, message));
    }

    void handle(Http http, String path) {
        synchronized (state) {
            route(http, path, http.method());
        }
    }

    private void route(Http http, String path, String method) {
        String[] p = path.split("/");
        String first = p[0];
        switch (first) {
            case "config":
                http.sendJson(200, config(http));
                return;
            case "page":
                http.sendJson(200, page(http, http.query("path")));
                return;
            case "items":
                items(http, p);
                return;
            case "lists":
                lists(http, p);
                return;
            case "plans":
                JsonObject plan = plan(p.length > 1 ? p[1] : null);
                http.sendJson(200, plan);
                return;
            case "schedules":
                http.sendJson(200, schedules(http));
                return;
            case "search":
                http.sendJson(200, search(http));
                return;
            case "authorization":
                authorization(http, path, method);
                return;
            case "account":
                account(http, path, method);
                return;
            case "pccw":
                pccw(http, path, method);
                return;
            case "request-password-reset":
                requirePost(method);
                // The reset mail goes to a registered address only; the answer does not tell
                // whether one exists.
                String email = State.string(http.json(), "email");
                if (email != null && state.accountByEmail(email) != null) {
                    state.resetRequests.put(email.trim().toLowerCase(Locale.ROOT), System.currentTimeMillis());
                }
                http.sendEmpty(204);
                return;
            case "reset-password":
            case "verify-email":
                requirePost(method);
                throw fail(401, ERR_TOKEN, "The link token is missing or invalid");
            case "register": {
                requirePost(method);
                JsonObject request = http.json();
                String problem = state.registrationProblem(State.string(request, "email"), State.string(request, "password"));
                if (problem != null) {
                    throw fail(400, ERR_BAD_CREDENTIALS, problem);
                }
                State.Account account = state.register(State.string(request, "email"), State.string(request, "password"));
                http.sendJson(200, issue(account, scopes(request)));
                return;
            }
            default:
                throw fail(404, ERR_NOT_FOUND, "No such endpoint: " + path);
        }
    }

    private static void requirePost(String method) {
        if (!"POST".equals(method)) {
            throw fail(405, ERR_NOT_FOUND, "Method not allowed");
        }
    }

    // ---------------------------------------------------------------- config and pages

    private JsonObject config(Http http) {
        JsonObject config = state.catalogue.getAsJsonObject("config").deepCopy();
        config.add("sitemap", sitemap());
        JsonObject labels = state.catalogue.getAsJsonObject("navigationLabels").getAsJsonObject(String.valueOf(http.query("lang")));
        if (labels != null) {
            // the navigation in the language the app asks for
            translate(config.get("navigation"), labels);
        }
        if (System.getProperty("localserver.minimumAppVersion") != null) {
            config.getAsJsonObject("general").getAsJsonObject("customFields")
                    .addProperty("androidMinimumAppVersion", System.getProperty("localserver.minimumAppVersion"));
        }
        List<String> include = http.queryCsv("include");
        if (!include.isEmpty()) {
            JsonObject filtered = new JsonObject();
            for (String key : include) {
                if (config.has(key)) {
                    filtered.add(key, config.get(key));
                }
            }
            return filtered;
        }
        return config;
    }

    private static void translate(JsonElement element, JsonObject labels) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(child -> translate(child, labels));
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("label") && object.get("label").isJsonPrimitive() && labels.has(object.get("label").getAsString())) {
                object.add("label", labels.get(object.get("label").getAsString()));
            }
            object.entrySet().forEach(entry -> translate(entry.getValue(), labels));
        }
    }

    /** Every catalogue page plus the path patterns of the generated detail pages. */
    private JsonArray sitemap() {
        JsonArray sitemap = new JsonArray();
        for (JsonObject page : state.pages.values()) {
            sitemap.add(pageSummary(page));
        }
        for (JsonElement element : State.array(state.catalogue, "detailPages")) {
            sitemap.add(element.deepCopy());
        }
        return sitemap;
    }

    private static JsonObject pageSummary(JsonObject page) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"id", "title", "path", "template", "key", "isStatic", "isSystemPage"}) {
            if (page.has(key)) {
                summary.add(key, page.get(key));
            }
        }
        return summary;
    }

    private JsonObject page(Http http, String path) {
        if (path == null || path.isEmpty()) {
            throw fail(400, ERR_NOT_FOUND, "path is required");
        }
        int listPageSize = http.queryInt("list_page_size", 12);
        String maxRating = http.query("max_rating");
        JsonObject source = state.pages.get(path);
        if (source != null) {
            JsonObject page = pageSummary(source);
            JsonArray entries = new JsonArray();
            for (JsonElement element : State.array(source, "entries")) {
                entries.add(entry(element.getAsJsonObject(), listPageSize, maxRating));
            }
            page.add("entries", entries);
            copy(source, page, "metadata", "customFields", "themes");
            return page;
        }
        JsonObject item = state.itemsByPath.get(path);
        if (item != null) {
            return itemPage(item, listPageSize, maxRating, http.query("item_detail_select_season"));
        }
        for (JsonElement element : State.array(state.catalogue, "detailPages")) {
            JsonObject template = element.getAsJsonObject();
            String pattern = State.string(template, "path");
            if ("List Detail".equals(State.string(template, "template")) && pattern != null) {
                String prefix = pattern.substring(0, pattern.indexOf('{'));
                if (path.startsWith(prefix) && state.lists.containsKey(path.substring(prefix.length()))) {
                    return listPage(template, state.lists.get(path.substring(prefix.length())), path, maxRating);
                }
            }
        }
        for (JsonObject person : state.people.values()) {
            if (path.equals(State.string(person, "path"))) {
                return personPage(person, maxRating);
            }
        }
        throw fail(404, ERR_NOT_FOUND, "No page at " + path);
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }

    private JsonObject entry(JsonObject source, int listPageSize, String maxRating) {
        JsonObject entry = new JsonObject();
        copy(source, entry, "id", "type", "template", "title", "text", "customFields", "images");
        if (source.has("list")) {
            String listId = source.get("list").getAsString();
            JsonObject list = state.lists.get(listId);
            if (list != null) {
                entry.add("list", itemList(list, listPageSize, 1, maxRating, null, null, null, null));
            } else {
                // user lists (continue watching, bookmarks) are loaded by the app per profile
                JsonObject userList = new JsonObject();
                userList.addProperty("id", listId);
                userList.addProperty("title", State.string(source, "title"));
                userList.addProperty("path", "");
                userList.addProperty("size", 0);
                userList.add("items", new JsonArray());
                userList.add("paging", paging(1, listPageSize, 0, null));
                entry.add("list", userList);
            }
        }
        if (source.has("item")) {
            JsonObject item = state.item(source.get("item").getAsString());
            if (item != null) {
                entry.add("item", summary(item));
            }
        }
        if (source.has("people")) {
            JsonArray people = new JsonArray();
            for (JsonElement id : source.getAsJsonArray("people")) {
                JsonObject person = state.people.get(id.getAsString());
                if (person != null) {
                    people.add(person.deepCopy());
                }
            }
            entry.add("people", people);
        }
        return entry;
    }

    private JsonObject itemPage(JsonObject item, int listPageSize, String maxRating, String selectSeason) {
        String type = State.string(item, "type");
        JsonObject page = new JsonObject();
        page.addProperty("id", "page-" + State.string(item, "id"));
        page.addProperty("path", State.string(item, "path"));
        page.addProperty("title", State.string(item, "title"));
        page.addProperty("template", detailTemplate(item));
        page.addProperty("key", detailTemplate(item).replace(" ", ""));
        page.addProperty("isStatic", false);
        page.addProperty("isSystemPage", false);
        page.add("item", detail(item, true, selectSeason));
        JsonArray entries = new JsonArray();
        entries.add(detailEntry("hero", "DH1", null));
        if ("show".equals(type) || "season".equals(type) || "episode".equals(type)) {
            entries.add(detailEntry("episodes", "D1", "Episodes"));
        }
        if (!"channel".equals(type)) {
            entries.add(detailEntry("info", "D10", "Details"));
        }
        if (item.has("credits")) {
            entries.add(detailEntry("credits", "D8", "Cast & Crew"));
        }
        if (item.has("_trailers")) {
            entries.add(detailEntry("trailers", "D4", "Trailers"));
        }
        JsonObject related = related(item, 1, listPageSize, maxRating);
        if (related.getAsJsonArray("items").size() > 0) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", "related");
            entry.addProperty("type", "ListEntry");
            entry.addProperty("template", "D6");
            entry.addProperty("title", "More Like This");
            entry.add("list", related);
            entries.add(entry);
        }
        page.add("entries", entries);
        return page;
    }

    private static JsonObject detailEntry(String id, String template, String title) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("type", "ItemDetailEntry");
        entry.addProperty("template", template);
        if (title != null) {
            entry.addProperty("title", title);
        }
        return entry;
    }

    /** The page template whose hero the app shows for the item: the sport hero reads a sport event's status. */
    private static String detailTemplate(JsonObject item) {
        switch (State.string(item, "type")) {
            case "movie":
                return "Movie Detail";
            case "show":
                return "Show Detail";
            case "season":
                return "Season Detail";
            case "episode":
                return "Episode Detail";
            case "program":
                return State.customField(item, "SportEventStatus") != null ? "Program Detail" : "Movie Detail";
            case "channel":
                return "Movie Detail";
            default:
                return "Item Detail";
        }
    }

    private JsonObject listPage(JsonObject template, JsonObject list, String path, String maxRating) {
        JsonObject page = new JsonObject();
        page.addProperty("id", "page-list-" + State.string(list, "id"));
        page.addProperty("path", path);
        page.addProperty("title", State.string(list, "title"));
        page.addProperty("template", State.string(template, "template"));
        page.addProperty("key", State.string(template, "key"));
        JsonArray entries = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "list");
        entry.addProperty("type", "ListEntry");
        entry.addProperty("template", "CS1");
        entry.addProperty("title", State.string(list, "title"));
        JsonObject customFields = new JsonObject();
        customFields.addProperty("displayFilterAvailable", true);
        entry.add("customFields", customFields);
        entry.add("list", itemList(list, 24, 1, maxRating, null, null, null, null));
        entries.add(entry);
        page.add("entries", entries);
        page.add("list", entry.get("list"));
        return page;
    }

    private JsonObject personPage(JsonObject person, String maxRating) {
        JsonObject page = new JsonObject();
        page.addProperty("id", "page-" + State.string(person, "id"));
        page.addProperty("path", State.string(person, "path"));
        page.addProperty("title", State.string(person, "name"));
        page.addProperty("template", "Standard List");
        page.addProperty("key", "Person");
        List<JsonObject> credited = new ArrayList<>();
        for (JsonObject item : state.items.values()) {
            for (JsonElement credit : State.array(item, "credits")) {
                if (State.string(person, "id").equals(State.string(credit.getAsJsonObject(), "personId"))
                        && allowed(item, maxRating)) {
                    credited.add(item);
                    break;
                }
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("id", "person-" + State.string(person, "id"));
        list.addProperty("title", State.string(person, "name"));
        list.addProperty("path", State.string(person, "path"));
        list.addProperty("size", credited.size());
        list.add("items", summaries(credited));
        list.add("paging", paging(1, credited.size(), credited.size(), null));
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "credits");
        entry.addProperty("type", "ListEntry");
        entry.addProperty("template", "P1");
        entry.addProperty("title", State.string(person, "name"));
        entry.add("list", list);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        page.add("entries", entries);
        return page;
    }

    // ---------------------------------------------------------------- items

    /** The item as an ItemSummary: detail-only and server-only fields left out, images filled in. */
    JsonObject summary(JsonObject item) {
        JsonObject summary = new JsonObject();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (!field.getKey().startsWith("_") && !DETAIL_ONLY.contains(field.getKey())) {
                summary.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        if (!summary.has("images")) {
            JsonObject images = new JsonObject();
            for (String type : IMAGE_TYPES) {
                images.addProperty(type, media.imageUrl(State.string(item, "id"), type));
            }
            summary.add("images", images);
        }
        if (!summary.has("offers")) {
            summary.add("offers", offers(item));
        }
        return summary;
    }

    JsonArray summaries(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(summary(item));
        }
        return array;
    }

    /** The item as an ItemDetail, with its seasons, episodes, show or season expanded. */
    JsonObject detail(JsonObject item, boolean expand, String selectSeason) {
        JsonObject detail = summary(item);
        copy(item, detail, "description", "credits", "customMetadata");
        String type = State.string(item, "type");
        String id = State.string(item, "id");
        if ("show".equals(type)) {
            List<JsonObject> seasons = children(id);
            detail.addProperty("availableSeasonCount", seasons.size());
            detail.add("seasons", plainList("seasons-" + id, "Seasons", seasons));
            if (expand && !seasons.isEmpty()) {
                JsonObject selected = seasons.get(0);
                for (JsonObject season : seasons) {
                    if (selectSeason != null && (selectSeason.equals(State.string(season, "id"))
                            || selectSeason.equals(State.string(season, "seasonNumber")))) {
                        selected = season;
                    }
                }
                detail.add("episodes", plainList("episodes-" + State.string(selected, "id"), State.string(selected, "title"),
                        children(State.string(selected, "id"))));
            }
        } else if ("season".equals(type)) {
            detail.add("episodes", plainList("episodes-" + id, State.string(item, "title"), children(id)));
            JsonObject show = state.items.get(State.string(item, "showId"));
            if (show != null) {
                JsonObject showDetail = detail(show, false, null);
                detail.add("show", showDetail);
            }
        } else if ("episode".equals(type)) {
            JsonObject season = state.items.get(State.string(item, "seasonId"));
            if (season != null) {
                JsonObject seasonDetail = summary(season);
                if (expand) {
                    // the episode's page lists the episodes of its season
                    seasonDetail.add("episodes", plainList("episodes-" + State.string(season, "id"), State.string(season, "title"),
                            children(State.string(season, "id"))));
                }
                JsonObject show = state.items.get(State.string(season, "showId"));
                if (show != null) {
                    seasonDetail.add("show", detail(show, false, null));
                }
                detail.add("season", seasonDetail);
            }
        }
        if (item.has("_trailers")) {
            List<JsonObject> trailers = new ArrayList<>();
            for (JsonElement trailerId : item.getAsJsonArray("_trailers")) {
                JsonObject trailer = state.items.get(trailerId.getAsString());
                if (trailer != null) {
                    trailers.add(trailer);
                }
            }
            detail.add("trailers", summaries(trailers));
        }
        return detail;
    }

    /** ItemDetail.offers: a stream and a download offer for movies and episodes, owned as the payment type says. */
    private JsonArray offers(JsonObject item) {
        JsonArray offers = new JsonArray();
        String type = State.string(item, "type");
        if (!"movie".equals(type) && !"episode".equals(type)) {
            return offers;
        }
        JsonObject fields = item.has("customFields") ? item.getAsJsonObject("customFields") : new JsonObject();
        String payment = State.string(fields, "OttPaymentType");
        String ownership = "FREE".equals(payment) ? "Free" : "PPV".equals(payment) || "TVOD".equals(payment) ? "Rent" : "None";
        for (String delivery : new String[] {"Stream", "Download"}) {
            JsonObject offer = new JsonObject();
            offer.addProperty("deliveryType", delivery);
            offer.addProperty("ownership", ownership);
            offers.add(offer);
        }
        return offers;
    }

    /** Seasons of a show or episodes of a season, in number order. */
    List<JsonObject> children(String parentId) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject candidate : state.items.values()) {
            if (parentId.equals(State.string(candidate, "showId")) && "season".equals(State.string(candidate, "type"))
                    || parentId.equals(State.string(candidate, "seasonId")) && "episode".equals(State.string(candidate, "type"))) {
                children.add(candidate);
            }
        }
        children.sort(Comparator.comparingInt(c -> number(c, "season".equals(State.string(c, "type")) ? "seasonNumber" : "episodeNumber")));
        return children;
    }

    private static int number(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private JsonObject plainList(String id, String title, List<JsonObject> items) {
        JsonObject list = new JsonObject();
        list.addProperty("id", id);
        list.addProperty("title", title);
        list.addProperty("path", "");
        list.addProperty("size", items.size());
        list.add("items", summaries(items));
        list.add("paging", paging(1, Math.max(items.size(), 1), items.size(), null));
        return list;
    }

    private void items(Http http, String[] p) {
        if (p.length < 2) {
            throw fail(404, ERR_NOT_FOUND, "item id required");
        }
        JsonObject item = Boolean.parseBoolean(http.query("use_custom_id")) ? state.item(p[1]) : state.items.get(p[1]);
        if (item == null) {
            item = state.item(p[1]);
        }
        if (item == null) {
            throw fail(404, ERR_NOT_FOUND, "No item " + p[1]);
        }
        String maxRating = http.query("max_rating");
        int page = http.queryInt("page", 1);
        int pageSize = http.queryInt("page_size", 24);
        if (p.length == 2) {
            http.sendJson(200, detail(item, "all".equalsIgnoreCase(http.query("expand")) || "children".equalsIgnoreCase(http.query("expand")),
                    http.query("select_season")));
            return;
        }
        switch (p[2]) {
            case "children": {
                List<JsonObject> children = filterRating(children(State.string(item, "id")), maxRating);
                if ("desc".equalsIgnoreCase(http.query("order"))) {
                    Collections.reverse(children);
                }
                http.sendJson(200, pagedList("children-" + p[1], State.string(item, "title"), "", children, page, pageSize,
                        "/items/" + p[1] + "/children", null));
                return;
            }
            case "related":
                http.sendJson(200, related(item, page, pageSize, maxRating));
                return;
            case "next":
                http.sendJson(200, next(item, null, null));
                return;
            case "videos":
                http.sendJson(200, videos(http, item, false, null, null));
                return;
            default:
                throw fail(404, ERR_NOT_FOUND, "No such item resource " + p[2]);
        }
    }

    private JsonObject related(JsonObject item, int page, int pageSize, String maxRating) {
        List<JsonObject> related = new ArrayList<>();
        List<String> genres = strings(item.get("genres"));
        String type = State.string(item, "type");
        for (JsonObject candidate : state.items.values()) {
            if (candidate == item || !type.equals(State.string(candidate, "type")) || !allowed(candidate, maxRating)) {
                continue;
            }
            for (String genre : strings(candidate.get("genres"))) {
                if (genres.contains(genre)) {
                    related.add(candidate);
                    break;
                }
            }
        }
        return pagedList("related-" + State.string(item, "id"), "More Like This", "", related, page, pageSize,
                "/items/" + State.string(item, "id") + "/related", null);
    }

    private static List<String> strings(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement value : element.getAsJsonArray()) {
                values.add(value.getAsString());
            }
        }
        return values;
    }

    /**
     * The item after this one: for an episode the next episode of the season, else first of the next
     * season; for a show the profile's last watched episode of the show if not fully watched (with its
     * resume position), else the episode after it, else its first episode (with its season, as the app
     * asks it with expand=parent and reads the season).
     */
    JsonObject next(JsonObject item, State.Account account, String profileId) {
        JsonObject next = new JsonObject();
        if ("episode".equals(State.string(item, "type"))) {
            JsonObject following = following(item);
            if (following != null) {
                next.add("next", summary(following));
                next.addProperty("suggestionType", "sequential");
            }
        } else if ("show".equals(State.string(item, "type"))) {
            JsonObject last = null;
            if (account != null) {
                // the watched map keeps the most recently watched last
                for (String customId : account.watched(profileId).keySet()) {
                    JsonObject watched = state.item(customId);
                    if (State.string(item, "id").equals(State.string(watched, "showId"))) {
                        last = watched;
                    }
                }
            }
            JsonObject following = last == null ? null : !isTrue(account.watched(profileId).get(State.string(last, "customId")),
                    "isFullyWatched") ? last : following(last);
            List<JsonObject> seasons = children(State.string(item, "id"));
            List<JsonObject> firstEpisodes = seasons.isEmpty() ? new ArrayList<>() : children(State.string(seasons.get(0), "id"));
            if (following == null && !firstEpisodes.isEmpty()) {
                following = firstEpisodes.get(0);
            }
            if (following != null) {
                next.add("next", detail(following, false, null));
                next.addProperty("suggestionType", "sequential");
            }
        }
        if (!next.has("next")) {
            next.addProperty("suggestionType", "none");
        }
        if (account != null && next.has("next")) {
            JsonObject watched = account.watched(profileId).get(State.string(next.getAsJsonObject("next"), "customId"));
            if (watched != null) {
                next.addProperty("resumePosition", watched.get("position").getAsInt());
            }
        }
        return next;
    }

    /** The episode after this one: next of the season, else first of the next season, else null. */
    private JsonObject following(JsonObject episode) {
        JsonObject season = state.items.get(State.string(episode, "seasonId"));
        List<JsonObject> episodes = children(State.string(episode, "seasonId"));
        int index = episodes.indexOf(episode);
        JsonObject following = null;
        if (index >= 0 && index + 1 < episodes.size()) {
            following = episodes.get(index + 1);
        } else if (season != null) {
            List<JsonObject> seasons = children(State.string(season, "showId"));
            int seasonIndex = seasons.indexOf(season);
            if (seasonIndex >= 0 && seasonIndex + 1 < seasons.size()) {
                List<JsonObject> nextEpisodes = children(State.string(seasons.get(seasonIndex + 1), "id"));
                following = nextEpisodes.isEmpty() ? null : nextEpisodes.get(0);
            }
        }
        return following;
    }

    // ---------------------------------------------------------------- lists

    private void lists(Http http, String[] p) {
        String maxRating = http.query("max_rating");
        String order = http.query("order");
        String orderBy = http.query("order_by");
        String itemType = http.query("item_type");
        if (p.length == 1) {
            int pageSize = http.queryInt("page_size", 12);
            JsonArray result = new JsonArray();
            for (String id : http.queryCsv("ids")) {
                JsonObject list = state.lists.get(id);
                if (list != null) {
                    result.add(itemList(list, pageSize, 1, maxRating, order, orderBy, null, itemType));
                }
            }
            http.sendJson(200, result);
            return;
        }
        JsonObject list = state.lists.get(p[1]);
        if (list == null && "ContinueWatching".equals(p[1])) {
            deviceContinueWatching(http, maxRating);
            return;
        }
        if (list == null) {
            throw fail(404, ERR_NOT_FOUND, "No list " + p[1]);
        }
        boolean entitledOnly = Boolean.parseBoolean(http.query("filterByEntitlements"));
        JsonObject result = itemList(list, entitledOnly ? Integer.MAX_VALUE : http.queryInt("page_size", 24),
                entitledOnly ? 1 : http.queryInt("page", 1), maxRating, order, orderBy, http.query("param"), itemType);
        if (entitledOnly) {
            // only the items the account may play: free ones, or all when it holds the products
            List<JsonObject> entitled = new ArrayList<>();
            for (JsonElement summary : result.getAsJsonArray("items")) {
                JsonObject item = state.items.get(State.string(summary.getAsJsonObject(), "id"));
                if (State.isFree(item) || state.isPaid()) {
                    entitled.add(item);
                }
            }
            result = pagedList(State.string(list, "id"), State.string(list, "title"), State.string(list, "path"), entitled,
                    http.queryInt("page", 1), http.queryInt("page_size", 24), "/lists/" + State.string(list, "id"),
                    "filterByEntitlements=true&");
            copy(list, result, "tagline", "customFields", "itemTypes", "themes");
        }
        http.sendJson(200, result);
    }

    /**
     * A catalogue list, filtered, sorted and paged. A list holds "itemIds", or a "filter" on
     * item fields (type, genres); a list with "param" selects items whose field of that name
     * holds the requested value (e.g. a genre list with param "drama").
     */
    JsonObject itemList(JsonObject list, int pageSize, int page, String maxRating, String order, String orderBy,
                        String param, String itemType) {
        List<JsonObject> items = new ArrayList<>();
        if (list.has("itemIds")) {
            for (JsonElement id : list.getAsJsonArray("itemIds")) {
                JsonObject item = state.items.get(id.getAsString());
                if (item != null) {
                    items.add(item);
                }
            }
        } else {
            JsonObject filter = list.has("filter") ? list.getAsJsonObject("filter") : new JsonObject();
            String paramField = State.string(list, "paramField");
            for (JsonObject item : state.items.values()) {
                if (matches(item, filter) && (paramField == null || param == null
                        || strings(item.get(paramField)).stream().anyMatch(v -> v.equalsIgnoreCase(param))
                        || item.has(paramField) && item.get(paramField).isJsonPrimitive()
                        && param.equalsIgnoreCase(item.get(paramField).getAsString()))) {
                    items.add(item);
                }
            }
        }
        if (itemType != null && !itemType.isEmpty()) {
            items.removeIf(item -> !itemType.equalsIgnoreCase(State.string(item, "type")));
        }
        items = filterRating(items, maxRating);
        sort(items, orderBy, order);
        String path = State.string(list, "path");
        String query = (param != null ? "param=" + Http.encode(param) + "&" : "");
        JsonObject result = pagedList(State.string(list, "id"), State.string(list, "title"), path, items, page, pageSize,
                "/lists/" + State.string(list, "id"), query);
        copy(list, result, "tagline", "customFields", "itemTypes", "themes");
        if (param != null) {
            result.addProperty("parameter", (State.string(list, "paramField") == null ? "param" : State.string(list, "paramField")) + ":" + param);
        }
        return result;
    }

    private static boolean matches(JsonObject item, JsonObject filter) {
        for (Map.Entry<String, JsonElement> condition : filter.entrySet()) {
            JsonElement value = item.get(condition.getKey());
            String wanted = condition.getValue().getAsString();
            if (value == null) {
                return false;
            }
            if (value.isJsonArray()) {
                if (!strings(value).contains(wanted)) {
                    return false;
                }
            } else if (!wanted.equals(value.getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static void sort(List<JsonObject> items, String orderBy, String order) {
        Comparator<JsonObject> comparator = null;
        if ("a-z".equalsIgnoreCase(orderBy) || "title".equalsIgnoreCase(orderBy)) {
            comparator = Comparator.comparing(i -> State.string(i, "title").toLowerCase(Locale.ROOT));
        } else if ("release-year".equalsIgnoreCase(orderBy)) {
            comparator = Comparator.comparingInt(i -> number(i, "releaseYear"));
        } else if ("date-added".equalsIgnoreCase(orderBy)) {
            comparator = Comparator.comparing(i -> String.valueOf(State.string(i, "_added")));
        }
        if (comparator != null) {
            items.sort(comparator);
        }
        if ("desc".equalsIgnoreCase(order)) {
            Collections.reverse(items);
        }
    }

    /**
     * Rating filter: items whose classification level is above the level of max_rating are
     * left out (levels come from the catalogue's classification table).
     */
    private List<JsonObject> filterRating(List<JsonObject> items, String maxRating) {
        List<JsonObject> allowed = new ArrayList<>();
        for (JsonObject item : items) {
            if (allowed(item, maxRating)) {
                allowed.add(item);
            }
        }
        return allowed;
    }

    private boolean allowed(JsonObject item, String maxRating) {
        if (maxRating == null || maxRating.isEmpty()) {
            return true;
        }
        return level(classificationCode(item)) <= level(maxRating);
    }

    private static String classificationCode(JsonObject item) {
        JsonElement classification = item.get("classification");
        return classification != null && classification.isJsonObject() ? State.string(classification.getAsJsonObject(), "code") : null;
    }

    private int level(String code) {
        if (code == null) {
            return 0;
        }
        for (JsonElement element : State.array(state.catalogue, "classifications")) {
            if (code.equals(State.string(element.getAsJsonObject(), "code"))) {
                return element.getAsJsonObject().get("level").getAsInt();
            }
        }
        return 0;
    }

    JsonObject pagedList(String id, String title, String path, List<JsonObject> items, int page, int pageSize,
                         String nextPath, String query) {
        if (page < 1 || pageSize < 1) {
            throw fail(400, ERR_NOT_FOUND, "page and page_size must be positive");
        }
        int from = Math.min(items.size(), (page - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonObject list = new JsonObject();
        list.addProperty("id", id);
        list.addProperty("title", title);
        list.addProperty("path", path == null ? "" : path);
        list.addProperty("size", items.size());
        list.add("items", summaries(items.subList(from, to)));
        String next = to < items.size() ? nextPath + "?" + (query == null ? "" : query) + "page=" + (page + 1) + "&page_size=" + pageSize : null;
        list.add("paging", paging(page, pageSize, items.size(), next));
        return list;
    }

    private static JsonObject paging(int page, int size, int total, String next) {
        JsonObject paging = new JsonObject();
        paging.addProperty("page", page);
        paging.addProperty("size", size);
        paging.addProperty("total", total);
        paging.addProperty("next", next);
        paging.addProperty("previous", (String) null);
        return paging;
    }

    private JsonObject plan(String id) {
        for (JsonElement element : State.array(state.catalogue, "plans")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        throw fail(404, ERR_NOT_FOUND, "No plan " + id);
    }

    // ---------------------------------------------------------------- schedules and search

    /**
     * Each channel loops its "_schedule" (program item ids) from midnight UTC of the first
     * catalogue day; answers the programs overlapping [date+hour, +duration hours), an empty list
     * for an asked channel without any, so the lists stay in the order of the asked channels.
     */
    private JsonArray schedules(Http http) {
        String date = http.query("date");
        long dayStart;
        try {
            dayStart = date == null ? System.currentTimeMillis() / DAY * DAY
                    : java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw fail(400, ERR_NOT_FOUND, "date must be yyyy-MM-dd");
        }
        long from = dayStart + http.queryInt("hour", 0) * 3600_000L;
        long to = from + http.queryInt("duration", 24) * 3600_000L;
        boolean intersect = http.query("intersect") == null || Boolean.parseBoolean(http.query("intersect"));
        JsonArray result = new JsonArray();
        for (String channelId : http.queryCsv("channels")) {
            JsonObject channel = state.items.get(channelId);
            JsonArray schedules = new JsonArray();
            for (JsonObject slot : slots(channel, from, to)) {
                long start = slot.get("_start").getAsLong();
                long end = slot.get("_end").getAsLong();
                if (!intersect && (start < from || end > to)) {
                    continue;
                }
                schedules.add(scheduleEntry(channelId, slot, start, end));
            }
            JsonObject list = new JsonObject();
            list.addProperty("channelId", channelId);
            list.addProperty("startDate", State.isoDate(from));
            list.addProperty("endDate", State.isoDate(to));
            list.add("schedules", schedules);
            result.add(list);
        }
        return result;
    }

    /** Program slots of a channel overlapping [from, to); each holds the program and _start/_end. */
    List<JsonObject> slots(JsonObject channel, long from, long to) {
        JsonArray programIds = State.array(channel, "_schedule");
        List<JsonObject> programs = new ArrayList<>();
        long loop = 0;
        for (JsonElement id : programIds) {
            JsonObject program = state.items.get(id.getAsString());
            if (program != null) {
                programs.add(program);
                loop += number(program, "duration") * 1000L;
            }
        }
        List<JsonObject> slots = new ArrayList<>();
        if (loop == 0) {
            return slots;
        }
        long start = from - Math.floorMod(from, loop);
        int index = 0;
        while (start < to) {
            JsonObject program = programs.get(index % programs.size());
            long end = start + number(program, "duration") * 1000L;
            if (end > from) {
                JsonObject slot = program.deepCopy();
                slot.addProperty("_start", start);
                slot.addProperty("_end", end);
                slots.add(slot);
            }
            start = end;
            index++;
        }
        return slots;
    }

    private JsonObject scheduleEntry(String channelId, JsonObject slot, long start, long end) {
        long now = System.currentTimeMillis();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", channelId + "-" + start);
        entry.addProperty("channelId", channelId);
        entry.addProperty("startDate", State.isoDate(start));
        entry.addProperty("endDate", State.isoDate(end));
        entry.addProperty("live", start <= now && now < end);
        entry.addProperty("repeat", false);
        entry.add("item", summary(slot));
        return entry;
    }

    /** Items and people whose title, name, description or credits contain every word of the term. */
    private JsonObject search(Http http) {
        String term = http.query("term");
        if (term == null || term.trim().isEmpty()) {
            throw fail(400, ERR_NOT_FOUND, "term is required");
        }
        String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
        int max = http.queryInt("max_results", 25);
        String maxRating = http.query("max_rating");
        List<String> include = http.queryCsv("include");
        List<JsonObject> movies = new ArrayList<>();
        List<JsonObject> tv = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject item : state.items.values()) {
            String type = State.string(item, "type");
            if (!Arrays.asList("movie", "show", "program", "channel").contains(type) || !allowed(item, maxRating)) {
                continue;
            }
            StringBuilder text = new StringBuilder(State.string(item, "title")).append(' ')
                    .append(String.valueOf(State.string(item, "shortDescription"))).append(' ')
                    .append(String.valueOf(State.string(item, "description")));
            for (JsonElement credit : State.array(item, "credits")) {
                text.append(' ').append(State.string(credit.getAsJsonObject(), "name"));
            }
            for (String genre : strings(item.get("genres"))) {
                text.append(' ').append(genre);
            }
            if (containsAll(text.toString(), words)) {
                all.add(item);
                if ("movie".equals(type)) {
                    movies.add(item);
                } else {
                    tv.add(item);
                }
            }
        }
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject person : state.people.values()) {
            if (containsAll(State.string(person, "name"), words)) {
                people.add(person);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("term", term);
        if (include.isEmpty() || include.contains("movies")) {
            // SearchResults.movies and .tv are item lists
            result.add("movies", plainList("search-movies", "Movies", movies.subList(0, Math.min(max, movies.size()))));
        }
        if (include.isEmpty() || include.contains("tv")) {
            result.add("tv", plainList("search-tv", "TV", tv.subList(0, Math.min(max, tv.size()))));
        }
        if (include.isEmpty() || include.contains("people")) {
            JsonArray array = new JsonArray();
            for (JsonObject person : people.subList(0, Math.min(max, people.size()))) {
                array.add(person.deepCopy());
            }
            result.add("people", array);
        }
        if (include.isEmpty() || include.contains("items")) {
            result.add("items", summaries(all.subList(0, Math.min(max, all.size()))));
        }
        result.addProperty("total", all.size() + people.size());
        return result;
    }

    private static boolean containsAll(String text, String[] words) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- authorization

    private void authorization(Http http, String path, String method) {
        switch (path) {
            case "authorization":
                if ("DELETE".equals(method)) {
                    // tokens are self-contained; signing out drops them on the client
                    deviceProfile = null;
                    http.sendEmpty(204);
                    return;
                }
                requirePost(method);
                http.sendJson(200, passwordAuthorization(http.json()));
                return;
            case "authorization/sso":
                requirePost(method);
                http.sendJson(200, singleSignOn(http.json()));
                return;
            case "authorization/profile": {
                requirePost(method);
                State.Account account = accountAuth(http, "Catalog");
                http.sendJson(200, profileAuthorization(account, http.json()));
                return;
            }
            case "authorization/refresh": {
                requirePost(method);
                JsonObject claims = tokens.verify(State.string(http.json(), "token"));
                if (claims == null || !state.accounts.containsKey(State.string(claims, "aid"))) {
                    throw fail(401, ERR_TOKEN, "The token cannot be refreshed");
                }
                http.sendJson(200, tokens.refresh(claims));
                return;
            }
            case "authorization/device/code": {
                requirePost(method);
                JsonObject request = http.json();
                String code = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
                deviceCodes.put(code, request);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", code);
                answer.addProperty("expirationDate", State.isoDate(System.currentTimeMillis() + 15 * 60_000));
                http.sendJson(200, answer);
                return;
            }
            case "authorization/device": {
                requirePost(method);
                JsonObject request = http.json();
                JsonObject pending = deviceCodes.get(State.string(request, "code"));
                if (pending == null || !pending.has("_accountId")) {
                    throw fail(401, ERR_BAD_CREDENTIALS, "The code has not been authorized");
                }
                deviceCodes.remove(State.string(request, "code"));
                http.sendJson(200, issue(state.accounts.get(State.string(pending, "_accountId")), scopes(request)));
                return;
            }
            default:
                throw fail(404, ERR_NOT_FOUND, "No such endpoint: " + path);
        }
    }

    private static List<String> scopes(JsonObject request) {
        List<String> scopes = strings(request.get("scopes"));
        if (scopes.isEmpty()) {
            scopes.add("Catalog");
        }
        return scopes;
    }

    private JsonArray issue(State.Account account, List<String> scopes) {
        JsonArray answer = new JsonArray();
        for (String scope : scopes) {
            if (!Arrays.asList("Catalog", "Commerce", "Settings", "Playback").contains(scope)) {
                throw fail(400, ERR_SCOPE, "Unknown scope " + scope);
            }
            answer.add(tokens.issue(Tokens.USER_ACCOUNT, scope, account.id, null));
        }
        // Signing in also signs in the primary profile: the app reads the profile right after
        // with a UserProfile Catalog token.
        JsonObject primary = account.profiles.get(State.string(account.data, "primaryProfileId"));
        if (scopes.contains("Catalog") && primary != null) {
            answer.add(tokens.issue(Tokens.USER_PROFILE, "Catalog", account.id, State.string(primary, "id")));
        }
        return answer;
    }

    /** Password sign-in, or PIN for a Playback-only token. */
    private JsonArray passwordAuthorization(JsonObject request) {
        State.Account account = state.accountByEmail(State.string(request, "email"));
        List<String> scopes = scopes(request);
        String password = State.string(request, "password");
        String pin = State.string(request, "pin");
        if (account == null) {
            throw fail(401, ERR_WRONG_PASSWORD, "Incorrect email or password");
        }
        if (password == null && pin != null && scopes.equals(Collections.singletonList("Playback"))) {
            if (account.pin == null || !account.pin.equals(pin)) {
                throw fail(401, ERR_PIN, "Incorrect PIN");
            }
        } else if (password == null || !password.equals(account.password)) {
            throw fail(401, ERR_WRONG_PASSWORD, "Incorrect email or password");
        }
        return issue(account, scopes);
    }

    /** Sign-in with the OTT session id (token) the sign-in web form set, or e-mail and password. */
    private JsonArray singleSignOn(JsonObject request) {
        String token = State.string(request, "token");
        State.Account account = null;
        if (token != null) {
            String accountId = state.ottSessions.get(token);
            account = accountId == null ? null : state.accounts.get(accountId);
        } else if (State.string(request, "email") != null) {
            account = state.accountByEmail(State.string(request, "email"));
            if (account != null && !account.password.equals(State.string(request, "password"))) {
                account = null;
            }
        }
        if (account == null) {
            throw fail(401, ERR_BAD_CREDENTIALS, "The sign-in session is not valid");
        }
        return issue(account, scopes(request));
    }

    private JsonArray profileAuthorization(State.Account account, JsonObject request) {
        JsonObject profile = account.profiles.get(State.string(request, "profileId"));
        if (profile == null) {
            throw fail(404, ERR_NOT_FOUND, "No such profile");
        }
        if (isTrue(profile, "pinEnabled")) {
            String pin = State.string(request, "pin");
            if (account.pin == null || !account.pin.equals(pin)) {
                throw fail(400, ERR_PIN, "Incorrect PIN");
            }
        }
        JsonArray answer = new JsonArray();
        for (String scope : scopes(request)) {
            answer.add(tokens.issue(Tokens.USER_PROFILE, scope, account.id, State.string(profile, "id")));
        }
        return answer;
    }

    private static boolean isTrue(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private JsonObject claims(Http http) {
        String header = http.header("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            // no code: the app reads a 401 without one as "this scope's token is missing" (re-auth asked)
            JsonObject missing = new JsonObject();
            missing.addProperty("message", "Access token is missing");
            throw new Http.Reply(401, missing);
        }
        JsonObject claims = tokens.verify(header.substring("Bearer ".length()).trim());
        if (claims == null || Tokens.expired(claims)) {
            throw fail(401, ERR_TOKEN, "Access token is invalid or expired");
        }
        return claims;
    }

    private State.Account accountAuth(Http http, String scope) {
        JsonObject claims = claims(http);
        if (!scope.equals(State.string(claims, "sub"))) {
            throw fail(403, ERR_SCOPE, "Access token scope " + State.string(claims, "sub") + " cannot be used here");
        }
        State.Account account = state.accounts.get(State.string(claims, "aid"));
        if (account == null) {
            throw fail(401, ERR_TOKEN, "Account no longer exists");
        }
        return account;
    }

    /** The profile of a UserProfile Catalog token: [account, profile]. */
    private Object[] profileAuth(Http http) {
        JsonObject claims = claims(http);
        if (!Tokens.USER_PROFILE.equals(State.string(claims, "typ")) || !"Catalog".equals(State.string(claims, "sub"))) {
            throw fail(403, ERR_SCOPE, "A profile token is required");
        }
        State.Account account = state.accounts.get(State.string(claims, "aid"));
        JsonObject profile = account == null ? null : account.profiles.get(State.string(claims, "pid"));
        if (profile == null) {
            throw fail(401, ERR_TOKEN, "Profile no longer exists");
        }
        deviceProfile = new Object[]{account, profile};
        return deviceProfile;
    }

    // ---------------------------------------------------------------- account

    private JsonObject accountJson(State.Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("email", account.email);
        copy(account.data, json, "firstName", "lastName", "primaryProfileId", "segments", "minRatingPlaybackGuard", "ageGroup");
        StringBuilder code = new StringBuilder(String.valueOf(State.string(account.data, "subscriptionCode")));
        for (List<String> ids : state.products().values()) {
            for (String id : ids) {
                code.append(',').append(id);
            }
        }
        json.addProperty("subscriptionCode", code.toString());
        json.add("subscriptions", new JsonArray());
        json.add("entitlements", entitlements());
        json.addProperty("pinEnabled", account.pin != null);
        json.addProperty("purchaseEnabled", true);
        json.addProperty("marketingEnabled", isTrue(account.data, "marketingEnabled"));
        JsonArray profiles = new JsonArray();
        for (JsonObject profile : account.profiles.values()) {
            profiles.add(profileSummary(profile));
        }
        json.add("profiles", profiles);
        return json;
    }

    private JsonArray entitlements() {
        JsonArray entitlements = new JsonArray();
        for (Map.Entry<String, List<String>> group : state.products().entrySet()) {
            for (String id : group.getValue()) {
                JsonObject entitlement = new JsonObject();
                entitlement.addProperty("itemId", id);
                entitlement.addProperty("ownership", "Own");
                JsonArray scopes = new JsonArray();
                scopes.add(group.getKey());
                entitlement.add("scopes", scopes);
                entitlements.add(entitlement);
            }
        }
        return entitlements;
    }

    private static JsonObject profileSummary(JsonObject profile) {
        JsonObject summary = new JsonObject();
        for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
            if (!field.getKey().startsWith("_")) {
                summary.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return summary;
    }

    private JsonObject profileDetail(State.Account account, JsonObject profile) {
        String profileId = State.string(profile, "id");
        JsonObject detail = profileSummary(profile);
        JsonObject watched = new JsonObject();
        account.watched(profileId).forEach((customId, value) -> watched.add(customId, value.deepCopy()));
        JsonObject rated = new JsonObject();
        account.ratings(profileId).forEach(rated::addProperty);
        JsonObject bookmarked = new JsonObject();
        account.bookmarks(profileId).forEach(bookmarked::addProperty);
        detail.add("watched", watched);
        detail.add("rated", rated);
        detail.add("bookmarked", bookmarked);
        return detail;
    }

    private void account(Http http, String path, String method) {
        if (path.startsWith("account/profile/") || path.equals("account/profile")) {
            profile(http, path.substring("account/profile".length()), method);
            return;
        }
        if (path.startsWith("account/library/")) {
            State.Account account = accountAuth(http, "Catalog");
            library(http, account);
            return;
        }
        String[] p = path.split("/");
        String scope = path.startsWith("account/password") || path.equals("account/pin") ? "Settings"
                : path.contains("/billing/") ? ("GET".equals(method) && !path.endsWith("purchases") ? "Catalog" : "Commerce")
                : path.contains("videos-guarded") ? "Playback" : "Catalog";
        State.Account account = accountAuth(http, scope);
        if (p.length == 1) {
            http.sendJson(200, accountJson(account));
            return;
        }
        switch (p[1]) {
            case "password": {
                String password = State.string(http.json(), "password");
                if (password == null || password.length() < 6) {
                    throw fail(400, ERR_BAD_CREDENTIALS, "The password must have at least 6 characters");
                }
                account.password = password;
                http.sendEmpty(204);
                return;
            }
            case "pin":
                if (p.length == 3 && "verify".equals(p[2])) {
                    String pin = State.string(http.json(), "pin");
                    if (account.pin == null || !account.pin.equals(pin)) {
                        throw fail(400, ERR_PIN, "Incorrect PIN");
                    }
                    http.sendEmpty(204);
                    return;
                }
                String pin = State.string(http.json(), "pin");
                if (pin == null || !pin.matches("\\d{4}")) {
                    throw fail(400, ERR_PIN, "The PIN must have 4 digits");
                }
                account.pin = pin;
                http.sendEmpty(204);
                return;
            case "parental-lock": {
                JsonObject lock = new JsonObject();
                lock.addProperty("enabled", parentalLockOn(account));
                http.sendJson(200, lock);
                return;
            }
            case "profiles":
                profiles(http, account, p, method);
                return;
            case "devices":
                devices(http, account, p, method);
                return;
            case "items":
                if (p.length == 4 && ("videos".equals(p[3]) || "videos-guarded".equals(p[3]))) {
                    JsonObject item = state.item(p[2]);
                    if (item == null) {
                        throw fail(404, ERR_NOT_FOUND, "No item " + p[2]);
                    }
                    http.sendJson(200, videos(http, item, true, account, "videos-guarded".equals(p[3]) ? "guarded" : null));
                    return;
                }
                throw fail(404, ERR_NOT_FOUND, "No such endpoint: " + path);
            case "entitlements":
                http.sendJson(200, entitlements());
                return;
            case "nonce": {
                JsonObject nonce = new JsonObject();
                long expiry = System.currentTimeMillis() + 5 * 60_000;
                nonce.addProperty("value", tokens.ticket(account.id + ":" + expiry));
                nonce.addProperty("expirationDate", State.isoDate(expiry));
                http.sendJson(200, nonce);
                return;
            }
            case "request-email-verification":
                http.sendEmpty(204);
                return;
            case "billing":
                if ("GET".equals(method)) {
                    if (p.length >= 4) {
                        throw fail(404, ERR_NOT_FOUND, "No such " + p[2]);
                    }
                    http.sendJson(200, new JsonArray());
                    return;
                }
                throw fail(402, ERR_BILLING, "Purchases are not available: no payment provider");
            default:
                throw fail(404, ERR_NOT_FOUND, "No such endpoint: " + path);
        }
    }

    private void profiles(Http http, State.Account account, String[] p, String method) {
        if (p.length == 2) {
            if (!"POST".equals(method)) {
                JsonArray profiles = new JsonArray();
                account.profiles.values().forEach(profile -> profiles.add(profileSummary(profile)));
                http.sendJson(200, profiles);
                return;
            }
            JsonObject request = http.json();
            String name = State.string(request, "name");
            if (name == null || name.trim().isEmpty()) {
                throw fail(400, ERR_NOT_FOUND, "A profile needs a name");
            }
            int max = account.data.has("maxProfiles") ? account.data.get("maxProfiles").getAsInt() : 5;
            if (account.profiles.size() >= max) {
                throw fail(400, ERR_NOT_FOUND, "No more than " + max + " profiles");
            }
            JsonObject profile = new JsonObject();
            String id = state.nextId("p");
            profile.addProperty("id", id);
            profile.addProperty("name", name.trim());
            profile.addProperty("color", request.has("color") ? State.string(request, "color") : "#3d7bd9");
            profile.addProperty("pinEnabled", isTrue(request, "pinEnabled"));
            profile.addProperty("purchaseEnabled", isTrue(request, "purchaseEnabled"));
            profile.addProperty("marketingEnabled", isTrue(request, "marketingEnabled"));
            profile.add("segments", request.has("segments") ? request.get("segments") : new JsonArray());
            profile.addProperty("isActive", true);
            profile.addProperty("maxRatingContentFilter", State.string(request, "maxRatingContentFilter"));
            profile.addProperty("minRatingPlaybackGuard", State.string(request, "minRatingPlaybackGuard"));
            profile.addProperty("languageCode", State.string(request, "languageCode"));
            account.profiles.put(id, profile);
            http.sendJson(201, profileDetail(account, profile));
            return;
        }
        JsonObject profile = account.profiles.get(p[2]);
        if (profile == null) {
            throw fail(404, ERR_NOT_FOUND, "No such profile");
        }
        switch (method) {
            case "GET":
                http.sendJson(200, profileSummary(profile));
                return;
            case "PUT":
            case "PATCH": {
                JsonObject request = http.json();
                for (String key : new String[]{"name", "pinEnabled", "segments", "color", "purchaseEnabled",
                        "marketingEnabled", "maxRatingContentFilter", "minRatingPlaybackGuard", "languageCode"}) {
                    if (request.has(key)) {
                        profile.add(key, request.get(key).deepCopy());
                    }
                }
                http.sendEmpty(204);
                return;
            }
            case "DELETE":
                if (p[2].equals(State.string(account.data, "primaryProfileId"))) {
                    throw fail(400, ERR_NOT_FOUND, "The primary profile cannot be deleted");
                }
                account.profiles.remove(p[2]);
                account.bookmarks.remove(p[2]);
                account.watched.remove(p[2]);
                account.ratings.remove(p[2]);
                http.sendEmpty(204);
                return;
            default:
                throw fail(405, ERR_NOT_FOUND, "Method not allowed");
        }
    }

    private JsonObject devicesJson(State.Account account) {
        pruneDeregistrations(account);
        JsonObject json = new JsonObject();
        JsonArray devices = new JsonArray();
        account.devices.values().forEach(device -> devices.add(device.deepCopy()));
        json.add("devices", devices);
        json.addProperty("maxRegistered", account.maxDevices());
        JsonObject window = new JsonObject();
        window.addProperty("remaining", account.maxDeregistrations() - account.deregistrations.size());
        long end = account.deregistrations.isEmpty() ? System.currentTimeMillis() + DEREGISTRATION_WINDOW
                : account.deregistrations.get(0) + DEREGISTRATION_WINDOW;
        window.addProperty("endDate", State.isoDate(end));
        json.add("deregistrationWindow", window);
        return json;
    }

    private static void pruneDeregistrations(State.Account account) {
        long now = System.currentTimeMillis();
        account.deregistrations.removeIf(time -> time + DEREGISTRATION_WINDOW < now);
    }

    private void devices(Http http, State.Account account, String[] p, String method) {
        if (p.length == 2) {
            if ("POST".equals(method)) {
                http.sendJson(200, registerDevice(account, http.json()));
            } else {
                http.sendJson(200, devicesJson(account));
            }
            return;
        }
        if ("authorization".equals(p[2])) {
            JsonObject request = http.json();
            JsonObject pending = deviceCodes.get(State.string(request, "code"));
            if (pending == null) {
                throw fail(400, ERR_NOT_FOUND, "Unknown or expired code");
            }
            JsonObject device = registerDevice(account, pending);
            pending.addProperty("_accountId", account.id);
            http.sendJson(200, device);
            return;
        }
        JsonObject device = account.devices.get(p[2]);
        if (device == null) {
            throw fail(404, ERR_NOT_FOUND, "Device is not registered");
        }
        if (p.length == 4 && "name".equals(p[3])) {
            String name = http.query("name");
            if (name == null || name.isEmpty()) {
                throw fail(400, ERR_NOT_FOUND, "name is required");
            }
            device.addProperty("name", name);
            http.sendEmpty(204);
            return;
        }
        if ("DELETE".equals(method)) {
            pruneDeregistrations(account);
            if (account.deregistrations.size() >= account.maxDeregistrations()) {
                throw fail(400, ERR_DEREGISTRATION_LIMIT, "No deregistrations left in this period");
            }
            account.devices.remove(p[2]);
            account.deregistrations.add(System.currentTimeMillis());
            http.sendEmpty(204);
            return;
        }
        http.sendJson(200, device);
    }

    private JsonObject registerDevice(State.Account account, JsonObject request) {
        String id = State.string(request, "id");
        if (id == null || id.isEmpty()) {
            throw fail(400, ERR_NOT_FOUND, "A device needs an id");
        }
        JsonObject existing = account.devices.get(id);
        if (existing != null) {
            return existing;
        }
        if (account.maxDevices() >= 0 && account.devices.size() >= account.maxDevices()) {
            throw fail(400, ERR_DEVICE_LIMIT, "The maximum of " + account.maxDevices() + " devices is registered");
        }
        JsonObject device = new JsonObject();
        device.addProperty("id", id);
        device.addProperty("name", State.string(request, "name"));
        device.addProperty("type", State.string(request, "type"));
        device.addProperty("registrationDate", State.isoDate(System.currentTimeMillis()));
        account.devices.put(id, device);
        return device;
    }

    /**
     * Media files of an item: entitlement and the profile's playback rating guard are checked;
     * "guarded" requests come with a Playback token (the PIN was given) and skip the guard.
     */
    private JsonArray videos(Http http, JsonObject item, boolean signedIn, State.Account account, String guarded) {
        String type = State.string(item, "type");
        if (!Arrays.asList("movie", "episode", "program", "channel", "trailer").contains(type)) {
            throw fail(404, ERR_NO_FILES, "The item has no media files");
        }
        if (!signedIn && !State.isFree(item)) {
            throw fail(401, ERR_TOKEN, "Sign in to play this item");
        }
        if (signedIn && !state.isEntitled(item)) {
            throw fail(403, ERR_NOT_ENTITLED, "A subscription is needed to play this item");
        }
        if (signedIn && guarded == null && parentalLockOn(account)) {
            String guard = State.string(account.data, "minRatingPlaybackGuard");
            if (guard != null && level(classificationCode(item)) >= level(guard)) {
                throw fail(403, ERR_RATING_GUARD, "Enter the PIN to play this item");
            }
        }
        List<String> deliveries = http.queryCsv("delivery");
        if (deliveries.isEmpty()) {
            deliveries = Collections.singletonList("Stream");
        }
        JsonArray files = new JsonArray();
        String id = State.string(item, "id");
        for (String delivery : deliveries) {
            JsonObject file = new JsonObject();
            file.addProperty("name", State.string(item, "title"));
            file.addProperty("url", media.masterUrl(id));
            file.addProperty("format", "video/hls");
            file.addProperty("deliveryType", delivery);
            file.addProperty("resolution", http.query("resolution") == null ? "HD-1080" : http.query("resolution"));
            file.addProperty("width", 320);
            file.addProperty("height", 180);
            file.addProperty("drm", "AES-128");
            JsonArray subtitles = new JsonArray();
            for (String language : MediaFiles.SUBTITLE_LANGUAGES) {
                JsonObject subtitle = new JsonObject();
                subtitle.addProperty("language", language);
                subtitle.addProperty("url", media.subtitleUrl(id, language));
                subtitles.add(subtitle);
            }
            file.add("subtitles", subtitles);
            files.add(file);
        }
        return files;
    }

    // ---------------------------------------------------------------- profile (bookmarks, watched, ratings)

    private void profile(Http http, String sub, String method) {
        Object[] auth = profileAuth(http);
        State.Account account = (State.Account) auth[0];
        JsonObject profile = (JsonObject) auth[1];
        String profileId = State.string(profile, "id");
        String[] p = sub.isEmpty() ? new String[0] : sub.substring(1).split("/");
        if (p.length == 0) {
            http.sendJson(200, profileDetail(account, profile));
            return;
        }
        int page = http.queryInt("page", 1);
        int pageSize = http.queryInt("page_size", 24);
        String maxRating = http.query("max_rating");
        switch (p[0]) {
            case "bookmarks": {
                Map<String, String> bookmarks = account.bookmarks(profileId);
                if (p.length == 1) {
                    if ("DELETE".equals(method)) {
                        http.queryCsv("custom_ids").forEach(bookmarks::remove);
                        http.sendEmpty(204);
                    } else {
                        JsonObject map = new JsonObject();
                        bookmarks.forEach(map::addProperty);
                        http.sendJson(200, map);
                    }
                    return;
                }
                if ("list".equals(p[1])) {
                    List<JsonObject> items = new ArrayList<>();
                    List<String> ids = new ArrayList<>(bookmarks.keySet());
                    Collections.reverse(ids);
                    for (String customId : ids) {
                        JsonObject item = state.item(customId);
                        if (item != null && allowed(item, maxRating)) {
                            items.add(item);
                        }
                    }
                    String itemType = http.query("item_type");
                    if (itemType != null) {
                        items.removeIf(item -> !itemType.equalsIgnoreCase(State.string(item, "type")));
                    }
                    if ("asc".equalsIgnoreCase(http.query("order"))) {
                        Collections.reverse(items);
                    }
                    http.sendJson(200, pagedList("Bookmarks", "My List", "", items, page, pageSize, "/account/profile/bookmarks/list", null));
                    return;
                }
                String customId = p[1];
                if ("PUT".equals(method)) {
                    if (state.item(customId) == null) {
                        throw fail(404, ERR_NOT_FOUND, "No item " + customId);
                    }
                    bookmarks.putIfAbsent(customId, State.isoDate(System.currentTimeMillis()));
                } else if ("DELETE".equals(method)) {
                    bookmarks.remove(customId);
                    http.sendEmpty(204);
                    return;
                }
                if (!bookmarks.containsKey(customId)) {
                    throw fail(404, ERR_NOT_FOUND, "Not bookmarked");
                }
                JsonObject bookmark = new JsonObject();
                bookmark.addProperty("customId", customId);
                bookmark.addProperty("creationDate", bookmarks.get(customId));
                http.sendJson(200, bookmark);
                return;
            }
            case "continue-watching": {
                Map<String, JsonObject> watched = account.watched(profileId);
                if ("DELETE".equals(method)) {
                    for (String itemId : http.queryCsv("item_ids")) {
                        JsonObject item = state.item(itemId);
                        watched.remove(item == null ? itemId : State.string(item, "customId"));
                    }
                    http.sendEmpty(204);
                    return;
                }
                http.sendJson(200, pagedList("ContinueWatching", "Continue Watching", "", continueWatching(account, profileId, maxRating),
                        page, pageSize, "/account/profile/continue-watching/list", null));
                return;
            }
            case "ratings": {
                Map<String, Integer> ratings = account.ratings(profileId);
                if (p.length == 1) {
                    JsonObject map = new JsonObject();
                    ratings.forEach(map::addProperty);
                    http.sendJson(200, map);
                    return;
                }
                if ("list".equals(p[1])) {
                    List<JsonObject> items = new ArrayList<>();
                    for (String itemId : ratings.keySet()) {
                        JsonObject item = state.item(itemId);
                        if (item != null && allowed(item, maxRating)) {
                            items.add(item);
                        }
                    }
                    http.sendJson(200, pagedList("Ratings", "Rated", "", items, page, pageSize, "/account/profile/ratings/list", null));
                    return;
                }
                String itemId = p[1];
                if ("PUT".equals(method)) {
                    int rating = http.queryInt("rating", -1);
                    if (rating < 0 || rating > 10) {
                        throw fail(400, ERR_NOT_FOUND, "rating must be 0 to 10");
                    }
                    if (state.item(itemId) == null) {
                        throw fail(404, ERR_NOT_FOUND, "No item " + itemId);
                    }
                    ratings.put(itemId, rating);
                }
                if (!ratings.containsKey(itemId)) {
                    throw fail(404, ERR_NOT_FOUND, "Not rated");
                }
                JsonObject rating = new JsonObject();
                rating.addProperty("itemId", itemId);
                rating.addProperty("rating", ratings.get(itemId));
                http.sendJson(200, rating);
                return;
            }
            case "watched":
                watched(http, account, profileId, p, method, page, pageSize, maxRating);
                return;
            case "items":
                if (p.length == 3 && "next".equals(p[2])) {
                    JsonObject item = state.item(p[1]);
                    if (item == null) {
                        throw fail(404, ERR_NOT_FOUND, "No item " + p[1]);
                    }
                    http.sendJson(200, next(item, account, profileId));
                    return;
                }
                throw fail(404, ERR_NOT_FOUND, "No such endpoint");
            default:
                throw fail(404, ERR_NOT_FOUND, "No such endpoint: account/profile" + sub);
        }
    }

    /** Items started but not finished, latest first; episodes stand for their show. */
    private List<JsonObject> continueWatching(State.Account account, String profileId, String maxRating) {
        List<Map.Entry<String, JsonObject>> entries = new ArrayList<>(account.watched(profileId).entrySet());
        entries.sort(Comparator.comparing((Map.Entry<String, JsonObject> e) -> State.string(e.getValue(), "lastWatchedDate")).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : entries) {
            if (isTrue(entry.getValue(), "isFullyWatched")) {
                continue;
            }
            JsonObject item = state.item(entry.getKey());
            if (item != null && allowed(item, maxRating) && !items.contains(item)) {
                items.add(item);
            }
        }
        return items;
    }

    private void watched(Http http, State.Account account, String profileId, String[] p, String method,
                         int page, int pageSize, String maxRating) {
        Map<String, JsonObject> watched = account.watched(profileId);
        if (p.length == 1) {
            switch (method) {
                case "PUT":
                    for (JsonElement entry : State.array(http.json(), "watchedStatus")) {
                        JsonObject status = entry.getAsJsonObject();
                        setWatched(watched, State.string(status, "customId"), status.get("position").getAsInt());
                    }
                    http.sendEmpty(204);
                    return;
                case "DELETE":
                    http.queryCsv("custom_ids").forEach(watched::remove);
                    http.sendEmpty(204);
                    return;
                default:
                    JsonObject map = new JsonObject();
                    watched.forEach((customId, value) -> map.add(customId, value.deepCopy()));
                    http.sendJson(200, map);
                    return;
            }
        }
        if ("list".equals(p[1])) {
            String completed = http.query("completed");
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<String, JsonObject> entry : watched.entrySet()) {
                if (completed != null && Boolean.parseBoolean(completed) != isTrue(entry.getValue(), "isFullyWatched")) {
                    continue;
                }
                JsonObject item = state.item(entry.getKey());
                if (item != null && allowed(item, maxRating)) {
                    items.add(item);
                }
            }
            Collections.reverse(items);
            http.sendJson(200, pagedList("Watched", "Watched", "", items, page, pageSize, "/account/profile/watched/list", null));
            return;
        }
        String customId = p[1];
        if ("PUT".equals(method)) {
            int position = http.queryInt("position", -1);
            if (position < 0) {
                throw fail(400, ERR_NOT_FOUND, "position is required");
            }
            setWatched(watched, customId, position);
        }
        JsonObject value = watched.get(customId);
        if (value == null) {
            throw fail(404, ERR_NOT_FOUND, "Not watched");
        }
        http.sendJson(200, value);
    }

    void setWatched(Map<String, JsonObject> watched, String customId, int position) {
        JsonObject item = state.item(customId);
        if (item == null) {
            throw fail(404, ERR_NOT_FOUND, "No item " + customId);
        }
        String now = State.isoDate(System.currentTimeMillis());
        JsonObject value = watched.remove(customId);
        if (value == null) {
            value = new JsonObject();
            value.addProperty("customId", customId);
            value.addProperty("firstWatchedDate", now);
        }
        int duration = number(item, "duration");
        value.addProperty("position", position);
        value.addProperty("isFullyWatched", duration > 0 && position >= duration * 95 / 100);
        value.addProperty("lastWatchedDate", now);
        // re-inserted so that the map keeps the most recently watched last
        watched.put(customId, value);
    }

    // ---------------------------------------------------------------- pccw

    private void pccw(Http http, String path, String method) {
        String[] p = path.split("/");
        if (path.startsWith("pccw/profile/config/")) {
            Object[] auth = profileAuth(http);
            State.Account account = (State.Account) auth[0];
            String profileId = State.string((JsonObject) auth[1], "id");
            String key = p[3];
            if (!"show-scores".equals(key) && !"auto-play-next".equals(key)) {
                throw fail(404, ERR_NOT_FOUND, "No such setting " + key);
            }
            Map<String, Boolean> config = account.profileConfig(profileId);
            if ("PUT".equals(method)) {
                JsonObject request = http.json();
                if (!request.has("enabled")) {
                    throw fail(400, ERR_NOT_FOUND, "enabled is required");
                }
                config.put(key, request.get("enabled").getAsBoolean());
                http.sendEmpty(204);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("enabled", config.getOrDefault(key, "auto-play-next".equals(key)));
            http.sendJson(200, answer);
            return;
        }
        if (p.length == 4 && "rails".equals(p[1]) && "list".equals(p[3])) {
            JsonObject list = state.lists.get(p[2]);
            if (list == null) {
                throw fail(404, ERR_NOT_FOUND, "No rail " + p[2]);
            }
            JsonObject result = itemList(list, http.queryInt("page_size", 24), http.queryInt("page", 1), http.query("max_rating"),
                    null, null, null, http.query("item_type"));
            String league = http.query("leagueId");
            String season = http.query("seasonId");
            if (league != null || season != null) {
                JsonArray kept = new JsonArray();
                for (JsonElement element : result.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject();
                    if ((league == null || league.equals(State.customField(item, "LeagueId")))
                            && (season == null || season.equals(State.customField(item, "SeasonId")))) {
                        kept.add(item);
                    }
                }
                result.add("items", kept);
                result.addProperty("size", kept.size());
            }
            http.sendJson(200, result);
            return;
        }
        if (p.length == 4 && "soccer".equals(p[1]) && "status".equals(p[3])) {
            http.sendJson(200, soccerStatus(p[2]));
            return;
        }
        if (path.startsWith("pccw/subscriptions/offers")) {
            if (!path.endsWith("/anon")) {
                accountAuth(http, "Catalog");
            }
            JsonObject offers = new JsonObject();
            offers.addProperty("contentId", http.query("content_id"));
            offers.addProperty("contentType", http.query("content_type"));
            JsonArray plans = new JsonArray();
            for (JsonElement plan : State.array(state.catalogue, "plans")) {
                plans.add(plan.deepCopy());
            }
            offers.add("offers", plans);
            http.sendJson(200, offers);
            return;
        }
        if (path.startsWith("pccw/subscriptions/orders")) {
            throw fail(402, ERR_BILLING, "Orders are not available: no payment provider");
        }
        throw fail(404, ERR_NOT_FOUND, "No such endpoint: " + path);
    }

    /**
     * Match status of the program with this FixtureId: kick-off is "_kickOffMinutes" after the
     * server started, a match lasts 90 minutes plus a 15 minute break, and the score counts the
     * "_goals" ({"team": "home"|"away", "minute": n}) up to the current match minute.
     */
    private JsonObject soccerStatus(String fixtureId) {
        JsonObject program = null;
        for (JsonObject item : state.items.values()) {
            if (fixtureId.equals(State.customField(item, "FixtureId"))) {
                program = item;
            }
        }
        if (program == null) {
            throw fail(404, ERR_NOT_FOUND, "No fixture " + fixtureId);
        }
        long kickOff = startedAt + number(program, "_kickOffMinutes") * 60_000L;
        long elapsed = (System.currentTimeMillis() - kickOff) / 60_000;
        int minute;
        String status;
        if (elapsed < 0) {
            minute = 0;
            status = "PreMatch";
        } else if (elapsed < 45) {
            minute = (int) elapsed + 1;
            status = "FirstHalf";
        } else if (elapsed < 60) {
            minute = 45;
            status = "HalfTime";
        } else if (elapsed < 105) {
            minute = (int) elapsed - 14;
            status = "SecondHalf";
        } else {
            minute = 90;
            status = "FullTime";
        }
        int home = 0;
        int away = 0;
        for (JsonElement goal : State.array(program, "_goals")) {
            JsonObject g = goal.getAsJsonObject();
            if (g.get("minute").getAsInt() <= minute && !"PreMatch".equals(status)) {
                if ("home".equals(State.string(g, "team"))) {
                    home++;
                } else {
                    away++;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("fixtureId", fixtureId);
        answer.addProperty("matchStatusExtId", status);
        answer.addProperty("matchTime", String.valueOf(minute));
        answer.addProperty("complete", "FullTime".equals(status));
        answer.addProperty("homeTeamFullTimeScore", String.valueOf(home));
        answer.addProperty("awayTeamFullTimeScore", String.valueOf(away));
        answer.addProperty("homeTeamExtraPeriodScore", (String) null);
        answer.addProperty("awayTeamExtraPeriodScore", (String) null);
        answer.addProperty("homeTeamPenaltyScore", (String) null);
        answer.addProperty("awayTeamPenaltyScore", (String) null);
        return answer;
    }

    /** Items the account may play now (free or held), paged. */
    private void library(Http http, State.Account account) {
        List<JsonObject> items = new ArrayList<>();
        String itemType = http.query("item_type");
        for (JsonObject item : state.items.values()) {
            String type = State.string(item, "type");
            if (Arrays.asList("movie", "show", "channel").contains(type) && !State.isFree(item) && state.isEntitled(item)
                    && (itemType == null || itemType.equalsIgnoreCase(type))) {
                items.add(item);
            }
        }
        http.sendJson(200, pagedList("Library", "My Library", "", items, http.queryInt("page", 1),
                http.queryInt("page_size", 24), "/account/library/list", null));
    }

    /** [account, profile] of the profile signed in on this device, as its last profile call showed; null when signed out. */
    private Object[] deviceProfile;

    /** The watched entries of the account's profile signed in on this device (else its primary profile), which its OTT bookmarks are. */
    Map<String, JsonObject> ottWatched(State.Account account) {
        return account.watched(deviceProfile != null && deviceProfile[0] == account
                ? State.string((JsonObject) deviceProfile[1], "id") : State.string(account.data, "primaryProfileId"));
    }

    /**
     * The user list ContinueWatching asked for as a content list (lists/ContinueWatching, which carries no
     * token; a signed-in app names its account's subscription): the items of the profile signed in on this
     * device; empty for an anonymous app or when nobody is signed in, who have watched nothing.
     */
    private void deviceContinueWatching(Http http, String maxRating) {
        List<JsonObject> items = deviceProfile == null || http.query("sub") == null ? new ArrayList<>()
                : continueWatching((State.Account) deviceProfile[0], State.string((JsonObject) deviceProfile[1], "id"), maxRating);
        http.sendJson(200, pagedList("ContinueWatching", "Continue Watching", "", items, http.queryInt("page", 1),
                http.queryInt("page_size", 24), "/lists/ContinueWatching", null));
    }

    /**
     * The account's parental lock: on when it has a PIN, unless its entry (or the tests' switch,
     * LocalServer.setParentalLock) sets it; the playback guard asks the PIN only while it is on.
     */
    static boolean parentalLockOn(State.Account account) {
        String set = System.getProperty("localserver.parentallock");
        return set != null ? Boolean.parseBoolean(set)
                : account.pin != null && !account.data.has("parentalLock") || isTrue(account.data, "parentalLock");
    }
}
