package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A small working replacement, on 127.0.0.1, for the three servers the SDKs call: the offer-wall
 * server (paths api/v1/...), the PlayWell account and badge server (pw/v1/...) and the RichOX
 * server (rox/v1/...). All three share one base URL, url(), and one in-memory Store. Requests and
 * answers use the interceptors' own encoding (gzip + AES with the config asset's key pair of each
 * server, header x-ssp-ce: aesgzip); every answer is computed from the request and the state.
 */
public final class StubServer {

    private final Store store;
    private final OfferWallServer offerWall;
    private final PlayWellServer playWell;
    private final RichOXServer richOX;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() throws IOException {
        JsonObject config = Codec.loadConfigAsset();
        store = new Store();
        offerWall = new OfferWallServer(store, Codec.of(config, "appmeta"));
        playWell = new PlayWellServer(store, Codec.of(config, "playwell"));
        richOX = new RichOXServer(store, Codec.of(config, "rox"));
    }

    /** Starts on a free loopback port. */
    public StubServer start() throws IOException {
        return start(0);
    }

    public synchronized StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL of all three servers, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Hits of a tracking URL, by "type/advertiser_id" (e.g. "impression/20101", "redirect/20101"). */
    public int trackingHits(String key) {
        synchronized (store) {
            Integer hits = store.trackingHits.get(key);
            return hits == null ? 0 : hits;
        }
    }

    /** Events of this name reported so far, every server and user together. */
    public int eventCount(String name) {
        synchronized (store) {
            Integer count = store.eventCounts.get(name);
            return count == null ? 0 : count;
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * Answers a request as if another client had sent it (another device of a user, say): the
     * path below the base URL, the JSON body with the fields that client sends, its access token
     * or null. The answer is {code, message, data}.
     */
    public JsonObject request(String path, JsonObject body, String accessToken) {
        Api api = path.startsWith("api/v1/") ? offerWall : path.startsWith("pw/v1/") ? playWell : richOX;
        Request request = new Request(path, body, new HashMap<>(), accessToken, url());
        synchronized (store) {
            try {
                return api.answer(request);
            } catch (Api.Fail fail) {
                return fail.toJson();
            }
        }
    }

    /**
     * The server's review of the changes of device waiting for the Google account of that e-mail
     * (the devices a Gmail login was refused on with 5413): approved, the account moves to that
     * device; refused, that device is told the reason.
     */
    public void reviewDeviceChanges(String email, boolean approve, String reason) {
        synchronized (store) {
            playWell.reviewChanges(email, approve, reason);
        }
    }

    /**
     * What happens to a user (by RichOX user id) outside the app, between two of its requests:
     * a prize credited, offer-wall gems earned this cycle; and users who registered earlier.
     */
    public void credit(String assetUid, String asset, double amount) {
        synchronized (store) {
            store.credit(store.byAssetUid(assetUid), asset, amount);
        }
    }

    public void earnGems(String assetUid, int gems) {
        synchronized (store) {
            store.byAssetUid(assetUid).gemCycleTotal += gems;
        }
    }

    /** Accounts made from now on count as made this long ago (0: now). */
    public void newAccountsAged(long ms) {
        synchronized (store) {
            store.newAccountAge = ms;
        }
    }

    /**
     * Play-time reports and claims from now on start their stage's next part this long before
     * them (0: at them), as if the user's play since had taken that long.
     */
    public void stageStartLag(long ms) {
        synchronized (store) {
            store.stageStartLag = ms;
        }
    }

    /** Runs the server on the port given as the first argument (0 or none: a free one). */
    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/v1/track/")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String location;
                synchronized (store) {
                    offerWall.track(path, query);
                    location = offerWall.clickThrough(path, query, base);
                }
                if (location == null) {
                    send(exchange, 200, new byte[0], false);
                } else if (location.startsWith("{")) {
                    // the tracker answers itself: the user or offer can't be clicked through
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                    send(exchange, 200, location.getBytes(StandardCharsets.UTF_8), false);
                } else {
                    exchange.getResponseHeaders().set("Location", location);
                    send(exchange, 302, new byte[0], false);
                }
                return;
            }
            if (path.startsWith("art/") && path.endsWith(".png")) {
                // placeholder picture: one solid colour from the name
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(path.hashCode() & 0x7f7f7f | 0x404040));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, png.toByteArray(), false);
                return;
            }
            if (path.startsWith("art/")) {
                // placeholder art: one solid circle, its colour from the name
                int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
                String svg = String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"96\" height=\"96\">"
                        + "<circle cx=\"48\" cy=\"48\" r=\"44\" fill=\"#%06x\"/></svg>", rgb);
                exchange.getResponseHeaders().set("Content-Type", "image/svg+xml");
                send(exchange, 200, svg.getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            Api api = path.startsWith("api/v1/") ? offerWall
                    : path.startsWith("pw/v1/") ? playWell
                    : path.startsWith("rox/v1/") ? richOX : null;
            if (api == null) {
                send(exchange, 404, new byte[0], false);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject body;
            try {
                body = body(exchange, api.codec, query);
            } catch (Exception e) {
                reply(exchange, api, new Api.Fail(5400, "undecodable request: " + e).toJson());
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Request request = new Request(path, body, query,
                    exchange.getRequestHeaders().getFirst("x-access-token"), base);
            JsonObject answer;
            synchronized (store) {
                try {
                    answer = api.answer(request);
                } catch (Api.Fail fail) {
                    answer = fail.toJson();
                }
            }
            if (answer == null) {
                send(exchange, 404, new byte[0], false);
            } else {
                reply(exchange, api, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0], false);
        } finally {
            exchange.close();
        }
    }

    /**
     * The JSON body: decoded when the client marked it aesgzip, plain JSON otherwise. A GET carries
     * its fields in the encrypted query parameter "params" (k=v&k=v) instead.
     */
    private static JsonObject body(HttpExchange exchange, Codec codec, Map<String, String> query) throws Exception {
        JsonObject body = new JsonObject();
        if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            String params = query.get("params");
            if (params != null) {
                for (String pair : codec.decryptBase64(params).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        body.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            return body;
        }
        byte[] data = Codec.readAll(exchange.getRequestBody());
        String encoding = exchange.getRequestHeaders().getFirst("x-ssp-ce");
        if (data.length > 0 && encoding != null && encoding.equalsIgnoreCase("aesgzip")) {
            data = codec.decode(data);
        }
        String text = new String(data, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        return body;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // '+' stays '+': the Base64 in "params" may carry it unescaped.
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, Api api, JsonObject answer) throws Exception {
        send(exchange, 200, api.codec.encode(answer.toString()), true);
    }

    private static void send(HttpExchange exchange, int status, byte[] data, boolean encoded) throws IOException {
        if (encoded) {
            exchange.getResponseHeaders().set("x-ssp-ce", "aesgzip");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
