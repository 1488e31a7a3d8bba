// Stand-in for the app's server (the REST API under /RideShare/ that helper/Api.java declares) and,
// through MapsService, for the Google Maps web services under /maps/api/. In-memory state, data
// from stubs/data, JDK HttpServer on 127.0.0.1.
package com.landarel.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server: customers, sessions, favourites, wallet here; trips, offers and dispatch in
 * TripDesk; maps in MapsService. Every request and every public call runs under this object's lock.
 */
public class BackendServer {

    static final String COOKIE = "JSESSIONID";

    final SecureRandom random = new SecureRandom();
    final JsonArray locations;
    final JsonArray vehicleGroups;
    final JsonArray drivers;
    final JsonArray vehicles;
    final JsonObject offers;
    final TripDesk trips;
    final MapsService maps;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    final Map<Long, Customer> customers = new LinkedHashMap<>();
    private final Map<String, JsonObject> pendingSignUps = new HashMap<>();
    private final Map<String, String> validOtps = new HashMap<>();
    private final Map<String, String> sentOtps = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private long nextCustomerId = 1001;
    private long nextAddressId = 1;
    private String appVersion = "1";
    private boolean mandatoryUpdate;

    private HttpServer http;
    private ExecutorService pool;

    /** One registered customer. */
    static final class Customer {
        long id;
        String firstName, lastName, gender, mobile, email, password, dob, myRefCode, dpType, fcmToken;
        Long referredBy;
        double xenMoney;
        byte[] dp;
        final List<JsonObject> favs = new ArrayList<>();
        final Set<Long> promoIds = new LinkedHashSet<>();
    }

