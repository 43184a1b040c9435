package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the event server stand-in: the endpoints the app calls, each doing its
 * work on the {@link Store}. Paths are relative to /events/api/.
 */
final class Api {
    static final long STEP1_LIFETIME_MS = 10 * 60 * 1000L;

    /** A non-2xx answer with the app's error body {status, responseCode, message}. */
    static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request, already read. */
    static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        com.sun.net.httpserver.Headers headers;
        byte[] body;
        String base;

        String header(String name) {
            return headers.getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        int intQ(String name, int fallback) {
            String v = query.get(name);
            try {
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                // A number that does not parse gives a 400 here. Spring Data's page resolver
                // instead falls back to page 0 or to the default size.
                throw new Fail(400, 13, "Bad number for " + name + ": " + v);
            }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // falls through to the validation error
            }
            throw new Fail(400, 13, "Validation Failed: a JSON object body is required");
        }
    }

    /** What goes back: a status, a content type and the bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply message(int status, int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("responseCode", code);
            o.addProperty("message", message);
            return json(status, o);
        }
    }

    private static final class Grant {
        final long userId;
        final long expires;

        Grant(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> step1Tokens = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<Long, String> pendingOtps = new HashMap<>();
    final Map<Long, String> lastOtps = new HashMap<>();

    Api(Store store) {
        this.store = store;
    }

    synchronized Reply handle(Req r) {
        String p = r.path;
        switch (r.method + " " + p) {
            case "POST auth/step1": return step1(r, false);
            case "POST auth/step1/otp": return step1(r, true);
            case "POST auth/login": return login(r);
            case "POST auth/social": return social(r);
            case "GET auth/token": return refresh(r);
            case "POST user/registration": return register(r);
            case "GET user": return Reply.json(200, store.currentUserView(caller(r, true), r.base));
            case "PUT user": return updateUser(r);
            case "POST organization/create": return createOrganization(r);
            case "GET v1/organizations/search/getById": return organizationById(r);
            case "GET v1/organizations/search/findByTagsAndPublicProfileTrue":
            case "GET v1/organizations/search/findByTagsAndDisplayNameContainingIgnoreCaseAndPublicProfileTrue":
            case "GET v1/organizations/search/findByTagsAndDescriptionContainingIgnoreCaseAndPublicProfileTrue":
                return exhibitors(r);
            case "GET v1/nodes": return nodes(r);
            case "GET v1/products/search/findByNodesId":
            case "GET v1/products/search/findByNameContainingIgnoreCase":
                return products(r);
            case "POST user-scan": return postScan(r);
            case "POST resource": return upload(r);
            case "GET v1/resources/search/findByTagsAndType": return images(r);
            case "POST emails": return email(r);
            default: break;
        }
        if (r.method.equals("GET") && p.startsWith("v1/userScans/search/")) return userScans(r);
        if (r.method.equals("GET") && p.startsWith("v1/organizationScans/search/")) return organizationScans(r);
        if (r.method.equals("GET") && p.startsWith("v1/userVisitors/search/")) return userVisitors(r);
        if (r.method.equals("GET") && p.startsWith("v1/users/")) return userById(r, p.substring(9));
        if (r.method.equals("DELETE") && p.startsWith("user-scan/")) return deleteUserScan(r, p.substring(10));
        if (r.method.equals("DELETE") && p.startsWith("organization-scans/")) {
            return deleteScannerEntry(r, p.substring(19), true);
        }
        if (r.method.equals("DELETE") && p.startsWith("user-visitors/")) {
            return deleteScannerEntry(r, p.substring(14), false);
        }
        if (r.method.equals("GET") && !p.isEmpty() && !p.contains("/") && store.files.containsKey(p)) {
            return new Reply(200, Blobs.contentType(p), store.files.get(p));
        }
        throw new Fail(404, 0, "Not Found: " + r.method + " " + p);
    }

    // ---- auth (LoginApi, fresh client) ----

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String bearer(String header) {
        if (header == null) return "";
        String h = header.trim();
        return h.regionMatches(true, 0, "Bearer", 0, 6) ? h.substring(6).trim() : h;
    }

    private static void checkVerified(JsonObject user) {
        if (!user.get("verified").getAsBoolean()) throw new Fail(401, 17, "User not verified");
    }

    /** A1 / A2: {username} (email or phone) -> {accessToken}; the OTP variant also issues a one-time code. */
    private Reply step1(Req r, boolean otp) {
        String username = Store.str(r.json(), "username");
        JsonObject user = store.userByUsername(username);
        if (user == null) throw new Fail(401, 10, "Unauthorized: unknown user " + username);
        checkVerified(user);
        long id = user.get("id").getAsLong();
        String token = newToken();
        step1Tokens.put(token, new Grant(id, System.currentTimeMillis() + STEP1_LIFETIME_MS));
        if (otp) {
            String code = String.format("%06d", random.nextInt(1000000));
            pendingOtps.put(id, code);
            lastOtps.put(id, code);
            System.out.println("[event-server] OTP for " + username + " (user " + id + "): " + code);
        }
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        return Reply.json(200, o);
    }

    /** A3: Authorization "Bearer <step-1 token>", {password}; the pending OTP is accepted once as the password. */
    private Reply login(Req r) {
        Grant grant = step1Tokens.get(bearer(r.header("Authorization")));
        if (grant == null || grant.expires < System.currentTimeMillis()) throw new Fail(401, 11, "Session Expired");
        JsonObject user = store.user(grant.userId);
        if (user == null) throw new Fail(401, 11, "Session Expired");
        checkVerified(user);
        String password = Store.str(r.json(), "password");
        if (password != null && password.equals(Store.str(user, "password"))) return tokens(grant.userId);
        if (password != null && password.equals(pendingOtps.get(grant.userId))) {
            pendingOtps.remove(grant.userId);
            return tokens(grant.userId);
        }
        throw new Fail(401, 10, "Unauthorized: wrong password");
    }

    private Reply tokens(long userId) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject o = new JsonObject();
        o.addProperty("token", access);
        o.addProperty("refreshToken", refresh);
        return Reply.json(200, o);
    }

    /** A5: {provider:"google", accessToken:<id token>}; the id token's payload (base64url JSON) names the email. */
    private Reply social(Req r) {
        JsonObject body = r.json();
        if (!"google".equals(Store.str(body, "provider"))) throw new Fail(400, 13, "Unsupported provider");
        String idToken = Store.str(body, "accessToken");
        String email;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            email = Store.str(JsonParser.parseString(payload).getAsJsonObject(), "email");
        } catch (RuntimeException e) {
            throw new Fail(401, 10, "Unauthorized: unreadable id token");
        }
        JsonObject user = email == null ? null : store.userByUsername(email);
        if (user == null || !email.contains("@")) throw new Fail(404, 0, "No user for " + email);
        checkVerified(user);
        return tokens(user.get("id").getAsLong());
    }

    /** A6: Authorization "Bearer <refresh token>" -> {token}. */
    private Reply refresh(Req r) {
        Long userId = refreshTokens.get(bearer(r.header("Authorization")));
        if (userId == null || store.user(userId) == null) throw new Fail(401, 10, "Invalid refresh token");
        String access = newToken();
        accessTokens.put(access, userId);
        JsonObject o = new JsonObject();
        o.addProperty("token", access);
        return Reply.json(200, o);
    }

    /**
     * The user behind the access token. Without a token, public endpoints answer anyway; a token
     * that is present but unknown is always a 401 (so the app's refresh runs).
     */
    private JsonObject caller(Req r, boolean required) {
        String token = bearer(r.header("Authorization"));
        if (token.isEmpty()) {
            if (required) throw new Fail(401, 10, "Unauthorized: no token");
            return null;
        }
        Long userId = accessTokens.get(token);
        JsonObject user = userId == null ? null : store.user(userId);
        if (user == null) throw new Fail(401, 10, "Unauthorized: invalid or expired token");
        return user;
    }

    // ---- sign-up and users ----

    /** S1: new users are verified at once, so they can log in. */
    private Reply register(Req r) {
        JsonObject b = r.json();
        for (String key : new String[]{"email", "password", "matchingPassword", "firstName", "lastName"}) {
            String v = Store.str(b, key);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, 13, "Validation Failed: " + key + " is required");
        }
        if (!Store.str(b, "password").equals(Store.str(b, "matchingPassword"))) {
            throw new Fail(400, 13, "Validation Failed: passwords do not match");
        }
        String email = Store.str(b, "email").trim();
        String contact = Store.str(b, "contact");
        for (JsonObject u : store.users) {
            if (email.equalsIgnoreCase(Store.str(u, "email"))) {
                throw new Fail(409, 0, "An account with email " + email + " already exists");
            }
            if (contact != null && !Store.digits(contact).isEmpty()
                    && Store.digits(contact).equals(Store.digits(Store.str(u, "contact")))) {
                throw new Fail(409, 0, "An account with contact " + contact + " already exists");
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", store.newId());
        u.addProperty("firstName", Store.str(b, "firstName"));
        u.addProperty("lastName", Store.str(b, "lastName"));
        u.addProperty("email", email);
        u.addProperty("contact", contact);
        u.addProperty("company", Store.str(b, "company"));
        u.addProperty("password", Store.str(b, "password"));
        u.addProperty("verified", true);
        u.add("tags", new JsonArray());
        u.add("location", new JsonObject());
        u.addProperty("created", Store.now());
        store.users.add(u);
        return Reply.message(201, 0, "Registered");
    }

    /** U2. */
    private Reply userById(Req r, String id) {
        caller(r, false);
        long userId;
        try {
            userId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new Fail(400, 0, "Bad Request: user id " + id);
        }
        JsonObject user = store.user(userId);
        if (user == null) throw new Fail(404, 10, "No user " + id);
        return Reply.json(200, Store.scannedUserView(user));
    }

    /** U3: {firstName, lastName, location:{country}} (a flat country is taken too). */
    private Reply updateUser(Req r) {
        JsonObject user = caller(r, true);
        JsonObject b = r.json();
        if (b.has("firstName")) user.add("firstName", b.get("firstName"));
        if (b.has("lastName")) user.add("lastName", b.get("lastName"));
        String country = b.has("location") && b.get("location").isJsonObject()
                ? Store.str(b.getAsJsonObject("location"), "country") : Store.str(b, "country");
        if (country != null) {
            if (!user.has("location") || !user.get("location").isJsonObject()) user.add("location", new JsonObject());
            user.getAsJsonObject("location").addProperty("country", country);
        }
        return Reply.message(200, 0, "Updated");
    }

    // ---- organisations ----

    /** O1: form fields displayName, location.country, email; the new organisation becomes the caller's. */
    private Reply createOrganization(Req r) {
        JsonObject user = caller(r, true);
        Map<String, String> f = Store.form(new String(r.body, StandardCharsets.UTF_8));
        String name = f.get("displayName");
        if (name == null || name.trim().isEmpty()) throw new Fail(400, 13, "Validation Failed: displayName is required");
        JsonObject org = new JsonObject();
        org.addProperty("id", store.newId());
        org.addProperty("displayName", name);
        org.addProperty("description", "");
        org.addProperty("website", "");
        org.addProperty("stall", "");
        org.addProperty("created", Store.now());
        org.addProperty("publicProfile", false);
        org.add("tags", new JsonArray());
        JsonObject location = new JsonObject();
        location.addProperty("country", f.get("location.country"));
        org.add("location", location);
        JsonArray emails = new JsonArray();
        String email = f.get("email");
        if (email != null && !email.isEmpty()) emails.add(Store.valueTag(email));
        org.add("emails", emails);
        org.add("contacts", new JsonArray());
        org.add("catalogues", new JsonArray());
        store.organizations.add(org);
        user.addProperty("organizationId", org.get("id").getAsLong());
        return Reply.json(201, Store.organizationView(org, r.base));
    }

    private long organizationHeader(Req r) {
        String h = r.header("X-Requested-Organization");
        try {
            return Long.parseLong(h.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, 0, "Bad Request: X-Requested-Organization header " + h);
        }
    }

    /** O2: the id comes only in the X-Requested-Organization header. */
    private Reply organizationById(Req r) {
        caller(r, false);
        JsonObject org = store.organization(organizationHeader(r));
        if (org == null) throw new Fail(404, 0, "No Organization Found");
        return Reply.json(200, Store.organizationView(org, r.base));
    }

    /** O3-O5: public profiles with the tag, optionally by displayName or description substring. */
    private Reply exhibitors(Req r) {
        caller(r, false);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject org : store.organizations) {
            if (!org.get("publicProfile").getAsBoolean() || !Store.hasTag(org, r.q("tag"))) continue;
            if (r.path.contains("DisplayName") && !Store.containsIgnoreCase(Store.str(org, "displayName"), r.q("displayName"))) continue;
            if (r.path.contains("Description") && !Store.containsIgnoreCase(Store.str(org, "description"), r.q("description"))) continue;
            out.add(Store.organizationView(org, r.base));
        }
        sort(out, r.q("sort"));
        return page(r, out, "organizations");
    }

    // ---- catalogue tree and products ----

    /** N1. */
    private Reply nodes(Req r) {
        caller(r, false);
        long orgId = organizationHeader(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.nodes) {
            if (Store.num(n, "organizationId") == orgId) out.add(Store.nodeView(n));
        }
        return page(r, out, "nodes");
    }

    /** P1 (by leaf node) and P2 (name substring), within the organisation of the header. */
    private Reply products(Req r) {
        caller(r, false);
        long orgId = organizationHeader(r);
        boolean byNode = r.path.endsWith("findByNodesId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.products) {
            if (Store.num(p, "organizationId") != orgId) continue;
            if (byNode ? !Store.str(p, "leafId").equals(r.q("nodeId"))
                    : !Store.containsIgnoreCase(Store.str(p, "name"), r.q("name"))) continue;
            out.add(Store.productView(p, r.base));
        }
        return page(r, out, "products");
    }

    // ---- scans ----

    private static boolean nameFilter(Req r, JsonObject view) {
        return !r.path.contains("NameContaining") || Store.containsIgnoreCase(Store.str(view, "name"), r.q("name"));
    }

    /** US1-US7: the caller's own scans; OrganizationIsNull = scanned users, UserIsNull = scanned organisations. */
    private Reply userScans(Req r) {
        JsonObject me = caller(r, true);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : store.userScans) {
            if (Store.num(s, "ownerId") != Store.num(me, "id") || !String.valueOf(r.q("tag")).equals(Store.str(s, "tag"))) continue;
            boolean orgTarget = Store.num(s, "organizationId") > 0;
            if (r.path.contains("OrganizationIsNull") && orgTarget) continue;
            if (r.path.contains("UserIsNull") && !orgTarget) continue;
            mine.add(s);
        }
        Collections.sort(mine, Store.CREATED_DESC);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : mine) {
            JsonObject v = store.userScanView(s);
            if (nameFilter(r, v)) out.add(v);
        }
        return page(r, out, "userScans");
    }

    /** OS1-OS2: who scanned the caller's organisation. */
    private Reply organizationScans(Req r) {
        JsonObject me = caller(r, true);
        long orgId = Store.num(me, "organizationId");
        return scannerList(r, store.organizationScans, "organizationId", orgId);
    }

    /** UV1-UV2: who scanned the caller's own QR. */
    private Reply userVisitors(Req r) {
        JsonObject me = caller(r, true);
        return scannerList(r, store.userVisitors, "ownerId", Store.num(me, "id"));
    }

    private Reply scannerList(Req r, List<JsonObject> list, String ownerKey, long owner) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : list) {
            if (owner > 0 && Store.num(s, ownerKey) == owner && String.valueOf(r.q("tag")).equals(Store.str(s, "tag"))) mine.add(s);
        }
        Collections.sort(mine, Store.CREATED_DESC);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : mine) {
            JsonObject v = store.scannerView(s);
            if (nameFilter(r, v)) out.add(v);
        }
        return page(r, out, "userVisitors", "organizationScans");
    }

    /** US8: one of the caller's own scans. */
    private Reply deleteUserScan(Req r, String id) {
        JsonObject me = caller(r, true);
        JsonObject s = Store.byId(store.userScans, id);
        if (s == null || Store.num(s, "ownerId") != Store.num(me, "id")) throw new Fail(404, 0, "No scan " + id);
        store.userScans.remove(s);
        return new Reply(204, null, new byte[0]);
    }

    /**
     * OS3 / UV3: an organisation scan of the caller's organisation, or a user visitor of the caller;
     * each path deletes only its own kind.
     */
    private Reply deleteScannerEntry(Req r, String id, boolean organizationScan) {
        JsonObject me = caller(r, true);
        long orgId = Store.num(me, "organizationId");
        if (organizationScan) {
            JsonObject orgScan = Store.byId(store.organizationScans, id);
            if (orgScan == null || orgId <= 0 || Store.num(orgScan, "organizationId") != orgId) {
                throw new Fail(404, 0, "No organisation scan " + id);
            }
            store.organizationScans.remove(orgScan);
        } else {
            JsonObject visitor = Store.byId(store.userVisitors, id);
            if (visitor == null || Store.num(visitor, "ownerId") != Store.num(me, "id")) {
                throw new Fail(404, 0, "No visitor " + id);
            }
            store.userVisitors.remove(visitor);
        }
        return new Reply(204, null, new byte[0]);
    }

    /**
     * US9: {tag or tags, userId (or user / scannedUserId)}. With X-Requested-Organization the caller
     * scanned that organisation (a user scan plus an organisation scan), otherwise a user (a user
     * scan plus a user visitor for the scanned user).
     */
    private Reply postScan(Req r) {
        JsonObject me = caller(r, true);
        JsonObject b = r.json();
        String tag = Store.str(b, "tag");
        if (tag == null && b.has("tags") && b.get("tags").isJsonArray() && b.getAsJsonArray("tags").size() > 0) {
            tag = b.getAsJsonArray("tags").get(0).getAsString();
        }
        if (tag == null) throw new Fail(400, 13, "Validation Failed: tag is required");
        long myId = Store.num(me, "id");
        String created = Store.now();
        JsonObject scan = new JsonObject();
        scan.addProperty("id", String.valueOf(store.newId()));
        scan.addProperty("ownerId", myId);
        scan.addProperty("tag", tag);
        scan.addProperty("created", created);
        JsonObject mirror = new JsonObject();
        mirror.addProperty("id", String.valueOf(store.newId()));
        mirror.addProperty("tag", tag);
        mirror.addProperty("userId", myId);
        mirror.addProperty("created", created);
        if (r.header("X-Requested-Organization") != null) {
            long orgId = organizationHeader(r);
            if (store.organization(orgId) == null) throw new Fail(404, 0, "No Organization Found");
            scan.addProperty("organizationId", orgId);
            mirror.addProperty("organizationId", orgId);
            store.organizationScans.add(mirror);
        } else {
            long target = 0;
            for (String key : new String[]{"userId", "user", "scannedUserId"}) {
                if (target == 0 && b.has(key) && b.get(key).isJsonPrimitive()) target = b.get(key).getAsLong();
            }
            if (store.user(target) == null) throw new Fail(404, 10, "No user " + target);
            scan.addProperty("userId", target);
            mirror.addProperty("ownerId", target);
            store.userVisitors.add(mirror);
        }
        store.userScans.add(scan);
        JsonObject o = store.userScanView(scan);
        o.addProperty("status", 201);
        o.addProperty("responseCode", 0);
        o.addProperty("message", "Scan saved");
        return Reply.json(201, o);
    }

    // ---- images and emails ----

    /** I1: multipart resources[0].file / .type / .tag; the file is stored and served under its name. */
    private Reply upload(Req r) {
        JsonObject me = caller(r, true);
        String contentType = r.header("Content-Type");
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new Fail(400, 13, "Validation Failed: multipart/form-data expected");
        }
        Blobs.Part file = null;
        String type = null;
        String tag = null;
        for (Blobs.Part part : Blobs.multipart(contentType, r.body)) {
            if (part.name == null) continue;
            if (part.name.endsWith(".file")) file = part;
            if (part.name.endsWith(".type")) type = part.text();
            if (part.name.endsWith(".tag")) tag = part.text();
        }
        if (file == null || file.data.length == 0) throw new Fail(400, 13, "Validation Failed: no file");
        long id = store.newId();
        String name = file.fileName == null ? "" : file.fileName.replaceAll(".*[/\\\\]", "");
        if (name.isEmpty() || store.files.containsKey(name)) name = id + "-" + (name.isEmpty() ? "upload.jpg" : name);
        store.files.put(name, file.data);
        store.uploads.add(name);
        JsonObject res = new JsonObject();
        res.addProperty("id", id);
        res.addProperty("ownerId", Store.num(me, "id"));
        res.addProperty("type", type == null ? "IMAGE" : type);
        JsonArray tags = new JsonArray();
        if (tag != null) tags.add(tag);
        res.add("tags", tags);
        res.addProperty("file", name);
        res.addProperty("created", Store.now());
        store.resources.add(res);
        System.out.println("[event-server] uploaded " + name + " (" + file.data.length + " bytes) by user " + Store.num(me, "id"));
        return Reply.json(201, Store.resourceView(res, r.base));
    }

    /** I2: the caller's resources with the tag and type. */
    private Reply images(Req r) {
        JsonObject me = caller(r, true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : store.resources) {
            if (Store.num(res, "ownerId") == Store.num(me, "id") && Store.hasTag(res, r.q("tag"))
                    && Store.str(res, "type").equalsIgnoreCase(String.valueOf(r.q("type")))) {
                out.add(Store.resourceView(res, r.base));
            }
        }
        sort(out, r.q("sort"));
        return page(r, out, "resources");
    }

    /** M1: the meeting request mail is kept and printed, not sent. */
    private Reply email(Req r) {
        JsonObject b = r.json();
        if (Store.str(b, "to") == null) throw new Fail(400, 13, "Validation Failed: to is required");
        JsonObject mail = b.deepCopy();
        mail.addProperty("id", String.valueOf(store.newId()));
        mail.addProperty("received", Store.now());
        store.emails.add(mail);
        System.out.println("[event-server] meeting email to " + Store.str(b, "to") + " from " + Store.str(b, "replyTo")
                + ": " + Store.str(b, "subject"));
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("responseCode", 0);
        o.addProperty("message", "sent");
        o.addProperty("id", Store.str(mail, "id"));
        return Reply.json(200, o);
    }

    // ---- paging and sorting (Spring Data style) ----

    /** sort=field[,asc|desc] on a string field, case-insensitive; without it the store order stays. */
    private static void sort(List<JsonObject> list, String sort) {
        if (sort == null || sort.isEmpty()) return;
        // One property and an optional direction are read and compared as text ignoring case.
        // Spring Data accepts several properties per parameter and repeated sort parameters, and
        // it compares case-sensitively unless ignorecase is given. Here sort=a,b,desc sorts
        // ascending by a, because only the second part is read as the direction.
        final String[] s = sort.split(",");
        Comparator<JsonObject> c = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = Store.str(a, s[0]);
                String y = Store.str(b, s[0]);
                return String.CASE_INSENSITIVE_ORDER.compare(x == null ? "" : x, y == null ? "" : y);
            }
        };
        Collections.sort(list, s.length > 1 && s[1].trim().equalsIgnoreCase("desc") ? Collections.reverseOrder(c) : c);
    }

    /** The HAL envelope with 0-based paging; the list is present (maybe empty) under each key. */
    private static Reply page(Req r, List<JsonObject> all, String... keys) {
        int size = r.intQ("size", 20);
        int number = r.intQ("page", 0);
        // Spring Data's resolver turns a negative page into 0 and a size below 1 into its default
        // of 20, and it caps size at 2000. Here both cases give a 400, and size has no cap.
        if (size < 1 || number < 0) throw new Fail(400, 0, "Bad Request: size/page");
        JsonArray items = new JsonArray();
        long from = (long) number * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) items.add(all.get((int) i));
        JsonObject embedded = new JsonObject();
        // The same items go under each key, so the scanner lists answer under both userVisitors
        // and organizationScans. Spring Data REST embeds a page under a single relation name.
        for (String key : keys) embedded.add(key, items);
        JsonObject self = new JsonObject();
        self.addProperty("href", r.base + r.path);
        JsonObject links = new JsonObject();
        // Only a self link is built. Spring Data REST also adds first, prev, next and last links
        // to paged answers where they apply.
        links.add("self", self);
        JsonObject page = new JsonObject();
        page.addProperty("size", size);
        page.addProperty("totalElements", all.size());
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        page.addProperty("number", number);
        JsonObject o = new JsonObject();
        o.add("_embedded", embedded);
        o.add("_links", links);
        o.add("page", page);
        return Reply.json(200, o);
    }
}
