// Data of the local stand-in server (replaces the remote hosts' databases): the catalogue read
// from catalogue.json plus what the app changes at run time (accounts, profiles, PINs, devices,
// bookmarks, watched positions, ratings, sessions), kept in memory.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    /** The catalogue file, relative to the project root (the working directory of mvn and of the start command). */
    static final String CATALOGUE_PATH = "stubs/localserver/catalogue.json";

    private static State instance;

    static synchronized State get() {
        if (instance == null) {
            instance = new State(load());
        }
        return instance;
    }

    final JsonObject catalogue;
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    final Map<String, JsonObject> itemsByPath = new HashMap<>();
    final Map<String, JsonObject> lists = new LinkedHashMap<>();
    final Map<String, JsonObject> pages = new LinkedHashMap<>();
    final Map<String, JsonObject> people = new LinkedHashMap<>();
    final Map<String, JsonObject> partnerTitles = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();

    /** OTT session id (cookie OTTSESSIONID) to account id. */
    final Map<String, String> ottSessions = new HashMap<>();
    /** Partner API session token to account id. */
    final Map<String, String> partnerSessions = new HashMap<>();
    /** Password reset requests (REST and web form) by e-mail, with the time asked. */
    final Map<String, Long> resetRequests = new LinkedHashMap<>();
    /** Records posted to the push, set-top-box and analytics hosts, by host. */
    final Map<String, List<JsonElement>> received = new HashMap<>();

    final byte[] secret = new byte[32];
    private int sequence = 1000;

    private State(JsonObject catalogue) {
        new SecureRandom().nextBytes(secret);
        this.catalogue = catalogue;
        for (JsonElement element : array(catalogue, "items")) {
            JsonObject item = element.getAsJsonObject();
            items.put(item.get("id").getAsString(), item);
            if (item.has("path")) {
                itemsByPath.put(item.get("path").getAsString(), item);
            }
        }
        for (JsonElement element : array(catalogue, "lists")) {
            lists.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject());
        }
        for (JsonElement element : array(catalogue, "pages")) {
            pages.put(element.getAsJsonObject().get("path").getAsString(), element.getAsJsonObject());
        }
        for (JsonElement element : array(catalogue, "people")) {
            people.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject());
        }
        for (JsonElement element : array(catalogue, "partnerTitles")) {
            partnerTitles.put(element.getAsJsonObject().get("contentId").getAsString(), element.getAsJsonObject());
        }
        for (JsonElement element : array(catalogue, "accounts")) {
            Account account = new Account(element.getAsJsonObject().deepCopy());
            accounts.put(account.id, account);
        }
    }

    private static JsonObject load() {
        String override = System.getProperty("localserver.catalogue");
        Path path = override != null ? Paths.get(override) : find(CATALOGUE_PATH);
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read catalogue " + path.toAbsolutePath(), e);
        }
    }

    /** The relative path under the working directory or under one of its parents. */
    private static Path find(String relative) {
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve(relative);
            if (Files.isRegularFile(candidate)) {
                return candidate;
            }
            dir = dir.getParent();
        }
        return Paths.get(relative);
    }

    static JsonArray array(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * The test switch is a JVM-wide system property, so that it reaches the running server even
     * when the test calling LocalServer.setPaid sees this class through another class loader.
     */
    static final String PAID_PROPERTY = "localserver.paid";

    boolean isPaid() {
        return Boolean.parseBoolean(System.getProperty(PAID_PROPERTY, "false"));
    }

    static void setPaid(boolean paid) {
        System.setProperty(PAID_PROPERTY, String.valueOf(paid));
        System.setProperty(PAID_PROPERTY + ".at", String.valueOf(System.currentTimeMillis()));
    }

    /** When the switch last granted (or took back) the products: a rental's periods count from here. */
    long paidAt() {
        return Long.parseLong(System.getProperty(PAID_PROPERTY + ".at", "0"));
    }

    synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    JsonObject item(String idOrPathOrCustomId) {
        if (idOrPathOrCustomId == null) {
            return null;
        }
        JsonObject item = items.get(idOrPathOrCustomId);
        if (item == null) {
            item = itemsByPath.get(idOrPathOrCustomId);
        }
        if (item == null) {
            for (JsonObject candidate : items.values()) {
                if (idOrPathOrCustomId.equals(string(candidate, "customId"))
                        || idOrPathOrCustomId.equals(customField(candidate, "LibraryId"))
                        || idOrPathOrCustomId.equals(customField(candidate, "NpvrId"))) {
                    return candidate;
                }
            }
        }
        return item;
    }

    static String customField(JsonObject item, String name) {
        JsonElement fields = item.get("customFields");
        return fields != null && fields.isJsonObject() ? string(fields.getAsJsonObject(), name) : null;
    }

    /** FREE items (and channels marked _free) play for everyone; every other payment type needs a product of the account. */
    static boolean isFree(JsonObject item) {
        String paymentType = customField(item, "OttPaymentType");
        return paymentType != null && paymentType.equalsIgnoreCase("FREE") || item.has("_free")
                || "trailer".equals(string(item, "type"));
    }

    /**
     * Products an account holds, by subscription-mask group (Channel, VODLibrary, Npvr, PPV, PPS).
     * Billing here sells nothing, so all groups are empty unless the test switch marked the
     * account as paid, which grants every paid item of the catalogue.
     */
    Map<String, List<String>> products() {
        Map<String, List<String>> mask = new LinkedHashMap<>();
        for (String group : new String[]{"PPV", "Npvr", "Channel", "VODLibrary", "PPS"}) {
            mask.put(group, new ArrayList<>());
        }
        if (!isPaid()) {
            return mask;
        }
        for (JsonObject item : items.values()) {
            if (isFree(item)) {
                continue;
            }
            String productId = productId(item);
            String group = productGroup(item);
            if (productId != null && !mask.get(group).contains(productId)) {
                mask.get(group).add(productId);
            }
        }
        for (JsonObject title : partnerTitles.values()) {
            String library = string(title, "libraryId");
            if (library != null && !mask.get("VODLibrary").contains(library)) {
                mask.get("VODLibrary").add(library);
            }
        }
        return mask;
    }

    /**
     * Group of the subscription mask that lists the item, as the app checks it: rentals under
     * PPV, library titles (and partner channels) under VODLibrary, channels under Channel,
     * sport programs under Npvr.
     */
    static String productGroup(JsonObject item) {
        String paymentType = customField(item, "OttPaymentType");
        if (paymentType != null && paymentType.equalsIgnoreCase("PPV")) {
            return "PPV";
        }
        if (customField(item, "LibraryId") != null) {
            return "VODLibrary";
        }
        if ("channel".equals(string(item, "type"))) {
            return "Channel";
        }
        if ("program".equals(string(item, "type"))) {
            return "Npvr";
        }
        return "VODLibrary";
    }

    /** The id the subscription mask lists for the item (library id, NPVR id or custom id). */
    static String productId(JsonObject item) {
        String group = productGroup(item);
        String id = string(item, "customId") != null ? string(item, "customId") : string(item, "id");
        if ("VODLibrary".equals(group)) {
            String library = customField(item, "LibraryId");
            return library != null ? library : id;
        }
        if ("Npvr".equals(group)) {
            String npvr = customField(item, "NpvrId");
            return npvr != null ? npvr : id;
        }
        return id;
    }

    boolean isEntitled(JsonObject item) {
        if (isFree(item)) {
            return true;
        }
        List<String> ids = products().get(productGroup(item));
        return ids.contains(productId(item));
    }

    Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    /** A new account with one profile, as the registration form and API create it. */
    Account register(String email, String password) {
        JsonObject data = new JsonObject();
        String profileId = nextId("p");
        data.addProperty("id", nextId("a"));
        data.addProperty("email", email.trim());
        data.addProperty("password", password);
        data.addProperty("ottUid", nextId("ott"));
        data.addProperty("primaryProfileId", profileId);
        data.addProperty("subscriptionCode", "Registered");
        data.addProperty("maxDevices", 3);
        JsonArray profiles = new JsonArray();
        JsonObject profile = new JsonObject();
        profile.addProperty("id", profileId);
        profile.addProperty("name", email.substring(0, email.indexOf('@')));
        profile.addProperty("color", "#3d7bd9");
        profile.addProperty("pinEnabled", false);
        profile.addProperty("purchaseEnabled", true);
        profile.addProperty("isActive", true);
        profile.add("segments", new JsonArray());
        profiles.add(profile);
        data.add("profiles", profiles);
        Account account = new Account(data);
        accounts.put(account.id, account);
        return account;
    }

    /** Why an e-mail and password cannot register, or null when they can. */
    String registrationProblem(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Enter a valid email address.";
        }
        if (accountByEmail(email) != null) {
            return "This email address is already registered.";
        }
        if (password == null || password.length() < 6) {
            return "The password must have at least 6 characters.";
        }
        return null;
    }

    static String isoDate(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'0000Z'")
                .withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(millis));
    }

    /** An account with its profiles and everything kept per profile. */
    static final class Account {
        final String id;
        final String email;
        String password;
        String pin;
        final String ottUid;
        final JsonObject data;
        final Map<String, JsonObject> profiles = new LinkedHashMap<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final Map<String, Map<String, String>> bookmarks = new HashMap<>();
        final Map<String, Map<String, JsonObject>> watched = new HashMap<>();
        final Map<String, Map<String, Integer>> ratings = new HashMap<>();
        final Map<String, Map<String, Boolean>> profileConfig = new HashMap<>();
        /** Device deregistrations within the current window. */
        final List<Long> deregistrations = new ArrayList<>();

        Account(JsonObject data) {
            this.data = data;
            this.id = string(data, "id");
            this.email = string(data, "email");
            this.password = string(data, "password");
            this.pin = string(data, "pin");
            this.ottUid = string(data, "ottUid");
            for (JsonElement element : array(data, "profiles")) {
                JsonObject profile = element.getAsJsonObject();
                profiles.put(string(profile, "id"), profile);
            }
            for (JsonElement element : array(data, "devices")) {
                JsonObject device = element.getAsJsonObject();
                devices.put(string(device, "id"), device);
            }
        }

        int maxDevices() {
            JsonElement max = data.get("maxDevices");
            return max == null ? -1 : max.getAsInt();
        }

        int maxDeregistrations() {
            JsonElement max = data.get("maxDeregistrations");
            return max == null ? 3 : max.getAsInt();
        }

        Map<String, String> bookmarks(String profileId) {
            return bookmarks.computeIfAbsent(profileId, k -> new LinkedHashMap<>());
        }

        Map<String, JsonObject> watched(String profileId) {
            return watched.computeIfAbsent(profileId, k -> new LinkedHashMap<>());
        }

        Map<String, Integer> ratings(String profileId) {
            return ratings.computeIfAbsent(profileId, k -> new LinkedHashMap<>());
        }

        Map<String, Boolean> profileConfig(String profileId) {
            return profileConfig.computeIfAbsent(profileId, k -> new HashMap<>());
        }
    }
}
