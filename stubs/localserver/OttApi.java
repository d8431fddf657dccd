// Stand-in for the OTT servers of com.obmemex.nowtv.nmaf: the OTT api (prefix ottapi/: session,
// subscription mask, checkout of stream URLs, bookmarks, ...), the OTT id web forms (ottidform/:
// sign-in landing page that sets the OTTSESSIONID cookie, logout, password forms), the web TV api
// (webtvapi/), the account web pages with the web checkout, and the player's overlay pages
// (accountweb/, overlay pages under accountweb/overlay/).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OttApi {

    private static final String COOKIE = "OTTSESSIONID";

    private final State state;
    private final MediaFiles media;
    private final Tokens tokens;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    /** Match alert settings per account: notifications on/off and favourite teams. */
    private final Map<String, Boolean> matchAlerts = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> favouriteTeams = new HashMap<>();
    /** Live chat messages per chat module. */
    private final Map<String, List<String>> chats = new LinkedHashMap<>();

    private final RestApi rest;
    /** Stream tokens handed out by checkout, and those the player's control proxy holds. */
    private final java.util.Set<String> streamTokens = new java.util.HashSet<>();
    private final java.util.Set<String> activeStreams = new java.util.HashSet<>();

    OttApi(State state, MediaFiles media, RestApi rest, String base) {
        this.state = state;
        this.media = media;
        this.rest = rest;
        this.tokens = new Tokens(state.secret);
        this.base = base;
    }

    // ---------------------------------------------------------------- OTT api

    void handleApi(Http http, String op) {
        synchronized (state) {
            JsonObject request = "POST".equals(http.method()) ? http.json() : new JsonObject();
            if ("index".equals(op) && http.query("body") != null) {
                // the TV form of updateSession: body holds the JSON request in the query
                request = new com.google.gson.JsonParser().parse(http.query("body")).getAsJsonObject();
                op = "updateSession";
            }
            String sessionId = sessionId(http, request);
            State.Account account = sessionId == null ? null : state.accounts.get(state.ottSessions.get(sessionId));
            JsonObject answer = answer(request, "SUCCESS");
            switch (op) {
                case "updateSession":
                    if (account != null) {
                        http.addHeader("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
                        answer.addProperty("email", account.email);
                        answer.addProperty("ottUid", account.ottUid);
                        answer.addProperty("loginType", "OTTID");
                        answer.addProperty("isLogin", true);
                    } else {
                        // an unknown or ended session: clear the client's cookie
                        http.addHeader("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                        answer.addProperty("isLogin", false);
                    }
                    break;
                case "getSubscriptionMask": {
                    requireLogin(account, answer);
                    JsonObject subscription = new JsonObject();
                    Map<String, List<String>> mask = state.products();
                    // every account's mask lists the free channels: the app plays a channel only if its Channel list has it
                    state.items.values().stream().filter(item -> "channel".equals(State.string(item, "type")) && State.isFree(item))
                            .forEach(item -> mask.get("Channel").add(State.productId(item)));
                    mask.forEach((group, ids) -> subscription.add(group, strings(ids)));
                    answer.add("subscription", subscription);
                    break;
                }
                case "getTvodEndDate": {
                    requireLogin(account, answer);
                    JsonObject subscription = new JsonObject();
                    List<String> rented = state.products().get("PPV");
                    for (JsonElement id : State.array(request, "tvodList")) {
                        JsonObject item = state.item(id.getAsString());
                        if (item != null && rented.contains(State.productId(item))) {
                            // the periods (minutes) of the item's rental offer, from when the rental was granted
                            JsonObject offer = State.array(item, "offers").get(0).getAsJsonObject();
                            JsonObject dates = new JsonObject();
                            dates.addProperty("viewableEndDate", String.valueOf(state.paidAt() + offer.get("playPeriod").getAsLong() * 60_000));
                            dates.addProperty("terminationDate", String.valueOf(state.paidAt() + offer.get("rentalPeriod").getAsLong() * 60_000));
                            subscription.add(id.getAsString(), dates);
                        }
                    }
                    answer.add("subscription", subscription);
                    break;
                }
                case "getVodURL":
                case "getLiveURL":
                case "getLiveMatchUrl":
                case "getStartoverURL":
                    checkout(op, request, account, answer);
                    break;
                case "activateToken":
                case "keepAlive":
                case "termToken": {
                    // the control proxy ([ctlproxy]) of a stream checked out above
                    requireLogin(account, answer);
                    String token = State.string(request, "token");
                    if (!streamTokens.contains(token) || "keepAlive".equals(op) && !activeStreams.contains(token)) {
                        answer.addProperty("responseCode", "INVALID_INPUT");
                    } else if ("termToken".equals(op)) {
                        activeStreams.remove(token);
                    } else {
                        activeStreams.add(token);
                    }
                    break;
                }
                case "resumeDownloadURL": {
                    requireLogin(account, answer);
                    String ticket = State.string(request, "ticket");
                    String itemId = ticket == null ? null : ticket.substring(0, Math.max(0, ticket.lastIndexOf('.')));
                    if (ticket == null || itemId.isEmpty() || !ticket.equals(downloadTicket(account, itemId))) {
                        answer.addProperty("responseCode", "INVALID_INPUT");
                        break;
                    }
                    answer.addProperty("asset", media.masterUrl(itemId));
                    answer.addProperty("token", tokens.ticket("stream:" + itemId + ":" + account.id));
                    answer.addProperty("pool", "local");
                    answer.addProperty("keepAliveInterval", 300);
                    break;
                }
                case "setBookmark":
                case "removeBookmark": {
                    requireLogin(account, answer);
                    JsonObject item = state.item(State.string(request, "contentId"));
                    if (item == null) {
                        answer.addProperty("responseCode", "INVALID_INPUT");
                        break;
                    }
                    // the bookmark is the profile's watched entry of the item; the player removes it at the end, fully watched
                    rest.setWatched(rest.ottWatched(account), State.string(item, "customId"), "setBookmark".equals(op)
                            ? Integer.parseInt(State.string(request, "time")) : item.get("duration").getAsInt());
                    break;
                }
                case "getJwtToken":
                    requireLogin(account, answer);
                    answer.addProperty("token", State.string(tokens.issue(Tokens.USER_ACCOUNT, "Partner", account.id, null), "value"));
                    break;
                case "verifyOTTIDPassword": {
                    requireLogin(account, answer);
                    boolean sameLogin = account.email.equalsIgnoreCase(String.valueOf(State.string(request, "loginID")));
                    if (!sameLogin || !account.password.equals(State.string(request, "PIN"))) {
                        answer.addProperty("responseCode", "INVALID_PIN");
                    }
                    break;
                }
                case "getLiveChatUrl": {
                    String module = State.string(request, "moduleName");
                    if (module == null || module.isEmpty()) {
                        answer.addProperty("responseCode", "MISSING_INPUT");
                        break;
                    }
                    answer.addProperty("livechatUrl", base + "accountweb/livechat/" + Http.encode(module)
                            + "?lang=" + Http.encode(String.valueOf(State.string(request, "language"))));
                    break;
                }
                case "matchAlertGetNotification":
                    requireLogin(account, answer);
                    answer.addProperty("enabled", matchAlerts.getOrDefault(account.id, false));
                    break;
                case "matchAlertSetNotification":
                    requireLogin(account, answer);
                    matchAlerts.put(account.id, request.has("enabled") && request.get("enabled").getAsBoolean());
                    break;
                case "matchAlertGetFavoriteTeam": {
                    requireLogin(account, answer);
                    JsonArray teams = new JsonArray();
                    favouriteTeams.getOrDefault(account.id, new LinkedHashMap<>()).forEach((team, enabled) -> {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("teamId", team);
                        entry.addProperty("enabled", enabled);
                        teams.add(entry);
                    });
                    answer.add("response", teams);
                    break;
                }
                case "matchAlertSetFavoriteTeam": {
                    requireLogin(account, answer);
                    Map<Integer, Integer> teams = favouriteTeams.computeIfAbsent(account.id, k -> new LinkedHashMap<>());
                    for (JsonElement element : State.array(request, "data")) {
                        JsonObject entry = element.getAsJsonObject();
                        teams.put(entry.get("teamId").getAsInt(), entry.get("enabled").getAsInt());
                    }
                    break;
                }
                default:
                    http.sendText(404, "unknown OTT operation " + op);
                    return;
            }
            http.sendJson(200, answer);
        }
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    /** Ends the request with NOT_LOGIN when there is no signed-in session. */
    private static void requireLogin(State.Account account, JsonObject answer) {
        if (account == null) {
            answer.addProperty("responseCode", "NOT_LOGIN");
            throw new Http.Reply(200, answer);
        }
    }

    private JsonObject answer(JsonObject request, String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        answer.addProperty("serverReferenceNo", "S" + Long.toString(System.nanoTime(), 36).toUpperCase());
        answer.addProperty("callerReferenceNo", State.string(request, "callerReferenceNo"));
        answer.addProperty("elapsedTime", 1);
        return answer;
    }

    /** The session: the OTTSESSIONID cookie, else the secure cookie the client put in the body. */
    private String sessionId(Http http, JsonObject request) {
        String cookie = http.cookie(COOKIE);
        if (cookie != null && !cookie.isEmpty()) {
            return cookie;
        }
        String profileId = State.string(request, "profileId");
        if (profileId != null && !profileId.isEmpty()) {
            return profileId;
        }
        String secure = State.string(request, "secureCookie");
        return secure == null || secure.isEmpty() ? null : secure;
    }

    private String downloadTicket(State.Account account, String itemId) {
        return itemId + "." + tokens.ticket("download:" + itemId + ":" + account.id);
    }

    /**
     * Checkout of a stream: signed in, known content, entitled (free or held), PIN when the
     * account's parental lock is on and its playback guard covers the item's rating, downloads only for VOD.
     */
    private void checkout(String op, JsonObject request, State.Account account, JsonObject answer) {
        requireLogin(account, answer);
        String contentId = State.string(request, "contentId");
        JsonObject item = state.item(contentId);
        if (item == null && contentId != null && state.partnerTitles.containsKey(contentId)) {
            item = PartnerApi.asItem(state.partnerTitles.get(contentId));
        }
        if (item == null) {
            answer.addProperty("responseCode", contentId == null ? "MISSING_INPUT" : "INVALID_INPUT");
            return;
        }
        String type = State.string(item, "type");
        // a channel's start-over and (back from it, as the player asks) its live match checkout are of the channel;
        // a partner channel is checked out through the VOD request marked Live
        boolean live = "getLiveURL".equals(op) || "channel".equals(type) && ("getStartoverURL".equals(op) || "getLiveMatchUrl".equals(op)
                || "Live".equals(State.string(request, "contentType")));
        if (live != "channel".equals(type) || !live && !java.util.Arrays.asList("movie", "episode", "program", "trailer").contains(type)) {
            answer.addProperty("responseCode", "INVALID_INPUT");
            return;
        }
        boolean download = request.has("isDownload") && request.get("isDownload").getAsBoolean();
        if (download && (live || !"getVodURL".equals(op))) {
            answer.addProperty("responseCode", "INVALID_INPUT");
            return;
        }
        if (!state.isEntitled(item)) {
            answer.addProperty("responseCode", "NEED_SUB");
            return;
        }
        String guard = State.string(account.data, "minRatingPlaybackGuard");
        if (guard != null && RestApi.parentalLockOn(account) && ratingLevel(item) >= ratingLevel(guard)) {
            String pin = State.string(request, "pin");
            if (pin == null || pin.isEmpty()) {
                answer.addProperty("responseCode", "NO_PIN");
                return;
            }
            if (!pin.equals(account.pin)) {
                answer.addProperty("responseCode", "INVALID_PIN");
                return;
            }
        }
        String itemId = State.string(item, "id");
        answer.addProperty("asset", media.masterUrl(itemId));
        if (state.partnerTitles.containsKey(contentId)) {
            // a partner title is played through the partner SDK, which signs in with the operator token
            answer.addProperty("asset", "hbo://" + (live ? "live" : "vod") + "/" + contentId + "?token="
                    + State.string(tokens.issue(Tokens.USER_ACCOUNT, "Partner", account.id, null), "value"));
        }
        answer.addProperty("keepAliveInterval", 300);
        answer.addProperty("jumpstart", 0);
        JsonObject bookmark = rest.ottWatched(account).get(State.string(item, "customId"));
        answer.addProperty("bookmark", bookmark == null || bookmark.get("isFullyWatched").getAsBoolean() ? 0 : bookmark.get("position").getAsInt());
        answer.addProperty("expiry", System.currentTimeMillis() + MediaFiles.TICKET_SECONDS * 1000);
        answer.addProperty("token", tokens.ticket("stream:" + itemId + ":" + account.id));
        streamTokens.add(State.string(answer, "token"));
        answer.addProperty("pool", "local");
        answer.addProperty("isPPV", "PPV".equals(State.productGroup(item)));
        answer.addProperty("isAirPlay", false);
        answer.addProperty("isChromeCast", true);
        answer.addProperty("isWatermark", false);
        answer.addProperty("isStartOver", live && item.has("_schedule"));
        if ("getStartoverURL".equals(op) && !startOver(request, answer)) {
            return;
        }
        if (live) {
            answer.addProperty("channelId", itemId);
        }
        if (download) {
            answer.addProperty("ticket", downloadTicket(account, itemId));
        }
        answer.addProperty("subtitle", media.subtitleUrl(itemId, "en"));
        JsonArray subtitles = new JsonArray();
        for (String language : MediaFiles.SUBTITLE_LANGUAGES) {
            JsonObject subtitle = new JsonObject();
            subtitle.addProperty("name", "en".equals(language) ? "English" : "中文");
            subtitle.addProperty("url", media.subtitleUrl(itemId, language));
            subtitle.addProperty("language", language);
            subtitles.add(subtitle);
        }
        answer.add("subtitles", subtitles);
        if (item.has("_vast")) {
            answer.addProperty("vast", media.vastUrl(itemId));
        }
    }

    private int ratingLevel(JsonObject item) {
        JsonElement classification = item.get("classification");
        return ratingLevel(classification != null && classification.isJsonObject()
                ? State.string(classification.getAsJsonObject(), "code") : null);
    }

    private int ratingLevel(String code) {
        for (JsonElement element : State.array(state.catalogue, "classifications")) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject().get("level").getAsInt();
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- web TV api

    void handleWebTvApi(Http http, String path) {
        String op = path.substring(path.lastIndexOf('/') + 1);
        synchronized (state) {
            JsonObject request = http.json();
            switch (op) {
                case "resumeDownloadURL":
                case "getLiveChatUrl":
                    break;
                case "updateSession": {
                    String sessionId = State.string(request, "cookie");
                    State.Account account = sessionId == null ? null : state.accounts.get(state.ottSessions.get(sessionId));
                    JsonObject answer = answer(request, "SUCCESS");
                    answer.addProperty("isLogin", account != null);
                    if (account != null) {
                        answer.addProperty("NOWSESSIONID", sessionId);
                        answer.addProperty("loginid", account.email);
                        answer.addProperty("npid", account.ottUid);
                        JsonArray profiles = new JsonArray();
                        for (JsonObject profile : account.profiles.values()) {
                            JsonObject entry = new JsonObject();
                            entry.addProperty("mupId", State.string(profile, "id"));
                            entry.addProperty("name", State.string(profile, "name"));
                            entry.addProperty("defaultProfile", State.string(profile, "id").equals(State.string(account.data, "primaryProfileId")));
                            profiles.add(entry);
                        }
                        answer.add("profileList", profiles);
                    }
                    http.sendJson(200, answer);
                    return;
                }
                case "getProductDetail": {
                    JsonObject answer = answer(request, "SUCCESS");
                    JsonArray details = new JsonArray();
                    for (JsonElement id : State.array(request, "productIdList")) {
                        JsonObject item = state.item(id.getAsString());
                        if (item == null) {
                            continue;
                        }
                        JsonObject detail = new JsonObject();
                        detail.addProperty("productId", id.getAsString());
                        detail.addProperty("isFree", State.isFree(item));
                        boolean entitled = state.isEntitled(item);
                        detail.addProperty("isPaidSD", entitled);
                        detail.addProperty("isPaidHD", entitled);
                        detail.addProperty("isPlayableSD", entitled);
                        detail.addProperty("isPlayableHD", entitled);
                        details.add(detail);
                    }
                    answer.add("ProductDetail", details);
                    http.sendJson(200, answer);
                    return;
                }
                case "verifyNowIDPassword": {
                    State.Account account = state.accounts.get(state.ottSessions.get(String.valueOf(State.string(request, "cookie"))));
                    boolean ok = account != null && account.password.equals(State.string(request, "password"));
                    http.sendJson(200, answer(request, ok ? "SUCCESS" : "INVALID_PIN"));
                    return;
                }
                case "getAllDeviceAndQuota": {
                    State.Account account = state.accounts.get(state.ottSessions.get(String.valueOf(State.string(request, "cookie"))));
                    JsonObject answer = answer(request, account == null ? "NOT_LOGIN" : "SUCCESS");
                    if (account != null) {
                        JsonArray devices = new JsonArray();
                        account.devices.values().forEach(d -> devices.add(d.deepCopy()));
                        answer.add("devices", devices);
                        answer.addProperty("quota", account.maxDevices());
                    }
                    http.sendJson(200, answer);
                    return;
                }
                default:
                    http.sendJson(200, answer(request, "INVALID_INPUT"));
                    return;
            }
        }
        handleApi(http, op);
    }

    // ---------------------------------------------------------------- OTT id web forms

    void handleIdForm(Http http, String page) {
        synchronized (state) {
            switch (page) {
                case "landing":
                case "loginForm":
                    signIn(http, page);
                    return;
                case "regForm":
                    register(http);
                    return;
                case "logout": {
                    String sessionId = http.cookie(COOKIE);
                    if (sessionId != null) {
                        state.ottSessions.remove(sessionId);
                    }
                    http.addHeader("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                    String redirect = http.query("redirect");
                    if (redirect != null && !redirect.isEmpty()) {
                        http.redirect(target(redirect));
                    } else {
                        http.sendHtml(200, html("Signed out", "<p>You are signed out.</p>"));
                    }
                    return;
                }
                case "forgetPwForm":
                    forgotPassword(http);
                    return;
                case "changePwForm":
                    changePassword(http);
                    return;
                default:
                    // where the forms send the browser back to: the app watches for the tag in the URL
                    http.sendHtml(200, html(page, "<p id=\"result\">" + Http.escapeHtml(page) + "</p>"));
            }
        }
    }

    /** A redirect or cancel value: absolute URLs as they are, tags as a page next to the form. */
    private String target(String value) {
        return value.startsWith("http://") || value.startsWith("https://") ? value : base + "ottidform/" + value;
    }

    private static String hidden(Http http, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            String value = "POST".equals(http.method()) ? http.form(name) : http.query(name);
            if (value != null) {
                sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(Http.escapeHtml(value)).append("\">");
            }
        }
        return sb.toString();
    }

    private static String param(Http http, String name) {
        return "POST".equals(http.method()) ? http.form(name) : http.query(name);
    }

    private void signIn(Http http, String page) {
        String error = "";
        if ("POST".equals(http.method())) {
            State.Account account = state.accountByEmail(http.form("email"));
            if (account != null && account.password.equals(http.form("password"))) {
                String sessionId = newSession(account);
                http.addHeader("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
                String redirect = param(http, "redirect");
                http.redirect(target(redirect == null || redirect.isEmpty() ? "SUCCESS_TAG" : redirect));
                return;
            }
            error = "<p class=\"error\" id=\"error\">Incorrect email or password.</p>";
        }
        String cancel = param(http, "cancel");
        String body = error
                + "<form method=\"post\" action=\"" + page + "\">"
                + hidden(http, "deviceId", "lang", "redirect", "cancel", "mode", "template")
                + "<label>Email <input type=\"email\" name=\"email\" id=\"email\"></label><br>"
                + "<label>Password <input type=\"password\" name=\"password\" id=\"password\"></label><br>"
                + "<button type=\"submit\" id=\"signin\">Sign in</button></form>"
                + (cancel != null && !cancel.isEmpty() ? "<p><a id=\"cancel\" href=\"" + Http.escapeHtml(target(cancel)) + "\">Cancel</a></p>" : "")
                + "<p><a href=\"regForm?redirect=" + Http.encode(String.valueOf(param(http, "redirect"))) + "\">Register</a> · "
                + "<a href=\"forgetPwForm\">Forgot password</a></p>";
        http.sendHtml(200, html("Sign in", body));
    }

    String newSession(State.Account account) {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        String sessionId = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        state.ottSessions.put(sessionId, account.id);
        return sessionId;
    }

    private void register(Http http) {
        String error = "";
        if ("POST".equals(http.method())) {
            String email = http.form("email");
            String password = http.form("password");
            String problem = state.registrationProblem(email, password);
            if (problem != null) {
                error = "<p class=\"error\">" + Http.escapeHtml(problem) + "</p>";
            } else {
                State.Account account = state.register(email, password);
                http.addHeader("Set-Cookie", COOKIE + "=" + newSession(account) + "; Path=/; HttpOnly");
                String redirect = http.form("redirect");
                http.redirect(target(redirect == null || redirect.isEmpty() ? "SUCCESS_TAG" : redirect));
                return;
            }
        }
        http.sendHtml(200, html("Register", error + "<form method=\"post\" action=\"regForm\">"
                + hidden(http, "deviceId", "lang", "redirect", "cancel")
                + "<label>Email <input type=\"email\" name=\"email\"></label><br>"
                + "<label>Password <input type=\"password\" name=\"password\"></label><br>"
                + "<button type=\"submit\">Register</button></form>"));
    }

    private void forgotPassword(Http http) {
        if ("POST".equals(http.method())) {
            String email = http.form("email");
            if (email != null && state.accountByEmail(email) != null) {
                state.resetRequests.put(email.trim().toLowerCase(), System.currentTimeMillis());
            }
            String redirect = http.form("redirect");
            String link = redirect == null || redirect.isEmpty() ? "" : "<p><a id=\"done\" href=\"" + Http.escapeHtml(target(redirect)) + "\">Done</a></p>";
            http.sendHtml(200, html("Forgot password", "<p>If the address is registered, a reset link was sent to it.</p>" + link));
            return;
        }
        http.sendHtml(200, html("Forgot password", "<form method=\"post\" action=\"forgetPwForm\">"
                + hidden(http, "deviceId", "lang", "redirect", "cancel")
                + "<label>Email <input type=\"email\" name=\"email\"></label><br>"
                + "<button type=\"submit\">Send reset link</button></form>"));
    }

    private State.Account webAccount(Http http) {
        String sessionId = http.cookie(COOKIE);
        if (sessionId == null) {
            sessionId = http.cookie("NOWSESSIONID");
        }
        if (sessionId == null) {
            sessionId = http.query("token");
        }
        return sessionId == null ? null : state.accounts.get(state.ottSessions.get(sessionId));
    }

    private void changePassword(Http http) {
        State.Account account = webAccount(http);
        if (account == null) {
            http.sendHtml(401, html("Change password", "<p>Sign in first.</p>"));
            return;
        }
        String error = "";
        if ("POST".equals(http.method())) {
            String current = http.form("current");
            String password = http.form("password");
            if (!account.password.equals(current)) {
                error = "<p class=\"error\">The current password is not correct.</p>";
            } else if (password == null || password.length() < 6) {
                error = "<p class=\"error\">The new password must have at least 6 characters.</p>";
            } else {
                account.password = password;
                String redirect = http.form("redirect");
                http.redirect(target(redirect == null || redirect.isEmpty() ? "SUCCESS_TAG" : redirect));
                return;
            }
        }
        http.sendHtml(200, html("Change password", error + "<form method=\"post\" action=\"changePwForm\">"
                + hidden(http, "deviceId", "lang", "redirect", "cancel")
                + "<label>Current password <input type=\"password\" name=\"current\"></label><br>"
                + "<label>New password <input type=\"password\" name=\"password\"></label><br>"
                + "<button type=\"submit\">Change password</button></form>"));
    }

    // ---------------------------------------------------------------- account web pages and checkout

    void handleAccountWeb(Http http, String path) {
        synchronized (state) {
            if (path.startsWith("livechat/")) {
                liveChat(http, Http.decode(path.substring("livechat/".length())));
                return;
            }
            if (path.startsWith("overlay/")) {
                overlay(http, path.substring("overlay/".length()));
                return;
            }
            if (path.equals("overlayApi/getEpgData")) {
                epg(http);
                return;
            }
            if (path.endsWith("choose-plan") || path.endsWith("choose-plan/checkout")) {
                choosePlan(http, path.endsWith("checkout"));
                return;
            }
            State.Account account = webAccount(http);
            String[] p = path.split("/");
            if (p.length >= 2 && "account-details".equals(p[1])) {
                if (account == null) {
                    http.sendHtml(401, html("Account", "<p>Sign in first.</p><p><a href=\"" + base
                            + "ottidform/landing?redirect=" + Http.encode(base + "accountweb/" + path) + "\">Sign in</a></p>"));
                    return;
                }
                if (p.length == 3 && "auto-play-next".equals(p[2])) {
                    autoPlayNext(http, account);
                } else if (p.length == 3 && "redeem-promocode".equals(p[2])) {
                    redeemPromoCode(http);
                } else {
                    accountDetails(http, account);
                }
                return;
            }
            http.sendHtml(404, html("Not found", "<p>No page " + Http.escapeHtml(path) + "</p>"));
        }
    }

    private void accountDetails(Http http, State.Account account) {
        StringBuilder body = new StringBuilder();
        body.append("<p id=\"email\">").append(Http.escapeHtml(account.email)).append("</p>");
        Map<String, List<String>> products = state.products();
        boolean any = products.values().stream().anyMatch(list -> !list.isEmpty());
        body.append("<h2>Subscription</h2><p id=\"subscription\">")
                .append(any ? Http.escapeHtml(products.toString()) : "No active subscription").append("</p>");
        body.append("<h2>Profiles</h2><ul>");
        for (JsonObject profile : account.profiles.values()) {
            body.append("<li>").append(Http.escapeHtml(State.string(profile, "name"))).append("</li>");
        }
        body.append("</ul><h2>Devices</h2><ul>");
        for (JsonObject device : account.devices.values()) {
            body.append("<li>").append(Http.escapeHtml(State.string(device, "name"))).append("</li>");
        }
        body.append("</ul>");
        http.sendHtml(200, html("Account details", body.toString()));
    }

    private void autoPlayNext(Http http, State.Account account) {
        if ("POST".equals(http.method())) {
            boolean enabled = "on".equals(http.form("enabled"));
            for (String profileId : account.profiles.keySet()) {
                account.profileConfig(profileId).put("auto-play-next", enabled);
            }
        }
        String primary = State.string(account.data, "primaryProfileId");
        boolean enabled = account.profileConfig(primary).getOrDefault("auto-play-next", true);
        http.sendHtml(200, html("Auto-play next episode", "<form method=\"post\">"
                + "<label><input type=\"checkbox\" name=\"enabled\" id=\"enabled\"" + (enabled ? " checked" : "") + "> Play the next episode automatically</label>"
                + "<button type=\"submit\">Save</button></form>"));
    }

    /** The promo-code page, the link's code filled in. This server has no promotions: every code is refused. */
    private void redeemPromoCode(Http http) {
        String code = param(http, "promoCode") == null ? "" : param(http, "promoCode");
        http.sendHtml(200, html("Redeem a promo code", ("POST".equals(http.method())
                ? "<p id=\"result\">Promo code " + Http.escapeHtml(code) + " is not valid.</p>" : "")
                + "<form method=\"post\"><label>Promo code <input name=\"promoCode\" value=\"" + Http.escapeHtml(code) + "\"></label>"
                + "<button type=\"submit\">Redeem</button></form>"));
    }

    /**
     * The plan page of the web checkout. It talks to the app through the web view's JavaScript
     * bridge (window.Android). Paying needs a payment provider, which this server does not have:
     * checkout answers payment failed and nothing is granted.
     */
    private void choosePlan(Http http, boolean checkout) {
        State.Account account = webAccount(http);
        String query = http.rawQuery() == null ? "" : http.rawQuery();
        if (checkout) {
            String planId = param(http, "planId");
            JsonObject plan = null;
            for (JsonElement element : State.array(state.catalogue, "plans")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(planId)) {
                    plan = element.getAsJsonObject();
                }
            }
            if (plan == null || account == null) {
                http.sendHtml(400, html("Checkout", "<p>Choose a plan and sign in first.</p>"));
                return;
            }
            http.sendHtml(200, html("Checkout", "<p id=\"result\">Payment failed: no payment method is available.</p>"
                    + "<script>if (window.Android) { Android.onPaymentFail(true, 'Payment failed', 'No payment method is available'); }</script>"));
            return;
        }
        // the app opens this page itself; its bridge reads isPlanSelectionPage(true) as leaving the checkout
        StringBuilder body = new StringBuilder("<script>if (window.Android) { Android.isTvodCheckoutPage("
                + "TVOD".equals(http.query("contentType")) + "); }</script><ul>");
        for (JsonElement element : State.array(state.catalogue, "plans")) {
            JsonObject plan = element.getAsJsonObject();
            String id = Http.escapeHtml(State.string(plan, "id"));
            body.append("<li><b>").append(Http.escapeHtml(State.string(plan, "title"))).append("</b> ")
                    .append(Http.escapeHtml(State.string(plan, "price"))).append(' ');
            if (account == null) {
                body.append("<button onclick=\"if (window.Android) { Android.onSelectPlan('").append(id)
                        .append("'); }\">Choose</button>");
            } else {
                body.append("<form method=\"post\" action=\"choose-plan/checkout?").append(Http.escapeHtml(query))
                        .append("\" style=\"display:inline\"><input type=\"hidden\" name=\"planId\" value=\"").append(id)
                        .append("\"><button type=\"submit\">Subscribe</button></form>");
            }
            body.append("</li>");
        }
        body.append("</ul>");
        if (account == null) {
            body.append("<p><button id=\"signin\" onclick=\"if (window.Android) { Android.onClickSignin(); }\">Sign in</button></p>");
        }
        body.append("<p><button id=\"cancel\" onclick=\"if (window.Android) { Android.onPaymentCancel(true); }\">Cancel</button></p>");
        http.sendHtml(200, html("Choose a plan", body.toString()));
    }

    /**
     * The player's overlay pages: what is playing, what plays next (the auto-play page counts
     * down to it), and what is on the live channels now.
     */
    private void overlay(Http http, String page) {
        if ("channel/player-live.html".equals(page)) {
            long now = System.currentTimeMillis();
            StringBuilder body = new StringBuilder("<ul id=\"channels\">");
            for (JsonObject item : state.items.values()) {
                if ("channel".equals(State.string(item, "type")) && item.has("_schedule")) {
                    List<JsonObject> slots = rest.slots(item, now, now + 1);
                    body.append("<li>").append(Http.escapeHtml(State.string(item, "title")));
                    if (!slots.isEmpty()) {
                        body.append(": ").append(Http.escapeHtml(State.string(slots.get(0), "title")));
                    }
                    body.append("</li>");
                }
            }
            http.sendHtml(200, html("Live", body.append("</ul>").toString()));
            return;
        }
        String productId = http.query("productId");
        JsonObject item = productId == null ? null : state.item(productId);
        if (item == null) {
            http.sendHtml(404, html("Not found", "<p>No product " + Http.escapeHtml(String.valueOf(productId)) + "</p>"));
            return;
        }
        switch (page) {
            case "product/player.html":
                http.sendHtml(200, html(State.string(item, "title"), "<p id=\"description\">"
                        + Http.escapeHtml(String.valueOf(State.string(item, "description"))) + "</p>"));
                return;
            case "product/player-upnext.html":
            case "product/player-auto-play.html": {
                JsonObject next = rest.next(item, null, null);
                if (!next.has("next")) {
                    http.sendHtml(200, html("Up next", "<p id=\"next\">Nothing to play next</p>"));
                    return;
                }
                JsonObject following = next.getAsJsonObject("next");
                String countdown = page.endsWith("auto-play.html")
                        ? "<p>Playing in <span id=\"countdown\">10</span> s</p><script>var n = 10; setInterval(function () {"
                        + " if (n > 0) { document.getElementById('countdown').textContent = --n; } }, 1000);</script>" : "";
                // the player opens what the page links to through its nmafplayer://<type>/<id> links
                http.sendHtml(200, html("Up next", "<p id=\"next\"><a href=\"nmafplayer://VOD/"
                        + Http.escapeHtml(State.string(following, "customId")) + "\">"
                        + Http.escapeHtml(State.string(following, "title")) + "</a></p>" + countdown));
                return;
            }
            default:
                http.sendHtml(404, html("Not found", "<p>No overlay page " + Http.escapeHtml(page) + "</p>"));
        }
    }

    private void liveChat(Http http, String module) {
        List<String> messages = chats.computeIfAbsent(module, k -> new ArrayList<>());
        if ("POST".equals(http.method())) {
            String message = http.form("message");
            if (message != null && !message.trim().isEmpty()) {
                messages.add(message.trim());
            }
        }
        StringBuilder body = new StringBuilder("<ul id=\"messages\">");
        for (String message : messages) {
            body.append("<li>").append(Http.escapeHtml(message)).append("</li>");
        }
        body.append("</ul><form method=\"post\"><input name=\"message\"><button type=\"submit\">Send</button></form>");
        http.sendHtml(200, html("Live chat " + module, body.toString()));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Http.escapeHtml(title) + "</title></head><body><h1>" + Http.escapeHtml(title) + "</h1>"
                + body + "</body></html>";
    }

    // ---------------------------------------------------------------- start-over (overlay api EPG, start-over checkout)

    /**
     * The overlay api's EPG of a channel: its programmes from six hours back to six ahead, times in the
     * device's local time (the pattern the player parses), durations in ms.
     */
    private void epg(Http http) {
        JsonObject channel = state.item(http.query("contentId"));
        JsonObject answer = answer(new JsonObject(), channel == null || !channel.has("_schedule") ? "INVALID_INPUT" : "SUCCESS");
        if (channel != null && channel.has("_schedule")) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", java.util.Locale.ENGLISH);
            long now = System.currentTimeMillis();
            JsonArray programs = new JsonArray();
            for (JsonObject slot : rest.slots(channel, now - 6 * 3600_000L, now + 6 * 3600_000L)) {
                long start = slot.get("_start").getAsLong();
                long end = slot.get("_end").getAsLong();
                JsonObject program = new JsonObject();
                program.addProperty("prog_id", State.string(slot, "customId"));
                program.addProperty("full_name", State.string(slot, "title"));
                program.addProperty("start_time", format.format(new java.util.Date(start)));
                program.addProperty("end_time", format.format(new java.util.Date(end)));
                program.addProperty("duration", end - start);
                program.addProperty("is_live", start <= now && now < end ? "Y" : "N");
                programs.add(program);
            }
            JsonObject schedule = new JsonObject();
            schedule.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date(now)));
            schedule.add("programs", programs);
            JsonArray schedules = new JsonArray();
            schedules.add(schedule);
            answer.addProperty("channel_id", State.string(channel, "id"));
            answer.addProperty("channel_name", State.string(channel, "title"));
            answer.add("program_schedule", schedules);
        }
        http.sendJson(200, answer);
    }

    /**
     * The start-over stream of a channel: its live stream from the requested start (the request's startTime
     * counts 100 ns units since 1970), within the last day. False (and the answer says why) when it can't.
     */
    private boolean startOver(JsonObject request, JsonObject answer) {
        String startTime = State.string(request, "startTime");
        long start;
        try {
            start = Long.parseLong(startTime) / 10_000;
        } catch (NumberFormatException e) {
            answer.addProperty("responseCode", startTime == null ? "MISSING_INPUT" : "INVALID_INPUT");
            return false;
        }
        long now = System.currentTimeMillis();
        if (start > now || start < now - 24 * 3600_000L) {
            answer.addProperty("responseCode", "INVALID_INPUT");
            return false;
        }
        answer.addProperty("asset", State.string(answer, "asset") + "&start=" + start);
        return true;
    }
}
