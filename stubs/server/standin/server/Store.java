/*
 * Loads a JSON seed file into one list of JSON objects per record kind, clearing every collection
 * first, then starts the id counter at 1000 or one past the highest id among users, organisations,
 * scans, visitors and resources, and maps each catalogue, product image and resource file name to
 * a generated placeholder PDF or PNG. Look-ups, date and name helpers and the view builders then
 * read those lists; the view builders return new objects shaped for the app, prefixing stored file
 * names with a base URL. form decodes URL-encoded request bodies into a map.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the event server stand-in: the in-memory store, seeded from seed.json, and the JSON
 * views the app reads. Records are kept as the JSON objects of the seed file.
 */
final class Store {
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> organizations = new ArrayList<>();
    final List<JsonObject> nodes = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    final List<JsonObject> userScans = new ArrayList<>();
    final List<JsonObject> userVisitors = new ArrayList<>();
    final List<JsonObject> organizationScans = new ArrayList<>();
    final List<JsonObject> resources = new ArrayList<>();
    /** Files served under the base path: placeholders for the seed's file names, and uploads. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> uploads = new ArrayList<>();
    final List<JsonObject> emails = new ArrayList<>();
    private long nextId;

    void load(File seedFile) throws IOException {
        JsonObject seed;
        try (Reader in = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        users.clear();
        organizations.clear();
        nodes.clear();
        products.clear();
        userScans.clear();
        userVisitors.clear();
        organizationScans.clear();
        resources.clear();
        files.clear();
        uploads.clear();
        emails.clear();
        fill(users, seed, "users");
        fill(organizations, seed, "organizations");
        fill(nodes, seed, "nodes");
        fill(products, seed, "products");
        fill(userScans, seed, "userScans");
        fill(userVisitors, seed, "userVisitors");
        fill(organizationScans, seed, "organizationScans");
        fill(resources, seed, "resources");
        nextId = 1000;
        for (List<JsonObject> list : allLists()) {
            for (JsonObject o : list) nextId = Math.max(nextId, o.get("id").getAsLong() + 1);
        }
        for (JsonObject o : organizations) {
            for (JsonElement c : o.getAsJsonArray("catalogues")) files.put(c.getAsString(), Blobs.pdf(c.getAsString()));
        }
        for (JsonObject p : products) {
            for (JsonElement i : p.getAsJsonArray("imgUrls")) files.put(i.getAsString(), Blobs.png(i.getAsString()));
        }
        for (JsonObject r : resources) files.put(str(r, "file"), Blobs.png(str(r, "file")));
    }

    private static void fill(List<JsonObject> list, JsonObject seed, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
    }

    private List<List<JsonObject>> allLists() {
        List<List<JsonObject>> all = new ArrayList<>();
        all.add(users);
        all.add(organizations);
        all.add(userScans);
        all.add(userVisitors);
        all.add(organizationScans);
        all.add(resources);
        return all;
    }

    /** One id sequence for every new record (users, organisations, scans, resources). */
    long newId() {
        return nextId++;
    }

    // ---- look-ups ----

    JsonObject user(long id) {
        return byId(users, id);
    }

    JsonObject organization(long id) {
        return byId(organizations, id);
    }

    static JsonObject byId(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    /** Step-1 usernames are an email or a phone number; phones match on digits, with or without country code. */
    JsonObject userByUsername(String username) {
        if (username == null) return null;
        String u = username.trim();
        String digits = digits(u);
        for (JsonObject user : users) {
            if (u.equalsIgnoreCase(str(user, "email"))) return user;
            String contact = digits(str(user, "contact"));
            if (!u.contains("@") && digits.length() >= 6 && !contact.isEmpty()
                    && (contact.equals(digits) || contact.endsWith(digits) || digits.endsWith(contact))) {
                return user;
            }
        }
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean hasTag(JsonObject o, String tag) {
        if (tag == null) return false;
        for (JsonElement t : o.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tag)) return true;
        }
        return false;
    }

