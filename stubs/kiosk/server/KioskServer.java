// Stand-in for the publisher's kiosk server (the kiosk API and the content host), which cannot be reached here. It
// serves the endpoints and content paths that the app calls, with the shapes that the app parses, computed from the
// data set in stubs/server-data (kiosk.json and the files under content/), and the web pages that the app's web views
// load (sign-in, sign-out, change password): logins and sessions per device, accounts,
// prices, article reads, subscriptions, vouchers, member codes, push filters, device registrations and downloads
// are kept in memory until reset() or the end of the process. Built on the JDK's com.sun.net.httpserver.
// Run it for the app with `java kiosk.server.KioskServer [port] [data folder]` (see README.md); tests start it
// in-process through KioskServerRule.
package kiosk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class KioskServer {

    /** Where the data set lies when no other folder is named: relative to the project folder. */
    public static final String DEFAULT_DATA = "stubs/server-data";

    private final HttpServer http;
    private final File dataDir;
    private final File contentDir;
    private final Gson gson = new Gson();

    private JsonObject data;
    private final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    private long nextAccountId;
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> deleteRequests = new HashMap<>();
    private final Map<String, Set<String>> readArticles = new HashMap<>();
    private final Map<String, Set<Long>> purchased = new HashMap<>();
    private final Map<String, Set<Long>> claimed = new HashMap<>();
    private final Map<String, Integer> voucherUses = new HashMap<>();
    private final Set<String> memberDevices = new LinkedHashSet<>();
    private final List<JsonObject> activeSubscriptions = new ArrayList<>();
    private final Map<String, JsonArray> pushFilters = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final Map<Long, Integer> downloads = new HashMap<>();
    private final Map<Integer, Integer> adViews = new HashMap<>();
    private final List<Map<String, String>> reviews = new ArrayList<>();
    private final List<Map<String, String>> contactForms = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();

    private KioskServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.contentDir = new File(dataDir, "content");
        reset();
        // Listens on the loopback address only, so only programs on this machine can reach it,
        // unlike the publisher's server, which the app reaches over the network.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kiosk-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the port (0: a free one) with the data set in dataDir. */
    public static KioskServer start(int port, File dataDir) throws IOException {
        return new KioskServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        KioskServer server = start(port, dir);
        System.out.println("Kiosk server stand-in at " + server.address() + " (data: " + dir.getAbsolutePath() + ")");
        System.out.println("Point the app at it with -D" + "kiosk.server=" + server.address());
    }

    /** The address to give the app, with a trailing slash: "http://127.0.0.1:<port>/". */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the data set and forgets every session, account change and record. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(read(new File(dataDir, "kiosk.json"))).getAsJsonObject();
        accounts.clear();
        nextAccountId = 1;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            accounts.put(account.get("ID").getAsLong(), account);
            nextAccountId = Math.max(nextAccountId, account.get("ID").getAsLong() + 1);
        }
        voucherUses.clear();
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            voucherUses.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("uses").getAsInt());
        }
        sessions.clear();
        deleteRequests.clear();
        readArticles.clear();
        purchased.clear();
        claimed.clear();
        memberDevices.clear();
        activeSubscriptions.clear();
        pushFilters.clear();
        devices.clear();
        downloads.clear();
        adViews.clear();
        reviews.clear();
        contactForms.clear();
        passwordResets.clear();
    }

    // What the server has recorded, for tests.

    /** The e-mail address of the account that the device is logged in with, or null. */
    public synchronized String loggedInEmail(String device) {
        Long id = sessions.get(device);
        return id == null ? null : accounts.get(id).get("Email").getAsString();
    }

    /** Whether the account's password is pass. */
    public synchronized boolean hasPassword(String email, String pass) {
        return account(email) != null && account(email).get("pass").getAsString().equals(pass);
    }

    public synchronized boolean hasAccount(String email) {
        return account(email) != null;
    }

    public synchronized int downloads(long editionId) {
        return downloads.getOrDefault(editionId, 0);
    }

    public synchronized Set<Long> purchased(String device) {
        return new LinkedHashSet<>(purchased.getOrDefault(device, Collections.emptySet()));
    }

    public synchronized Set<Long> claimed(String device) {
        return new LinkedHashSet<>(claimed.getOrDefault(device, Collections.emptySet()));
    }

    public synchronized int adViews(int adId) {
        return adViews.getOrDefault(adId, 0);
    }

    /** Registered devices (Register.ashx), each with the parameters it was registered with. */
    public synchronized Map<String, Map<String, String>> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** The push filters saved for the device, as the JSON text the app posted, or null. */
    public synchronized String pushFilters(String device) {
        return pushFilters.containsKey(device) ? pushFilters.get(device).toString() : null;
    }

    public synchronized List<Map<String, String>> reviews() {
        return new ArrayList<>(reviews);
    }

    public synchronized List<Map<String, String>> contactForms() {
        return new ArrayList<>(contactForms);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized int activeSubscriptions(String device) {
        return subscriptionsOf(device, 0).size();
    }

    // Requests

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (!q.containsKey("device") && cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("KioskDevice")) {
                        q.put("device", URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), q, body, base);
            }
            if (q.containsKey("device") && !q.get("device").isEmpty()) {
                exchange.getResponseHeaders().add("Set-Cookie", "KioskDevice=" + java.net.URLEncoder.encode(q.get("device"), "UTF-8") + "; Path=/");
            }
        } catch (RuntimeException | IOException e) {
            reply = new Reply(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String rawPath, Map<String, String> q, byte[] body, String base) throws IOException {
        String path = rawPath.replaceFirst("^/+", "");
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[0].equalsIgnoreCase("authcb")) {
            return webSignIn(method, parts[1], parts[2].toLowerCase(Locale.ROOT), q, "/" + path);
        }
        switch (path.toLowerCase(Locale.ROOT)) {
            case "":
                return "svpem".equals(q.get("req")) ? text(read(new File(dataDir, "svpem.pem")), "application/x-pem-file") : notFound();
            case "articles.ashx":
                return articles(q, base);
            case "stores.ashx":
                return json(stores(q.get("store")), base);
            case "2.0/store/generate.ashx":
                return json(editions(q.get("store"), q.get("mode"), q.get("device")), base);
            case "2.0/store/databuild.ashx":
                return databuild(q);
            case "2.0/store/news.ashx":
                return news(base);
            case "2.0/device/subscription.ashx":
                return deviceSubscription(q, base);
            case "categories.ashx":
                return categories(q);
            case "feedapi.ashx":
                return feedApi(q, base);
            case "feedfilter.ashx":
                return feedFilter(q, base);
            case "appcontent.ashx":
                return json(orEmpty(data.getAsJsonObject("appPages").get(q.getOrDefault("apppage", ""))), base);
            case "search.ashx":
                return search(q, base);
            case "coupons.ashx":
                return coupons(q);
            case "code.ashx":
                return memberCode(q);
            case "pushfilters.ashx":
                return pushFilters(method, q, body);
            case "register.ashx":
                devices.put(q.getOrDefault("device", ""), new TreeMap<>(q));
                return text("1", "text/plain");
            case "download.aspx":
                return download(q);
            case "helpimages.ashx":
                return helpImages(q, base);
            case "location.ashx":
                return locations(q, base);
            case "questionaires.ashx":
                return json(orEmpty(data.getAsJsonObject("questionnaires").get(q.getOrDefault("editionid", ""))), base);
            case "appreview.ashx":
                reviews.add(new TreeMap<>(q));
                return text("1", "application/json");
            case "contactformdata.ashx":
                contactForms.add(new TreeMap<>(q));
                return text("1", "application/json");
            case "appmenu.ashx":
                return json(new JsonArray(), base);
            case "image.ashx":
                return image(q, base);
            case "useraccount.aspx":
                return "change".equalsIgnoreCase(q.get("step")) ? changePasswordPage(method, q, "/" + path) : notFound();
            case "interstitials.ashx": {
                JsonElement pdf = data.getAsJsonObject("interstitials").get(q.getOrDefault("editionid", ""));
                return pdf == null ? notFound() : content(pdf.getAsString(), base);
            }
            default:
                return content(path, base);
        }
    }

    // Articles.ashx: accounts, texts, prices, reads, subscriptions and ads, chosen by Call.

    private Reply articles(Map<String, String> q, String base) {
        String call = q.getOrDefault("call", "");
        String device = q.getOrDefault("device", "");
        switch (call.toLowerCase(Locale.ROOT)) {
            case "login":
                return signIn(device, q.get("email"), q.get("pass")) ? result(true, "1") : result(false, "Invalid email or password");
            case "isloggedin":
                return sessions.containsKey(device) ? result(true, "1") : result(false, "0");
            case "getloggedin":
                return json(sessions.containsKey(device) ? userDetail(accounts.get(sessions.get(device)), device) : new JsonObject(), base);
            case "logout":
                sessions.remove(device);
                return result(true, "1");
            case "register": {
                if (q.getOrDefault("email", "").isEmpty() || q.getOrDefault("pass", "").isEmpty()) {
                    return result(false, "Email and password are required");
                }
                if (account(q.get("email")) != null) {
                    return result(false, "Email already registered");
                }
                JsonObject account = newAccount(q.get("email"), q.get("pass"), q.getOrDefault("firstname", ""), q.getOrDefault("lastname", ""));
                account.addProperty("Postcode", q.getOrDefault("postcode", ""));
                account.addProperty("Housenumber", q.getOrDefault("housenumber", ""));
                account.addProperty("Aanhef", q.getOrDefault("aanhef", ""));
                account.addProperty("BirthDate", q.getOrDefault("birthdate", ""));
                account.addProperty("Telephone", q.getOrDefault("telephone", ""));
                account.addProperty("Optional", q.getOrDefault("extra", ""));
                return result(true, "1");
            }
            case "registerlogin": {
                if (q.getOrDefault("email", "").isEmpty()) {
                    return result(false, "Email is required");
                }
                JsonObject account = account(q.get("email"));
                if (account == null) {
                    String name = q.getOrDefault("name", "");
                    account = newAccount(q.get("email"), "", name, "");
                    account.addProperty("provider", q.getOrDefault("provider", ""));
                    account.addProperty("uid", q.getOrDefault("uid", ""));
                }
                sessions.put(device, account.get("ID").getAsLong());
                return result(true, "1");
            }
            case "changepassword":
                return changePassword(q.get("email"), q.get("pass"), q.get("newpass")) ? result(true, "1") : result(false, "Invalid call");
            case "restorepassword":
                if (account(q.get("email")) == null) {
                    return result(false, "Unknown email");
                }
                passwordResets.add(account(q.get("email")).get("Email").getAsString());
                return result(true, "1");
            case "delete_request": {
                if (!sessions.containsKey(device)) {
                    return statusOutput(false, "Not logged in");
                }
                deleteRequests.put(device, accounts.get(sessions.get(device)).get("deleteCode").getAsString());
                return statusOutput(true, "1");
            }
            case "delete_confirm": {
                String code = deleteRequests.get(device);
                if (code == null || !code.equals(q.get("2facode"))) {
                    return statusOutput(false, "Invalid code");
                }
                long id = sessions.get(device);
                accounts.remove(id);
                sessions.values().removeIf(v -> v == id);
                deleteRequests.remove(device);
                return statusOutput(true, "1");
            }
            case "usersetting":
                return json(new JsonArray(), base);
            case "faq":
                return json(data.getAsJsonArray("faq"), base);
            case "contact":
                return contactOutput(data.getAsJsonObject("texts").get("contact"));
            case "text":
                return contactOutput(data.getAsJsonObject("texts").get(q.getOrDefault("text", "")));
            case "subscriptions": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("subscriptions")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.addProperty("isInUse", hasSubscription(device, userId(q), s.get("subscriptionId").getAsLong()));
                    list.add(s);
                }
                return json(list, base);
            }
            case "activesubscriptions": {
                JsonArray list = new JsonArray();
                subscriptionsOf(device, userId(q)).forEach(list::add);
                return json(list, base);
            }
            case "products":
                return json(data.getAsJsonArray("products"), base);
            case "subscribe":
                return subscribe(q, device);
            case "price":
                return price(q, device);
            case "get":
                return json(remaining(device), base);
            case "read": {
                JsonObject left = remaining(device);
                String article = q.getOrDefault("article", "");
                if (left.get("availableMonth").getAsInt() > 0 && !article.isEmpty()) {
                    readArticles.computeIfAbsent(device, d -> new LinkedHashSet<>()).add(article);
                }
                return result(true, String.valueOf(remaining(device).get("availableMonth").getAsInt()));
            }
            case "ads": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    JsonObject ad = e.getAsJsonObject();
                    if (q.containsKey("screen") && !q.get("screen").equals(ad.get("ScreenINT").getAsString())) {
                        continue;
                    }
                    if (q.containsKey("apppageid") && !q.get("apppageid").equals(ad.get("AppPageID").getAsString())) {
                        continue;
                    }
                    list.add(ad);
                }
                return json(list, base);
            }
            case "adview": {
                int id = Integer.parseInt(q.getOrDefault("adid", "0"));
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                        adViews.merge(id, 1, Integer::sum);
                        return json(new JsonObject(), base);
                    }
                }
                return notFound();
            }
            default:
                return result(false, "invalid call");
        }
    }

    /** Signs the device in with the account's e-mail address and password; false when they do not match an account. */
    private boolean signIn(String device, String email, String pass) {
        JsonObject account = account(email);
        if (account == null || !account.get("pass").getAsString().equals(pass)) {
            return false;
        }
        sessions.put(device, account.get("ID").getAsLong());
        return true;
    }

    /** Gives the account a new password when the current one matches and the new one is not empty. */
    private boolean changePassword(String email, String pass, String newPass) {
        JsonObject account = account(email);
        if (account == null || !account.get("pass").getAsString().equals(pass) || newPass == null || newPass.isEmpty()) {
            return false;
        }
        account.addProperty("pass", newPass);
        return true;
    }

    // Web pages of the app's web views: sign-in and sign-out (Authcb/<store>/login/ and logout/, whose script tells the
    // app the outcome through the loginInterface bridge that the app registers) and change password (UserAccount.aspx).

    private Reply webSignIn(String method, String store, String page, Map<String, String> q, String action) {
        String device = q.getOrDefault("device", "");
        if (storeKeys(store).isEmpty()) {
            return notFound();
        }
        if (page.equals("logout")) {
            sessions.remove(device);
            return html("Sign out", "<p>You are signed out.</p>" + bridge("logout"));
        }
        if (!page.equals("login")) {
            return notFound();
        }
        if (method.equals("POST") && signIn(device, q.get("email"), q.get("pass"))) {
            return html("Sign in", "<p>Signed in as " + escape(q.get("email")) + ".</p>" + bridge("login"));
        }
        return html("Sign in", form(action, method.equals("POST") ? "Invalid e-mail address or password." : "",
                new String[][]{{"hidden", "device", device, ""}, {"email", "email", q.getOrDefault("email", ""), "E-mail address"},
                        {"password", "pass", "", "Password"}},
                "Sign in"));
    }

    private Reply changePasswordPage(String method, Map<String, String> q, String action) {
        if (method.equals("POST") && changePassword(q.get("email"), q.get("pass"), q.get("newpass"))) {
            return html("Change password", "<p>Your password has been changed.</p>");
        }
        return html("Change password", form(action, method.equals("POST")
                        ? "Your password was not changed: the e-mail address or the current password is wrong, or the new password is empty." : "",
                new String[][]{{"hidden", "StoreKey", q.getOrDefault("storekey", ""), ""}, {"hidden", "step", "change", ""},
                        {"email", "email", q.getOrDefault("email", ""), "E-mail address"}, {"password", "pass", "", "Current password"},
                        {"password", "newpass", "", "New password"}},
                "Change password"));
    }

    /** A form posted to action, with a message above it, its fields as {type, name, value, label} and its button. */
    private static String form(String action, String message, String[][] fields, String button) {
        StringBuilder form = new StringBuilder();
        if (!message.isEmpty()) {
            form.append("<p class=\"message\">").append(escape(message)).append("</p>\n");
        }
        form.append("<form method=\"post\" action=\"").append(escape(action)).append("\">\n");
        for (String[] field : fields) {
            String input = "<input type=\"" + field[0] + "\" name=\"" + field[1] + "\" value=\"" + escape(field[2]) + "\">";
            form.append(field[0].equals("hidden") ? input : "<p><label>" + field[3] + " " + input + "</label></p>").append('\n');
        }
        return form.append("<button type=\"submit\">").append(button).append("</button>\n</form>").toString();
    }

    /** The script that tells the app that the page's action succeeded, through the bridge the app registers. */
    private static String bridge(String message) {
        return "<script>if (window.loginInterface) loginInterface.postMessage('" + message + "', true);</script>";
    }

    private static Reply html(String title, String body) {
        return text("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head>\n<body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n", "text/html; charset=utf-8");
    }

    private static String escape(String text) {
        return xml(text == null ? "" : text).replace("\"", "&quot;");
    }

    private JsonObject account(String email) {
        if (email == null) {
            return null;
        }
        for (JsonObject account : accounts.values()) {
            if (account.get("Email").getAsString().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject newAccount(String email, String pass, String firstname, String lastname) {
        JsonObject account = new JsonObject();
        account.addProperty("ID", nextAccountId++);
        account.addProperty("Email", email);
        account.addProperty("pass", pass);
        account.addProperty("StoreID", 0);
        account.addProperty("Inserted", LocalDate.now().toString());
        account.addProperty("Firstname", firstname);
        account.addProperty("Lastname", lastname);
        account.addProperty("ArticleAmount", 0);
        account.addProperty("deleteCode", String.valueOf(100000 + account.get("ID").getAsLong()));
        accounts.put(account.get("ID").getAsLong(), account);
        return account;
    }

    /** The account as getloggedin answers it: its fields without the password, and its subscription. */
    private JsonObject userDetail(JsonObject account, String device) {
        JsonObject user = account.deepCopy();
        user.remove("pass");
        user.remove("deleteCode");
        user.remove("provider");
        user.remove("uid");
        List<JsonObject> active = subscriptionsOf(device, account.get("ID").getAsLong());
        if (!active.isEmpty()) {
            user.add("Subscription", active.get(0).get("Subscription"));
        }
        return user;
    }

    private long userId(Map<String, String> q) {
        if (q.containsKey("userid")) {
            return Long.parseLong(q.get("userid"));
        }
        Long id = sessions.get(q.getOrDefault("device", ""));
        return id == null ? 0 : id;
    }

    private List<JsonObject> subscriptionsOf(String device, long userId) {
        if (userId == 0 && sessions.containsKey(device)) {
            userId = sessions.get(device);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : activeSubscriptions) {
            if (s.get("device").getAsString().equals(device) || (userId != 0 && s.get("UserID").getAsLong() == userId)) {
                JsonObject copy = s.deepCopy();
                copy.remove("device");
                list.add(copy);
            }
        }
        return list;
    }

    private boolean hasSubscription(String device, long userId, long subscriptionId) {
        for (JsonObject s : subscriptionsOf(device, userId)) {
            if (s.getAsJsonObject("Subscription").get("subscriptionId").getAsLong() == subscriptionId) {
                return true;
            }
        }
        return false;
    }

    private Reply subscribe(Map<String, String> q, String device) {
        long id = Long.parseLong(q.getOrDefault("subscribeid", "0"));
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("subscriptionId").getAsLong() == id) {
                for (JsonElement option : product.getAsJsonArray("options")) {
                    purchased.computeIfAbsent(device, d -> new LinkedHashSet<>()).add(option.getAsJsonObject().get("id").getAsLong());
                }
                return result(true, "1");
            }
        }
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            JsonObject subscription = e.getAsJsonObject();
            if (subscription.get("subscriptionId").getAsLong() == id) {
                LocalDate start = LocalDate.now();
                int length = subscription.get("length").getAsInt();
                LocalDate end = subscription.get("dateType").getAsInt() == 3 ? start.plusYears(length) : start.plusMonths(length);
                JsonObject active = new JsonObject();
                active.addProperty("ID", activeSubscriptions.size() + 1);
                active.addProperty("UserID", sessions.getOrDefault(device, 0L));
                active.addProperty("DeviceID", 0);
                active.addProperty("SubscribeStart", start.toString());
                active.addProperty("SubscribeEnd", end.toString());
                active.addProperty("SubscribeDate", start.toString());
                active.addProperty("ExtendSubscribeID", 0);
                active.add("Subscription", subscription.deepCopy());
                active.addProperty("transactionID", q.getOrDefault("transactionid", ""));
                active.addProperty("device", device);
                activeSubscriptions.add(active);
                return result(true, "1");
            }
        }
        return result(false, "Unknown subscription");
    }

    /**
     * The edition's price for the device: "0" when it is free, bought, claimed or in an active subscription of its
     * store, and for a members' edition (negative price) once the device is logged in or has a member code.
     */
    private Reply price(Map<String, String> q, String device) {
        JsonObject edition = edition(Long.parseLong(q.getOrDefault("id", "0")));
        if (edition == null) {
            return notFound();
        }
        long id = edition.get("ID").getAsLong();
        String price = edition.get("Price").getAsString();
        boolean owned = purchased.getOrDefault(device, Collections.emptySet()).contains(id)
                || claimed.getOrDefault(device, Collections.emptySet()).contains(id);
        String storeId = store(edition.get("StoreKey").getAsString()).get("storeId").getAsString();
        for (JsonObject s : subscriptionsOf(device, 0)) {
            for (JsonElement option : s.getAsJsonObject("Subscription").getAsJsonArray("options")) {
                owned |= option.getAsJsonObject().get("StoreID").getAsString().equals(storeId);
            }
        }
        if (Double.parseDouble(price) < 0 && (sessions.containsKey(device) || memberDevices.contains(device))) {
            owned = true;
        }
        return text(owned ? "0" : price, "text/plain");
    }

    /** Free article reads left this month for the device, and the logged-in account's own allowance. */
    private JsonObject remaining(String device) {
        int free = data.get("freeArticlesPerMonth").getAsInt();
        int read = readArticles.getOrDefault(device, Collections.emptySet()).size();
        JsonObject left = new JsonObject();
        left.addProperty("availableMonth", Math.max(0, free - read));
        left.addProperty("totalMonth", free);
        left.addProperty("availablePermanent", sessions.containsKey(device) ? accounts.get(sessions.get(device)).get("ArticleAmount").getAsInt() : 0);
        left.addProperty("read", read);
        left.addProperty("total", free);
        return left;
    }

    // Stores and editions

    private List<String> storeKeys(String key) {
        List<String> keys = new ArrayList<>();
        boolean main = key == null || key.isEmpty() || key.equalsIgnoreCase(data.get("mainStore").getAsString());
        for (JsonElement e : data.getAsJsonArray("stores")) {
            String storeKey = e.getAsJsonObject().get("storeKey").getAsString();
            if (main || storeKey.equalsIgnoreCase(key)) {
                keys.add(storeKey);
            }
        }
        return keys;
    }

    private JsonObject store(String key) {
        for (JsonElement e : data.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("storeKey").getAsString().equalsIgnoreCase(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray stores(String key) {
        JsonArray list = new JsonArray();
        for (String storeKey : storeKeys(key)) {
            list.add(store(storeKey));
        }
        return list;
    }

    private JsonObject edition(long id) {
        for (JsonElement e : data.getAsJsonArray("editions")) {
            if (e.getAsJsonObject().get("ID").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The editions of the store (all stores for the main key), in store order; mode "latest" puts the newest
     * first, "purchased", "claimed", "purchasedclaimed" and "personal" keep the device's own editions.
     */
    private JsonArray editions(String key, String mode, String device) {
        List<String> keys = storeKeys(key);
        List<JsonObject> list = new ArrayList<>();
        Set<Long> bought = purchased.getOrDefault(device, Collections.emptySet());
        Set<Long> got = claimed.getOrDefault(device, Collections.emptySet());
        for (JsonElement e : data.getAsJsonArray("editions")) {
            JsonObject edition = e.getAsJsonObject();
            long id = edition.get("ID").getAsLong();
            if (!keys.contains(edition.get("StoreKey").getAsString())) {
                continue;
            }
            String m = mode == null ? "" : mode.toLowerCase(Locale.ROOT);
            if ((m.equals("purchased") && !bought.contains(id)) || (m.equals("claimed") && !got.contains(id))
                    || ((m.equals("purchasedclaimed") || m.equals("personal")) && !bought.contains(id) && !got.contains(id))) {
                continue;
            }
            list.add(edition);
        }
        if ("latest".equalsIgnoreCase(mode)) {
            list.sort((a, b) -> b.get("detdata").getAsString().compareTo(a.get("detdata").getAsString()));
        } else {
            list.sort((a, b) -> keys.indexOf(a.get("StoreKey").getAsString()) != keys.indexOf(b.get("StoreKey").getAsString())
                    ? keys.indexOf(a.get("StoreKey").getAsString()) - keys.indexOf(b.get("StoreKey").getAsString())
                    : a.get("OrderBy").getAsInt() - b.get("OrderBy").getAsInt());
        }
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private Reply databuild(Map<String, String> q) {
        if (q.containsKey("storedatabuild")) {
            JsonArray list = new JsonArray();
            List<String> keys = storeKeys(q.get("storedatabuild"));
            for (JsonElement e : data.getAsJsonArray("databuild")) {
                if (keys.contains(e.getAsJsonObject().get("StoreKey").getAsString())) {
                    list.add(e);
                }
            }
            return json(list, "");
        }
        int update = 0;
        List<String> keys = storeKeys(q.get("storekey"));
        for (JsonElement e : data.getAsJsonArray("databuild")) {
            if (keys.contains(e.getAsJsonObject().get("StoreKey").getAsString())) {
                update = Math.max(update, e.getAsJsonObject().get("DatabuildUpdate").getAsInt());
            }
        }
        return text(String.valueOf(update), "application/json");
    }

    private Reply deviceSubscription(Map<String, String> q, String base) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Device", q.getOrDefault("device", ""));
        JsonArray list = new JsonArray();
        subscriptionsOf(q.getOrDefault("device", ""), 0).forEach(list::add);
        answer.add("Subscriptions", list);
        return json(answer, base);
    }

    private Reply news(String base) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>KIWI</title>\n");
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            rss.append("<item>");
            for (String tag : new String[]{"title", "link", "pubDate", "category", "description", "image"}) {
                rss.append('<').append(tag).append('>').append(xml(item.get(tag).getAsString())).append("</").append(tag).append('>');
            }
            rss.append("</item>\n");
        }
        rss.append("</channel></rss>\n");
        return text(rss.toString().replace("{base}", base), "application/rss+xml");
    }

    // Categories and feeds

    private Reply categories(Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (q.containsKey("type") && !q.get("type").equals(category.get("Type").getAsString())) {
                continue;
            }
            if ("1".equals(q.get("simple"))) {
                list.add(category.get("Name"));
            } else {
                JsonObject item = category.deepCopy();
                item.add("Id", category.get("ID"));
                item.addProperty("Enabled", true);
                list.add(item);
            }
        }
        return json(list, "");
    }

    private List<JsonObject> feed(int feedType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("feed")) {
            if (feedType < 0 || e.getAsJsonObject().get("FeedType").getAsInt() == feedType) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A feed article in the form the app reads (ArticleDTO): its fields as typed content entries. */
    private JsonObject articleDto(JsonObject article) {
        JsonObject dto = new JsonObject();
        long id = article.get("ID").getAsLong();
        dto.addProperty("ID", id);
        dto.addProperty("EditionID", 0);
        dto.addProperty("Title", article.get("Title").getAsString());
        dto.addProperty("PageNumber", 0);
        dto.addProperty("Version", 1);
        for (String date : new String[]{"ImportDate", "DateImportDate", "ImportSortDate", "DateImportSortDate"}) {
            dto.addProperty(date, article.get("Date").getAsString());
        }
        dto.addProperty("EndDate", "");
        dto.addProperty("DateEndDate", "");
        dto.addProperty("IsDeleted", false);
        JsonArray content = new JsonArray();
        Object[][] fields = {{1, "Title"}, {6, "Intro"}, {2, "Story"}, {3, "Image"}, {7, "Author"}, {4, "Date"}, {8, "Category"}, {29, "Video"}, {54, "Audio"}};
        for (Object[] field : fields) {
            if (article.has((String) field[1])) {
                content.add(contentEntry(id * 100 + content.size(), (Integer) field[0], (String) field[1], article.get((String) field[1]).getAsString()));
            }
        }
        content.add(contentEntry(id * 100 + content.size(), 23, "Block", article.get("Premium").getAsBoolean() ? "0" : "1"));
        dto.add("content", content);
        return dto;
    }

    private static JsonObject contentEntry(long id, int type, String name, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("ID", id);
        entry.addProperty("isType", type);
        entry.addProperty("FieldName", name);
        entry.addProperty("Content", value);
        return entry;
    }

    private static boolean mentions(JsonObject article, String term) {
        String t = term.toLowerCase(Locale.ROOT);
        for (String field : new String[]{"Title", "Intro", "Story"}) {
            if (article.get(field).getAsString().toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCategory(JsonObject article, String category) {
        return category.equalsIgnoreCase(article.get("Category").getAsString()) || category.equals(article.get("CategoryID").getAsString());
    }

    /**
     * FeedApi.ashx: with GetCompletePage=1 the page of blocks (one per category, optionally only Category), else
     * the articles of FeedType filtered by Category, Search, Items or filterContent, from StartIndex, PerPage long.
     */
    private Reply feedApi(Map<String, String> q, String base) {
        List<JsonObject> articles = feed(Integer.parseInt(q.getOrDefault("feedtype", "-1")));
        if ("1".equals(q.get("getcompletepage"))) {
            JsonArray page = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject();
                if (category.get("Type").getAsInt() != 1 || (q.containsKey("category") && !q.get("category").equals(category.get("ID").getAsString()))) {
                    continue;
                }
                JsonArray items = new JsonArray();
                for (JsonObject article : articles) {
                    if (article.get("CategoryID").getAsInt() == category.get("ID").getAsInt()) {
                        items.add(articleDto(article));
                    }
                }
                if (items.size() == 0) {
                    continue;
                }
                JsonObject view = new JsonObject();
                view.addProperty("ID", category.get("ID").getAsLong());
                view.addProperty("FeedID", Integer.parseInt(q.getOrDefault("feedtype", "0")));
                view.addProperty("Sorting", page.size() + 1);
                view.addProperty("StoreID", 0);
                view.addProperty("ViewType", 1);
                view.addProperty("ShowMoreButton", true);
                view.addProperty("CatID", category.get("ID").getAsLong());
                view.addProperty("AllowDoubles", false);
                view.addProperty("ViewAmountPhone", 3);
                view.addProperty("ViewAmountTablet", 4);
                view.addProperty("ShowTitle", true);
                view.addProperty("ShowDark", false);
                view.addProperty("FeedMetaValue", "");
                view.addProperty("StickyContent", false);
                view.addProperty("FeedMetaType", 0);
                JsonObject categoryData = new JsonObject();
                categoryData.add("id", category.get("ID"));
                categoryData.add("Name", category.get("Name"));
                view.add("CategoryData", categoryData);
                view.addProperty("Page", 1);
                view.addProperty("ArticleAmount", items.size());
                view.addProperty("ForDevice", 0);
                view.addProperty("StartIndex", 0);
                JsonObject block = new JsonObject();
                block.add("viewData", view);
                block.add("data", items);
                block.add("Title", category.get("Name"));
                page.add(block);
            }
            return json(page, base);
        }
        List<JsonObject> chosen = new ArrayList<>();
        List<String> items = q.containsKey("items") ? List.of(q.get("items").split(",")) : null;
        for (JsonObject article : articles) {
            if ((!q.getOrDefault("category", "").isEmpty() && !inCategory(article, q.get("category")))
                    || (q.containsKey("search") && !mentions(article, q.get("search")))
                    || (items != null && !items.contains(article.get("ID").getAsString()))
                    || (q.containsKey("filtercontent") && !inCategory(article, q.get("filtercontent")))) {
                continue;
            }
            chosen.add(article);
        }
        int start = Math.max(0, Integer.parseInt(q.getOrDefault("startindex", "0")));
        int perPage = Integer.parseInt(q.getOrDefault("perpage", "20"));
        JsonArray list = new JsonArray();
        for (int i = start; i < chosen.size() && i < start + perPage; i++) {
            list.add(articleDto(chosen.get(i)));
        }
        return json(list, base);
    }

    /** FeedFilter.ashx: articles of feed type magazinesOnly, by category (filterContent), newer than gt, or by search. */
    private Reply feedFilter(Map<String, String> q, String base) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject article : feed(Integer.parseInt(q.getOrDefault("magazinesonly", "-1")))) {
            if ((q.containsKey("filtercontent") && !inCategory(article, q.get("filtercontent")))
                    || (q.containsKey("gt") && article.get("ID").getAsLong() <= Long.parseLong(q.get("gt")))
                    || (q.containsKey("search") && !mentions(article, q.get("search")))) {
                continue;
            }
            chosen.add(article);
        }
        if ("1".equals(q.get("sort"))) {
            Collections.reverse(chosen);
        }
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 20; i < chosen.size() && i < page * 20; i++) {
            list.add(articleDto(chosen.get(i)));
        }
        return json(list, base);
    }

    // Search, vouchers, member codes, push filters, downloads, help images, locations

    /** Search.ashx: itemByID gives that edition; Term gives the editions and pages whose title holds it. */
    private Reply search(Map<String, String> q, String base) throws IOException {
        if (q.containsKey("itembyid")) {
            JsonObject edition = edition(Long.parseLong(q.get("itembyid")));
            return edition == null ? notFound() : json(edition, base);
        }
        String term = q.getOrDefault("term", "").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        List<String> keys = storeKeys(q.get("store"));
        for (JsonElement e : data.getAsJsonArray("editions")) {
            JsonObject edition = e.getAsJsonObject();
            if (term.isEmpty() || !keys.contains(edition.get("StoreKey").getAsString())) {
                continue;
            }
            if (edition.get("Title").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                list.add(hit(edition, edition.get("Title").getAsString(), 1));
            }
            File pages = new File(contentDir, "Magazines/" + edition.get("ID").getAsLong() + "/articles_list.txt");
            if (pages.exists()) {
                for (JsonElement p : JsonParser.parseString(read(pages)).getAsJsonArray()) {
                    String title = p.getAsJsonObject().get("title").getAsString();
                    if (title.toLowerCase(Locale.ROOT).contains(term)) {
                        list.add(hit(edition, title, p.getAsJsonObject().get("pagenumber").getAsInt()));
                    }
                }
            }
        }
        return json(list, base);
    }

    private static JsonObject hit(JsonObject edition, String title, int page) {
        JsonObject hit = new JsonObject();
        hit.add("EditionID", edition.get("ID"));
        hit.addProperty("Title", title);
        hit.add("StoreName", edition.get("Storename"));
        hit.addProperty("PageNumber", page);
        return hit;
    }

    /** Coupons.ashx: method=check tells whether the edition has a voucher left; method=claim claims a code once. */
    private Reply coupons(Map<String, String> q) {
        String method = q.getOrDefault("method", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", "false");
        answer.add("Items", new JsonArray());
        answer.add("DataItems", new JsonArray());
        if (method.equalsIgnoreCase("check")) {
            for (JsonElement e : data.getAsJsonArray("vouchers")) {
                JsonObject voucher = e.getAsJsonObject();
                if (voucher.get("edition").getAsString().equals(q.get("edition")) && voucherUses.get(voucher.get("code").getAsString()) > 0) {
                    answer.addProperty("Status", "true");
                }
            }
            answer.addProperty("Response", answer.get("Status").getAsString().equals("true") ? "Voucher available" : "No voucher");
        } else if (method.equalsIgnoreCase("claim")) {
            answer.addProperty("Response", "Invalid voucher code");
            for (JsonElement e : data.getAsJsonArray("vouchers")) {
                JsonObject voucher = e.getAsJsonObject();
                String code = voucher.get("code").getAsString();
                if (!code.equalsIgnoreCase(q.getOrDefault("couponcode", ""))) {
                    continue;
                }
                if (voucherUses.get(code) <= 0) {
                    answer.addProperty("Response", "Voucher already claimed");
                    break;
                }
                voucherUses.merge(code, -1, Integer::sum);
                long id = voucher.get("edition").getAsLong();
                claimed.computeIfAbsent(q.getOrDefault("device", ""), d -> new LinkedHashSet<>()).add(id);
                JsonObject item = new JsonObject();
                item.addProperty("ID", String.valueOf(id));
                item.add("Title", edition(id).get("Title"));
                answer.getAsJsonArray("DataItems").add(item);
                answer.getAsJsonArray("Items").add(String.valueOf(id));
                answer.addProperty("Status", "true");
                answer.addProperty("Response", "Voucher claimed");
            }
        } else {
            answer.addProperty("Response", "Unknown method");
        }
        return json(answer, "");
    }

    /** Code.ashx: "1" and the device counted as a member when the code belongs to the store, else "0". */
    private Reply memberCode(Map<String, String> q) {
        String store = q.getOrDefault("store", "");
        for (JsonElement e : data.getAsJsonArray("memberCodes")) {
            JsonObject code = e.getAsJsonObject();
            String codeStore = code.get("store").getAsString();
            if (code.get("code").getAsString().equalsIgnoreCase(q.getOrDefault("code", ""))
                    && (codeStore.equalsIgnoreCase(store) || storeKeys(codeStore).stream().anyMatch(k -> k.equalsIgnoreCase(store)))) {
                memberDevices.add(q.getOrDefault("device", ""));
                return text("1", "text/plain");
            }
        }
        return text("0", "text/plain");
    }

    /** PushFilters.ashx: GET lists the device's filters (every news category on by default); POST saves them. */
    private Reply pushFilters(String method, Map<String, String> q, byte[] body) {
        String device = q.getOrDefault("device", "");
        if (method.equals("POST")) {
            pushFilters.put(device, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray());
            return text("1", "application/json");
        }
        if (pushFilters.containsKey(device)) {
            return json(pushFilters.get(device), "");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("Type").getAsInt() == 1) {
                JsonObject filter = new JsonObject();
                filter.add("StoreID", e.getAsJsonObject().get("ID"));
                filter.addProperty("Enabled", true);
                list.add(filter);
            }
        }
        return json(list, "");
    }

    /** Download.aspx: counts the edition's downloads; Purchased=1 records the edition as bought by the device. */
    private Reply download(Map<String, String> q) {
        long id = Long.parseLong(q.getOrDefault("magazine", "0"));
        if (edition(id) == null) {
            return notFound();
        }
        downloads.merge(id, 1, Integer::sum);
        if ("1".equals(q.get("purchased"))) {
            purchased.computeIfAbsent(q.getOrDefault("device", ""), d -> new LinkedHashSet<>()).add(id);
        }
        return text("1", "text/plain");
    }

    private Reply helpImages(Map<String, String> q, String base) {
        JsonObject answer = new JsonObject();
        answer.add("images", data.getAsJsonObject("helpImages").get("1".equals(q.get("istablet")) ? "tablet" : "phone"));
        return json(answer, base);
    }

    private Reply locations(Map<String, String> q, String base) {
        JsonArray list = new JsonArray();
        String category = q.getOrDefault("category", "");
        for (JsonElement e : data.getAsJsonArray("locations")) {
            if (category.isEmpty() || category.equalsIgnoreCase(e.getAsJsonObject().get("Category").getAsString())) {
                list.add(e);
            }
        }
        return json(list, base);
    }

    /** Image.ashx: for an edition's ID its cover (the edition's thumbnail), for a store key the store's image. */
    private Reply image(Map<String, String> q, String base) throws IOException {
        String id = q.getOrDefault("id", "");
        JsonObject edition = id.matches("\\d{1,18}") ? edition(Long.parseLong(id)) : null;
        JsonObject store = edition == null ? store(id) : null;
        JsonElement url = edition != null ? edition.get("Thumbnail") : store != null ? store.get("thumbnail") : null;
        return url == null ? notFound() : content(url.getAsString().replace("{base}", ""), base);
    }

    // Content host: Magazines/<id>/... and AppAssets/... from the content folder

    private Reply content(String path, String base) throws IOException {
        File file = new File(contentDir, path);
        if (path.isEmpty() || path.contains("..") || !file.isFile()) {
            return notFound();
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".xml") || name.endsWith(".json") || name.endsWith(".txt")) {
            String type = name.endsWith(".xml") ? "text/xml" : name.endsWith(".json") ? "application/json" : "text/plain";
            return text(read(file).replace("{base}", base), type + "; charset=utf-8");
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".epub") ? "application/epub+zip"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".css") ? "text/css"
                : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    // Helpers

    private Reply json(JsonElement element, String base) {
        return text(gson.toJson(element).replace("{base}", base), "application/json; charset=utf-8");
    }

    private static JsonElement orEmpty(JsonElement element) {
        return element == null ? new JsonArray() : element;
    }

    /** The {status, output} answer of the account calls (LoginDto). */
    private Reply result(boolean status, String output) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("output", output);
        return json(answer, "");
    }

    /** The {Status, Output} answer of the account deletion calls (ResultModel). */
    private Reply statusOutput(boolean status, String output) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Output", output);
        return json(answer, "");
    }

    private Reply contactOutput(JsonElement text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("contactOutput", text == null ? "" : text.getAsString());
        return json(answer, "");
    }

    private static Reply text(String text, String type) {
        return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", new byte[0]);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The query's parameters, decoded, with names in lower case (the app spells them in several ways). */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String name = URLDecoder.decode(kv[0], "UTF-8").trim().toLowerCase(Locale.ROOT);
            q.put(name, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
