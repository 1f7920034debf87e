// Stands in for the app's own backend (website_url + /api/v2/<action>, uploads, logos) and the product-list API.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    // The phrase BaseRequest signs with
    static final String PHRASE = "SIGN_PHRASE_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore = new Store();
    private final Catalog mCatalog;

    // A logical error: answered with HTTP 200 and {"error":true,"result":{"code","message"}}
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port, File dataDir) throws Exception {
        System.setProperty("java.awt.headless", "true");
        mCatalog = new Catalog(dataDir);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port). Seed data is read from the folder named by the
     * system property stubserver.data, else stubs/server/data or data under the working directory.
     */
    public static StubServer start(int port) throws Exception {
        String dir = System.getProperty("stubserver.data");
        File data = dir != null ? new File(dir) : new File("stubs/server/data");
        if (dir == null && !data.isDirectory())
            data = new File("data");
        return new StubServer(port, data);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stub server on http://127.0.0.1:" + server.getPort());
    }

    /**
     * Test-only: adds a promo code that registercode accepts once and that grants the given role
     * (e.g. "wp_user" or "wp_master"). The server ships none.
     */
    public synchronized void addPromoCode(String code, String role) {
        Store.Promo promo = new Store.Promo();
        promo.role = role;
        mStore.promos.put(code, promo);
    }

    // Test-only: revokes a promo code; its account falls back to the role without the "wp_" prefix
    public synchronized void removePromoCode(String code) {
        Store.Promo promo = mStore.promos.remove(code);
        if (promo != null && promo.usedBy != null && promo.usedBy.role.startsWith("wp_"))
            promo.usedBy.role = promo.usedBy.role.substring(3);
    }

    // The columns of a live synced row, or null (setpwd and the tests read it)
    public synchronized JSONObject row(String table, int id) {
        for (Store.Row row : mStore.rows(table)) {
            if (row.id == id && !row.deleted)
                return row.columns;
        }
        return null;
    }

    // Test-only: an uploaded file by its "<UserId>/<name>" path under /uploads, or null
    public synchronized byte[] file(String name) {
        return mStore.files.get(name);
    }

    // Test-only: whether a session token is still logged in
    public synchronized boolean hasSession(String token) {
        return mStore.sessions.containsKey(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/v2/")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String response;
                try {
                    JSONObject result;
                    synchronized (this) {
                        result = dispatch(path.substring(8), exchange.getRequestHeaders(), body, base(exchange));
                    }
                    response = "{\"error\":false,\"result\":" + result + "}";
                } catch (Fail e) {
                    response = error(e.code, e.getMessage());
                } catch (Exception e) {
                    response = error(2, String.valueOf(e.getMessage()));
                }
                send(exchange, 200, "application/json; charset=utf-8", response.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/getProductByCategory")) {
                String list;
                try {
                    list = mCatalog.products(base(exchange)).toString();
                } catch (Exception e) {
                    list = "{\"result\":false,\"resultData\":[]}";
                }
                send(exchange, 200, "application/json; charset=utf-8", list.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/")) {
                byte[] file;
                synchronized (this) {
                    file = mStore.files.get(path.substring(9));
                }
                if (file != null)
                    send(exchange, 200, URLConnection.guessContentTypeFromName(path), file);
                else
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                String[] parts = path.substring(5).split("/", 2);
                Set<String> names = mCatalog.images.get(parts[0]);
                if (parts.length == 2 && names != null && names.contains(parts[1]))
                    send(exchange, 200, "image/png", image(parts[1]));
                else
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/products/\\d+") && mCatalog.product(Integer.parseInt(path.substring(10))) != null) {
                JSONObject p = mCatalog.product(Integer.parseInt(path.substring(10)));
                String html = "<html><body><h1>" + p.optString("productName") + "</h1><p>" + p.optString("productWhy")
                        + "</p><p>" + p.optString("productDescription2") + "</p><p>" + p.optString("productDose") + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject dispatch(String action, Headers headers, byte[] raw, String base) throws Exception {
        String token = headers.getFirst("Token") == null ? "" : headers.getFirst("Token");
        String sign = headers.getFirst("Signkey");
        Store.Session session = mStore.sessions.get(token);

        switch (action) {
            case "register":
            case "login":
            case "barcode": {
                // form body; Signkey = md5(PHRASE + token + device), token may be a throw-away one
                Map<String, String> params = form(new String(raw, StandardCharsets.UTF_8));
                String device = params.containsKey("device") ? params.get("device") : session != null ? session.device : "";
                verify(sign, PHRASE + token + device);
                if (action.equals("register"))
                    return register(params, device);
                if (action.equals("login"))
                    return login(params, device, session);
                if (session == null)
                    throw new Fail(1, "Session expired");
                JSONObject found = mCatalog.barcode(params.getOrDefault("upc", ""));
                if (found == null)
                    throw new Fail(2, "No product found for this barcode");
                return found;
            }
            case "forgotpassword": {
                verify(sign, PHRASE + token);
                String email = new JSONObject(json(raw)).optString("email");
                Store.Account account = mStore.accountByEmail(email);
                if (email.isEmpty() || account == null)
                    throw new Fail(2, "No account uses this email address");
                account.resetToken = randomHex();
                return new JSONObject().put("message", "Instructions to reset your password were sent to " + email);
            }
            case "file":
            case "senddb": {
                // multipart, Signkey = md5(PHRASE + token), stored under /uploads/<UserId>/<file name>
                if (session == null)
                    throw new Fail(1, "Session expired");
                verify(sign, PHRASE + token);
                String userId = headers.getFirst("UserId");
                String type = headers.getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=(.+)").matcher(type == null ? "" : type);
                if (!boundary.find())
                    throw new Fail(2, "No multipart body");
                String[] file = multipart(raw, boundary.group(1).trim());
                if (file == null)
                    throw new Fail(2, "No userfile part");
                String name = userId + "/" + file[0];
                mStore.files.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
                return new JSONObject().put("file", "/uploads/" + name).put("size", file[1].length());
            }
            default:
                break;
        }

        // JSON body; Signkey = md5(PHRASE + token + device + md5(body))
        if (session == null) {
            if (action.equals("logout"))
                throw new Fail(0, "Not logged in");
            throw new Fail(1, "Session expired");
        }
        verify(sign, PHRASE + token + session.device + md5(raw));
        JSONObject body = new JSONObject(json(raw));
        Store.Account account = session.account;

        switch (action) {
            case "logout":
                mStore.sessions.remove(token);
                return new JSONObject();
            case "upload":
                return new JSONObject().put("users", new JSONArray().put(mStore.bundle(session)));
            case "getter":
                return new JSONObject().put("items", mStore.changes(session));
            case "setter":
                return new JSONObject().put("data", mStore.setter(session, body));
            case "delivered":
                mStore.deliver(session, body.opt("push_id"));
                return new JSONObject();
            case "isemailexist":
                return new JSONObject().put("exist", emailTaken(body.optString("email"), account));
            case "setpwd":
                return setPassword(account, body);
            case "registercode": {
                Store.Promo promo = mStore.promos.get(body.optString("PromoCode"));
                if (promo == null)
                    throw new Fail(2, "Unknown promo code");
                if (promo.usedBy != null && promo.usedBy != account)
                    throw new Fail(2, "This promo code has already been used");
                promo.usedBy = account;
                account.role = promo.role;
                return new JSONObject().put("role", account.role);
            }
            case "checkcode": {
                Store.Promo promo = mStore.promos.get(body.optString("PromoCode"));
                if (promo == null || (promo.usedBy != null && promo.usedBy != account))
                    throw new Fail(2, "Your promo code is no longer valid");
                return new JSONObject().put("role", promo.role);
            }
            case "find":
                return new JSONObject().put("items", mCatalog.find(body.optString("text"), body.optInt("offset"), body.optInt("limit")));
            case "restaurant":
                return new JSONObject().put("items", mCatalog.restaurant(body));
            case "location":
                return new JSONObject().put("items", mCatalog.location(body));
            case "review":
                return new JSONObject().put("items", mCatalog.reviews(body, base));
            default:
                throw new Fail(2, "Unknown action " + action);
        }
    }

    private JSONObject register(Map<String, String> params, String device) throws Exception {
        Store.Account account = mStore.newAccount();
        account.pushId = params.get("push_id");
        Store.Session session = mStore.newSession(account, device);
        for (String key : new String[]{"device_type", "app_type", "version_name", "version_code", "os_version", "manufacture"})
            session.deviceInfo.putOpt(key, params.get(key));
        return new JSONObject().put("token", session.token).put("user_id", account.id).put("role", account.role);
    }

    /**
     * Three forms: email + password; social_type + social_id (an account whose synced
     * socialaccounts row has them); or neither, which resumes the account of the known token or,
     * failing that, of the device.
     */
    private JSONObject login(Map<String, String> params, String device, Store.Session known) throws Exception {
        String email = params.getOrDefault("email", "");
        String socialId = params.getOrDefault("social_id", "");
        Store.Account account = null;
        if (!email.isEmpty()) {
            account = mStore.accountByEmail(email);
            if (account == null || account.password == null
                    || !account.password.equals(hash(account.salt, params.getOrDefault("password", ""))))
                throw new Fail(2, "Wrong email or password");
        } else if (!socialId.isEmpty()) {
            String socialType = params.getOrDefault("social_type", "");
            for (Store.Row row : mStore.rows("socialaccounts")) {
                if (!row.deleted && socialId.equals(row.columns.optString("socialId"))
                        && socialType.equals(row.columns.optString("socialType")))
                    account = row.owner;
            }
            if (account == null)
                throw new Fail(2, "No account is linked to this social profile");
        } else {
            account = known != null ? known.account : mStore.deviceAccounts.get(device);
            if (account == null)
                throw new Fail(2, "No account is known for this device");
        }
        if (params.containsKey("push_id"))
            account.pushId = params.get("push_id");
        if (known != null)
            mStore.sessions.remove(known.token);
        Store.Session session = mStore.newSession(account, device);
        return new JSONObject().put("token", session.token).put("user_id", account.id).put("role", account.role);
    }

    // Sets a password (with an email the account can log in with) or changes it after checking the old one
    private JSONObject setPassword(Store.Account account, JSONObject body) throws Exception {
        String email = body.optString("email");
        String password = body.optString("password");
        if (password.isEmpty())
            throw new Fail(2, "The password is empty");
        if (account.password != null && !account.password.equals(hash(account.salt, body.optString("oldPassword"))))
            throw new Fail(2, "The current password is wrong");
        if (!email.isEmpty()) {
            Store.Account other = mStore.accountByEmail(email);
            if (other != null && other != account)
                throw new Fail(2, "This email address is already in use");
            account.email = email;
        }
        account.salt = randomHex();
        account.password = hash(account.salt, password);
        // the account's own profile row carries the email and hash, as the app saves them
        JSONObject profile = row("users", account.id);
        if (profile != null)
            profile.put("email", account.email).put("password", account.password);
        return new JSONObject().put("data", account.password);
    }

    // An address is taken when another account logs in with it or has it on a synced profile
    private boolean emailTaken(String email, Store.Account account) {
        Store.Account other = mStore.accountByEmail(email);
        if (other != null && other != account)
            return true;
        for (Store.Row row : mStore.rows("users")) {
            if (!row.deleted && row.owner != account && email.equalsIgnoreCase(row.columns.optString("email")))
                return true;
        }
        return false;
    }

    private static void verify(String sign, String text) throws Exception {
        if (!md5(text.getBytes(StandardCharsets.UTF_8)).equals(sign))
            throw new Fail(1, "Invalid signature");
    }

    private static String error(int code, String message) {
        return "{\"error\":true,\"result\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    // {name, bytes as ISO-8859-1} of the "userfile" part, or null
    private static String[] multipart(byte[] raw, String boundary) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"userfile\""))
                continue;
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n"))
                data = data.substring(0, data.length() - 2);
            return new String[]{name.find() ? name.group(1) : "userfile", data};
        }
        return null;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String json(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? "{}" : text;
    }

    // A logo-sized PNG whose colours come from the name
    private static byte[] image(String name) throws IOException {
        int hash = name.hashCode();
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(hash & 0xFFFFFF));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(~hash & 0xFFFFFF));
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // Said back when the client asked for it; without it the JDK server now and then resets such a connection
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection")))
            exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(byte[] data) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(data));
    }

    private static String hash(String salt, String password) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
    }

    static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes)
            result.append(String.format("%02x", b));
        return result.toString();
    }
}