    /** One HTTP answer: JSON, or raw bytes with their type. */
    static final class Reply {
        final int status;
        final JsonElement json;
        byte[] bytes;
        String type;
        String cookie;

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }
    }

    private BackendServer() {
        locations = load("locations.json").getAsJsonArray();
        vehicleGroups = load("vehicle_groups.json").getAsJsonArray();
        drivers = load("drivers.json").getAsJsonArray();
        vehicles = load("vehicles.json").getAsJsonArray();
        offers = load("offers.json").getAsJsonObject();
        maps = new MapsService(load("places.json").getAsJsonArray());
        trips = new TripDesk(this);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/RideShare/";
    }

    public String mapsUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/maps/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP sent by SMS to this mobile, or null. */
    public synchronized String lastOtp(String mobile) {
        return sentOtps.get(mobile);
    }

    /** The app version the login answers report, and whether updating to it is mandatory. */
    public synchronized void setCustomerAppVersion(String version, boolean mandatory) {
        appVersion = version;
        mandatoryUpdate = mandatory;
    }

    /** Dispatch: a driver of the trip's group accepts it; returns the push the app receives. */
    public synchronized Map<String, String> acceptTrip(long tripRegId) {
        return trips.accept(tripRegId);
    }

    /** Dispatch: the driver picks the customer up. */
    public synchronized Map<String, String> startTrip(long tripRegId) {
        return trips.start(tripRegId);
    }

    /** Dispatch: the driver ends the trip; the closure is worked out from the trip. */
    public synchronized Map<String, String> completeTrip(long tripRegId) {
        return trips.complete(tripRegId);
    }

    /**
     * Starts the server (port from args, default 8080) and reads dispatch commands from stdin:
     * "accept|start|complete TRIPID", "otp MOBILE", "version CODE [mandatory]".
     */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running. API: " + s.apiUrl() + "  Maps: " + s.mapsUrl());
        System.out.println("Commands: accept|start|complete TRIPID, otp MOBILE, version CODE [mandatory]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("accept")) {
                    System.out.println(s.acceptTrip(Long.parseLong(w[1])));
                } else if (w[0].equals("start")) {
                    System.out.println(s.startTrip(Long.parseLong(w[1])));
                } else if (w[0].equals("complete")) {
                    System.out.println(s.completeTrip(Long.parseLong(w[1])));
                } else if (w[0].equals("otp")) {
                    System.out.println(s.lastOtp(w[1]));
                } else if (w[0].equals("version")) {
                    s.setCustomerAppVersion(w[1], w.length > 2 && w[2].equals("mandatory"));
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            List<String> path = new ArrayList<>();
            for (String seg : ex.getRequestURI().getRawPath().split("/")) {
                if (!seg.isEmpty()) {
                    path.add(URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders());
            }
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e);
        }
        if (reply == null) {
            reply = error(404, "Not found");
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        byte[] bytes = reply.bytes != null ? reply.bytes
                : reply.json == null ? null : gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.type : "application/json; charset=utf-8");
        if (reply.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        if (bytes == null || reply.status == 204) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    private Reply route(String method, List<String> p, Map<String, String> query, byte[] body, Headers headers) {
        if (p.size() >= 3 && p.get(0).equals("maps") && p.get(1).equals("api") && method.equals("GET")) {
            JsonObject o = maps.handle(String.join("/", p.subList(2, p.size())), query);
            return o == null ? null : new Reply(200, o);
        }
        if (p.size() == 2 && p.get(0).equals("customerDp") && method.equals("GET")) {
            return picture(p.get(1).replaceFirst("\\.[A-Za-z]+$", ""));
        }
        if (p.size() < 3 || !p.get(0).equals("RideShare")) {
            return null;
        }
        int fixed = p.get(2).equals("trip") || p.get(1).equals("payment") ? 3 : 2;
        if (p.size() < 1 + fixed) {
            return null;
        }
        String key = method + " " + String.join("/", p.subList(1, 1 + fixed));
        List<String> args = p.subList(1 + fixed, p.size());
        switch (key) {
            case "POST customer/autoLoginCustomer":
                return login(json(body));
            case "POST customer/Register":
                return register(json(body));
            case "POST customer/ValidateRegistration":
                return validateRegistration(json(body));
            case "POST customer/LoginOtp":
                return loginOtp(json(body));
            case "POST customer/LoginOtpValidateCustomer":
                return validateLoginOtp(json(body));
            default:
        }
        Customer c = sessionCustomer(headers);
        if (c == null) {
            return error(401, "Session expired. Please login again.");
        }
        if (key.startsWith(method + " customer/trip/")) {
            return trips.handle(method, p.get(3), args, body, c);
        }
        switch (key) {
            case "PUT customer/UpdateProfile":
                return updateProfile(c, json(body));
            case "POST customer/ChangePwd":
                return changePassword(c, json(body));
            case "POST customer/addCustomerDp":
                return uploadPicture(c, body, headers.getFirst("Content-Type"));
            case "GET customer/UpdateCustTokenKey":
                c.fcmToken = args.get(1);
                return ok(result("Token saved."));
            case "GET customer/XenMoneyCredit":
                JsonObject wallet = result("SUCCESS");
                wallet.addProperty("xenMoney", c.xenMoney);
                return ok(wallet);
            case "GET customer/GetFavAddressList":
                return favourites(c);
            case "POST customer/AddFavAddress":
                return saveFavourite(c, json(body), null);
            case "PUT customer/UpdateFavAddress":
            case "PUT customer/DeleteFavAddressById":
                JsonObject b = json(body);
                JsonObject fav = favourite(c, b.get("addressId").getAsLong());
                if (fav == null) {
                    return error(404, "Address not found.");
                }
                if (key.endsWith("DeleteFavAddressById")) {
                    c.favs.remove(fav);
                    return ok(result("Address deleted."));
                }
                return saveFavourite(c, b, fav);
            case "POST payment/CustomerMobile/addMoney":
                return addMoney(c, json(body));
            default:
                return null;
        }
    }

    // ---- customers and sessions ----

    private Reply login(JsonObject b) {
        Customer c = find(str(b, "mobile"), str(b, "email"));
        if (c == null || !c.password.equals(str(b, "password"))) {
            return error(401, "Invalid mobile/email or password.");
        }
        return loggedIn(c);
    }

    /** The Customer JSON with a new session cookie. */
    private Reply loggedIn(Customer c) {
        String sid = hex(16);
        sessions.put(sid, c.id);
        Reply r = new Reply(200, customerJson(c));
        r.cookie = COOKIE + "=" + sid + "; Path=/";
        return r;
    }

    private Reply register(JsonObject b) {
        String mobile = str(b, "mobile");
        if (mobile == null || !mobile.matches("\\d{10}") || str(b, "firstName") == null || str(b, "password") == null) {
            return error(400, "First name, a 10 digit mobile number and a password are needed.");
        }
        String taken = taken(mobile, str(b, "email"), 0);
        if (taken != null) {
            return error(409, taken);
        }
        if (str(b, "refCode") != null && byRefCode(str(b, "refCode")) == null) {
            return error(409, "Referral code is not valid.");
        }
        pendingSignUps.put(mobile, b);
        sendOtp(mobile);
        return ok(result("OTP sent to " + mobile + "."));
    }

    private Reply validateRegistration(JsonObject b) {
        String mobile = str(b, "mobile");
        JsonObject reg = pendingSignUps.get(mobile);
        if (reg == null || !otpMatches(mobile, b)) {
            return error(401, "Invalid OTP.");
        }
        pendingSignUps.remove(mobile);
        validOtps.remove(mobile);
        String taken = taken(mobile, str(reg, "email"), 0);
        if (taken != null) {
            return error(409, taken);
        }
        Customer c = new Customer();
        c.id = nextCustomerId++;
        c.mobile = mobile;
        c.password = str(reg, "password");
        setProfile(c, reg);
        Customer referrer = str(reg, "refCode") == null ? null : byRefCode(str(reg, "refCode"));
        c.referredBy = referrer == null ? null : referrer.id;
        String prefix = (c.firstName.replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase(Locale.ROOT);
        do {
            c.myRefCode = prefix + (1000 + random.nextInt(9000));
        } while (byRefCode(c.myRefCode) != null);
        customers.put(c.id, c);
        return ok(result("Registration successful. Please login."));
    }

    private Reply loginOtp(JsonObject b) {
        Customer c = find(str(b, "mobile"), null);
        if (c == null) {
            return error(401, "Mobile number is not registered.");
        }
        sendOtp(c.mobile);
        return ok(result("OTP sent to " + c.mobile + "."));
    }

    private Reply validateLoginOtp(JsonObject b) {
        Customer c = find(str(b, "mobile"), null);
        if (c == null) {
            return error(401, "Mobile number is not registered.");
        }
        if (!otpMatches(c.mobile, b)) {
            return error(401, "Invalid OTP.");
        }
        validOtps.remove(c.mobile);
        return loggedIn(c);
    }

    private Reply updateProfile(Customer c, JsonObject b) {
        String mobile = str(b, "mobile");
        if (mobile == null || !mobile.matches("\\d{10}") || str(b, "firstName") == null) {
            return error(400, "First name and a 10 digit mobile number are needed.");
        }
        String taken = taken(mobile, str(b, "email"), c.id);
        if (taken != null) {
            return error(409, taken);
        }
        c.mobile = mobile;
        setProfile(c, b);
        return ok(result("Profile updated."));
    }

    private Reply changePassword(Customer c, JsonObject b) {
        if (!c.password.equals(str(b, "oldPassword"))) {
            return error(401, "Old password is wrong.");
        }
        String pw = str(b, "newPassword");
        if (pw == null || pw.length() < 6 || pw.length() > 20) {
            return error(400, "Password should be 6 to 20 characters.");
        }
        c.password = pw;
        return ok(result("Password changed successfully."));
    }

    private void setProfile(Customer c, JsonObject b) {
        c.firstName = str(b, "firstName");
        c.lastName = str(b, "lastName");
        c.gender = str(b, "gender");
        c.email = str(b, "email");
        String dob = str(b, "dob");
        // Kept as yyyy-MM-dd; the app sends yyyy-MM-dd'T'HH:mm:ss.
        c.dob = dob == null ? null : dob.length() >= 10 ? dob.substring(0, 10) : dob;
    }

    /** The JSON model/Customer reads: profile, version, regions and vehicle groups. */
    private JsonObject customerJson(Customer c) {
        JsonObject o = result("SUCCESS");
        o.addProperty("customerId", c.id);
        o.addProperty("firstName", c.firstName);
        o.addProperty("lastName", c.lastName);
        o.addProperty("mobile", c.mobile);
        o.addProperty("email", c.email);
        o.addProperty("gender", c.gender);
        if (c.dob != null) {
            try {
                // Shown and edited by the app as dd/MM/yyyy.
                o.addProperty("dob", new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(c.dob)));
            } catch (java.text.ParseException e) {
                o.addProperty("dob", c.dob);
            }
        }
        o.addProperty("myRefCode", c.myRefCode);
        o.addProperty("referralAmt", offers.get("referralAmt").getAsInt());
        o.addProperty("firstRideAmt", offers.get("firstRideAmt").getAsInt());
        long promo = 0;
        for (long id : c.promoIds) {
            promo = id;
        }
        o.addProperty("promocodeId", promo);
        o.addProperty("CustomerAppVersion", appVersion);
        o.addProperty("isMandatoryUpdate", mandatoryUpdate);
        JsonArray regions = new JsonArray();
        for (JsonElement e : locations) {
            JsonObject loc = e.getAsJsonObject();
            JsonObject location = new JsonObject();
            for (String k : new String[]{"locationId", "locationName", "helpLine", "timezone"}) {
                location.add(k, loc.get(k));
            }
            for (JsonElement r : loc.getAsJsonArray("regions")) {
                JsonObject region = r.getAsJsonObject().deepCopy();
                for (Map.Entry<String, JsonElement> kv : location.entrySet()) {
                    region.add(kv.getKey(), kv.getValue());
                }
                region.add("location", location);
                regions.add(region);
            }
        }
        o.add("LocationRegionList", regions);
        JsonArray groups = new JsonArray();
        for (JsonElement e : vehicleGroups) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.add("locationName", location(g.get("locationId").getAsLong()).get("locationName"));
            groups.add(g);
        }
        o.add("VehicleGroups", groups);
        return o;
    }

    private Customer sessionCustomer(Headers headers) {
        List<String> cookies = headers.get("Cookie");
        for (String header : cookies == null ? new ArrayList<String>() : cookies) {
            for (String part : header.split("[;,]")) {
                String t = part.trim();
                if (t.startsWith(COOKIE + "=") && sessions.containsKey(t.substring(COOKIE.length() + 1))) {
                    return customers.get(sessions.get(t.substring(COOKIE.length() + 1)));
                }
            }
        }
        return null;
    }

    /** By mobile when given, else by email (any case). */
    private Customer find(String mobile, String email) {
        for (Customer c : customers.values()) {
            if (mobile != null ? mobile.equals(c.mobile) : email != null && email.equalsIgnoreCase(c.email)) {
                return c;
            }
        }
        return null;
    }

    private Customer byRefCode(String code) {
        for (Customer c : customers.values()) {
            if (code.equalsIgnoreCase(c.myRefCode)) {
                return c;
            }
        }
        return null;
    }

    /** The 409 message when another customer has this mobile or email, else null. */
    private String taken(String mobile, String email, long exceptId) {
        for (Customer c : customers.values()) {
            if (c.id != exceptId && mobile.equals(c.mobile)) {
                return "Mobile number is already registered.";
            }
            if (c.id != exceptId && email != null && email.equalsIgnoreCase(c.email)) {
                return "Email is already registered.";
            }
        }
        return null;
    }

    private void sendOtp(String mobile) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        validOtps.put(mobile, otp);
        sentOtps.put(mobile, otp);
        System.out.println("[backend] SMS to " + mobile + ": <#> Your OTP is " + otp);
    }

    private boolean otpMatches(String mobile, JsonObject b) {
        String otp = str(b, "OTP") != null ? str(b, "OTP") : str(b, "otp");
        return otp != null && otp.equals(validOtps.get(mobile));
    }

    // ---- pictures ----

    private Reply uploadPicture(Customer c, byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (bm.find()) {
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd);
                if (next < 0) {
                    break;
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1));
                if (name.find()) {
                    parts.put(name.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                }
                pos = next;
            }
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return error(400, "No picture in the upload.");
        }
        c.dp = file;
        c.dpType = file.length > 3 && file[0] == (byte) 0x89 && file[1] == 'P' ? "image/png" : "image/jpeg";
        return ok(result("Profile picture updated."));
    }

    /** The picture URL the app builds: /customerDp/ID.png, served without a session like a file. */
    private Reply picture(String id) {
        Customer c = id.matches("\\d+") ? customers.get(Long.parseLong(id)) : null;
        if (c == null || c.dp == null) {
            return error(404, "No profile picture.");
        }
        Reply r = new Reply(200, null);
        r.bytes = c.dp;
        r.type = c.dpType;
        return r;
    }

    // ---- favourites and wallet ----

    private Reply favourites(Customer c) {
        if (c.favs.isEmpty()) {
            return new Reply(204, null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject fav : c.favs) {
            JsonObject f = fav.deepCopy();
            f.addProperty("tripcount", trips.tripsWithAddress(c.id, fav.get("addressId").getAsLong()));
            list.add(f);
        }
        JsonObject o = result("SUCCESS");
        o.add("CustomerFavAddresses", list);
        return ok(o);
    }

    private JsonObject favourite(Customer c, long addressId) {
        for (JsonObject fav : c.favs) {
            if (fav.get("addressId").getAsLong() == addressId) {
                return fav;
            }
        }
        return null;
    }

    /** Adds a favourite (fav null) or overwrites one with the body's fields. */
    private Reply saveFavourite(Customer c, JsonObject b, JsonObject fav) {
        if (str(b, "favTag") == null || !b.has("addrLat") || !b.has("addrLng")) {
            return error(400, "Tag and position are needed.");
        }
        if (fav == null) {
            fav = new JsonObject();
            fav.addProperty("addressId", nextAddressId++);
            c.favs.add(fav);
        }
        for (String k : new String[]{"favTag", "address", "addrLat", "addrLng", "landmark", "city", "state", "country", "pincode"}) {
            fav.add(k, b.get(k));
        }
        if (str(b, "landmark") == null) {
            fav.add("landmark", b.get("address"));
        }
        return ok(result("Address saved."));
    }

    private Reply addMoney(Customer c, JsonObject b) {
        double amount = b.has("amount") ? b.get("amount").getAsDouble() : 0;
        if (amount <= 0) {
            return error(400, "Amount should be more than 0.");
        }
        c.xenMoney = Math.round((c.xenMoney + amount) * 100) / 100.0;
        return ok(result("Money added."));
    }

    // ---- data and helpers ----

    JsonObject location(long locationId) {
        for (JsonElement e : locations) {
            if (e.getAsJsonObject().get("locationId").getAsLong() == locationId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The location one of whose regions (centre + radius in km) holds the point, or null. */
    JsonObject locationAt(double lat, double lng) {
        for (JsonElement e : locations) {
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("regions")) {
                JsonObject region = r.getAsJsonObject();
                if (MapsService.km(region.get("centerLat").getAsDouble(), region.get("centerLng").getAsDouble(), lat, lng)
                        < region.get("regionRadius").getAsDouble()) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A vehicle group of a location, or null. */
    JsonObject group(long locationId, long groupId) {
        for (JsonElement e : vehicleGroups) {
            if (e.getAsJsonObject().get("locationId").getAsLong() == locationId) {
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("vehicleGroups")) {
                    if (g.getAsJsonObject().get("groupId").getAsLong() == groupId) {
                        return g.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The element of a data array whose key holds this id, or null. */
    static JsonObject byId(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A request body: the JSON object, also when the client sent it as a JSON string. */
    static JsonObject json(byte[] body) {
        JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            e = new JsonParser().parse(e.getAsString());
        }
        return e.getAsJsonObject();
    }

    /** A non-blank string value, or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        String s = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        return s == null || s.isEmpty() ? null : s;
    }

    static JsonObject result(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("intResult", 1);
        o.addProperty("MESSAGE", message);
        return o;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("intResult", 0);
        o.addProperty("MESSAGE", message);
        return new Reply(status, o);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static JsonElement load(String file) {
        InputStream in = BackendServer.class.getResourceAsStream("/stubs/" + file);
        if (in == null) {
            throw new IllegalStateException("Missing data file stubs/" + file + " on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