    static boolean containsIgnoreCase(String text, String part) {
        return part != null && text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    static final Comparator<JsonObject> CREATED_DESC = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int c = Long.compare(time(b), time(a));
            return c != 0 ? c : Long.compare(num(b, "id"), num(a, "id"));
        }
    };

    private static long time(JsonObject o) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(str(o, "created")).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static String fullName(JsonObject user) {
        return user == null ? "" : (str(user, "firstName") + " " + str(user, "lastName")).trim();
    }

    // ---- views (what the app reads) ----

    static String primary(JsonObject org, String listKey) {
        String value = null;
        for (JsonElement e : org.getAsJsonArray(listKey)) {
            JsonObject vt = e.getAsJsonObject();
            if (value == null || "primary".equals(str(vt, "tag"))) value = str(vt, "value");
        }
        return value;
    }

    /** OrganizationInfoPojo: catalogues become absolute URLs of the served PDFs. */
    static JsonObject organizationView(JsonObject org, String base) {
        JsonObject v = org.deepCopy();
        JsonArray catalogues = new JsonArray();
        for (JsonElement c : org.getAsJsonArray("catalogues")) catalogues.add(base + c.getAsString());
        v.add("catalogues", catalogues);
        return v;
    }

    /** UserInfoPojo (U1): the organisation nested, with its primary email and contact as plain strings. */
    JsonObject currentUserView(JsonObject user, String base) {
        JsonObject v = publicUser(user);
        v.addProperty("email", str(user, "email"));
        v.addProperty("contact", str(user, "contact"));
        v.add("tags", user.get("tags"));
        JsonObject org = organization(num(user, "organizationId"));
        if (org != null) {
            JsonObject o = organizationView(org, base);
            o.addProperty("email", primary(org, "emails"));
            o.addProperty("contact", primary(org, "contacts"));
            v.add("organization", o);
        }
        return v;
    }

    /** MyScanUserInfoPojo (U2): email and contact as {value, tag} objects. */
    static JsonObject scannedUserView(JsonObject user) {
        JsonObject v = publicUser(user);
        v.add("email", valueTag(str(user, "email")));
        v.add("contact", valueTag(str(user, "contact")));
        return v;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "firstName", "lastName", "company", "location", "created"}) {
            if (user.has(key)) v.add(key, user.get(key));
        }
        return v;
    }

    static JsonObject valueTag(String value) {
        JsonObject vt = new JsonObject();
        vt.addProperty("value", value);
        vt.addProperty("tag", "primary");
        return vt;
    }

    /** UserScanPojo: name of the scanned user or organisation; userId 0 and organizationId for organisation targets. */
    JsonObject userScanView(JsonObject scan) {
        JsonObject v = scanBase(scan);
        long orgId = num(scan, "organizationId");
        if (orgId > 0) {
            v.addProperty("name", str(organization(orgId), "displayName"));
            v.addProperty("userId", 0);
            v.addProperty("organizationId", orgId);
        } else {
            v.addProperty("name", fullName(user(num(scan, "userId"))));
            v.addProperty("userId", num(scan, "userId"));
        }
        return v;
    }

    /** OrganizationScanPojo (organisation scans and user visitors): name and id of who scanned. */
    JsonObject scannerView(JsonObject scan) {
        JsonObject v = scanBase(scan);
        v.addProperty("name", fullName(user(num(scan, "userId"))));
        v.addProperty("userId", num(scan, "userId"));
        return v;
    }

    private static JsonObject scanBase(JsonObject scan) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(scan, "id"));
        v.addProperty("created", str(scan, "created"));
        return v;
    }

    static JsonObject resourceView(JsonObject r, String base) {
        JsonObject v = new JsonObject();
        v.addProperty("id", num(r, "id"));
        v.addProperty("url", base + str(r, "file"));
        v.addProperty("type", str(r, "type"));
        v.add("tags", r.get("tags"));
        v.addProperty("created", str(r, "created"));
        return v;
    }

    static JsonObject productView(JsonObject p, String base) {
        JsonObject v = p.deepCopy();
        v.remove("organizationId");
        JsonArray urls = new JsonArray();
        for (JsonElement i : p.getAsJsonArray("imgUrls")) urls.add(base + i.getAsString());
        v.add("imgUrls", urls);
        return v;
    }

    static JsonObject nodeView(JsonObject n) {
        JsonObject v = n.deepCopy();
        v.remove("organizationId");
        return v;
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        if (body == null || body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(java.net.URLDecoder.decode(k, "UTF-8"), java.net.URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }
}
