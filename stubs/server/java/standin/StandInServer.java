// Stand-in server for the app's backends, which cannot be reached here. One HTTP server on one
// port (JDK com.sun.net.httpserver + Gson) serves:
//   /api/home/...        the home API (network/GetDataService.java, feed/data/NetworkService.kt)
//   /api/v1/...          the v1 API (network/NewNetworkService.kt), content download included
//   /json/               the ipapi.co location lookup (about_setting/ProfileFragment.kt)
//   /storage/...         Firebase Storage objects user.db.gz and mdhash.html (stubs/java/.../storage)
//   /paymentGateway/...  the payment pages (Remote Config urlRequestWallet108): they answer unpaid
//   /walletPayment/...   the wallet payment page: it refuses
//   /socket.io/          the chat quiz (Engine.IO 3 long polling + Socket.IO 2, see SocketIo)
//   /uploads/, /images/  uploaded pictures and placeholder images
//   /announcements/, /blog/  small pages for the merit-list and announcement web views
//   /links/              short links of the dynamic-link service (stubs/java/.../dynamiclinks)
// State starts from resources/standin/seed.json and lives in memory (Store). Tests start it with
// StandInServer.start(0) and set the system property "evneza.server" to getBaseUrl(); by hand:
//   mvn -o -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
//   java -cp target/test-classes:$(cat target/test-cp.txt) standin.StandInServer [port, default 8080]
// Seed user for tests: uid demo-uid-0001 (handle demouser). Not a test itself.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGPQaztIEmIY1TCqYfhqAAC5dnUQo7wgsgAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final HomeApi home;
    private final V1Api v1;
    private final SocketIo socketIo;
    private volatile ContentDb content;
    private volatile boolean log;
    /** The long links kept for the short links BASE/links/1, /2, ... and the one last opened. */
    private final List<String> links = new ArrayList<>();
    private String lastOpenedLink;

    private StandInServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        content = new ContentDb(store);
        home = new HomeApi(store);
        v1 = new V1Api(store, () -> content);
        socketIo = new SocketIo(store);
        http.createContext("/", this::dispatch);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT": the value for the system property evneza.server. */
    public String getBaseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        socketIo.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests only ----

    /**
     * Records a purchase in the server's store: a mock-test, premium-test or test-series id from
     * the seed, or a subscription SKU ("go_ad_free", ...), for the user with this uid. Payment
     * pages, subscription verification and the test lists then treat it as paid.
     */
    public void recordPurchase(String uid, String itemId) {
        store.recordPurchase(uid, itemId);
    }

    /**
     * Queues a correction of a seed MCQ (its other fields kept): the next getCorrectedMcqAndArticle.php
     * hands it out, until the app reports the corrections applied (updateabtdwnld.php gotwhat=60).
     */
    public void correctMcq(int id, String question, String description) {
        Store.Mcq seed = store.mcq(id);
        Store.Mcq m = new Store.Mcq();
        m.id = id;
        m.subject = seed.subject;
        m.chapter = seed.chapter;
        m.year = seed.year;
        m.question = question;
        m.options = new ArrayList<>(seed.options);
        m.answer = seed.answer;
        m.description = description;
        m.image = seed.image;
        synchronized (store) {
            store.seed.corrections.mcqs.add(m);
        }
    }

    /** Queues a correction of a seed article's text, as correctMcq does for MCQs. */
    public void correctArticle(int id, String article) {
        synchronized (store) {
            for (Store.Article seed : store.seed.articles) {
                if (seed.id == id) {
                    Store.Article a = new Store.Article();
                    a.id = id;
                    a.subject = seed.subject;
                    a.chapter = seed.chapter;
                    a.title = seed.title;
                    a.article = article;
                    store.seed.corrections.articles.add(a);
                }
            }
        }
    }

    /** What the app has sent of one kind ("feedback", "log", "devicename", "offlineFile", "location", "registration", ...). */
    public List<Map<String, String>> received(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Store.Record r : store.records(kind)) {
            out.add(r.values);
        }
        return out;
    }

    /** Seconds a chat-quiz question stays open and the pause after its answer (default 15 and 5). */
    public void setChatQuizTiming(int questionSeconds, int answerSeconds) {
        socketIo.setTiming(questionSeconds, answerSeconds);
    }

    /** Logs each request to standard output. */
    public void setLogging(boolean on) {
        log = on;
    }

    // ---- routing ----

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        }
        try {
            if (path.startsWith("/socket.io")) {
                socketIo.handle(ex);
            } else if (path.startsWith("/api/home/")) {
                home.handle(new Http.Req(ex, path.substring("/api/home/".length())));
            } else if (path.startsWith("/api/v1/")) {
                v1.handle(new Http.Req(ex, trimSlash(path.substring("/api/v1/".length()))));
            } else if (path.equals("/json") || path.equals("/json/")) {
                Http.json(ex, 200, Http.map("ip", "127.0.0.1", "city", "Bengaluru", "region", "Karnataka", "region_code", "KA",
                        "country", "IN", "country_code", "IN", "country_code_iso3", "IND", "country_name", "India",
                        "country_capital", "New Delhi", "country_tld", ".in", "continent_code", "AS", "in_eu", false,
                        "postal", "560001", "latitude", 12.97, "longitude", 77.59, "timezone", "Asia/Kolkata",
                        "utc_offset", "+0530", "country_calling_code", "+91", "currency", "INR", "currency_name", "Rupee",
                        "languages", "en-IN,hi", "country_area", 3287590.0, "country_population", 1352617328.0,
                        "asn", "AS0", "org", "Stand-in network"));
            } else if (path.startsWith("/storage/")) {
                storage(ex, path.substring("/storage/".length()));
            } else if (path.startsWith("/paymentGateway/")) {
                paymentPage(ex, path.substring("/paymentGateway/".length()));
            } else if (path.startsWith("/walletPayment/")) {
                walletPage(ex);
            } else if (path.startsWith("/links/")) {
                links(new Http.Req(ex, path.substring("/links/".length())));
            } else if (path.startsWith("/uploads/")) {
                byte[] data;
                synchronized (store) {
                    data = store.uploads.get(path.substring("/uploads/".length()));
                }
                if (data == null) {
                    Http.text(ex, 404, "Not found");
                } else {
                    Http.send(ex, 200, "image/jpeg", data);
                }
            } else if (path.startsWith("/images/")) {
                Http.send(ex, 200, "image/png", PLACEHOLDER_PNG);
            } else if (path.startsWith("/announcements/meritList.php")) {
                Http.html(ex, 200, page("Merit list", "<p>The merit list of the weekly test will appear here.</p>"));
            } else if (path.startsWith("/announcements/")) {
                Http.html(ex, 200, page("Announcements", "<p>No announcements yet.</p>"));
            } else if (path.startsWith("/blog")) {
                Http.html(ex, 200, page("Announcements", "<p>No announcements yet.</p>"));
            } else if (path.equals("/")) {
                Http.text(ex, 200, "Dental Pockets stand-in server: /api/home/, /api/v1/, /json/, /storage/, /paymentGateway/, "
                        + "/walletPayment/, /socket.io/, /links/");
            } else {
                Http.text(ex, 404, "Not found: " + path);
            }
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.text(ex, 500, "Stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static String trimSlash(String p) {
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void storage(HttpExchange ex, String object) throws IOException {
        ContentDb c = content;
        if (object.equals("user.db.gz")) {
            Http.send(ex, 200, "application/gzip", c.gzipped);
        } else if (object.equals("mdhash.html")) {
            Http.send(ex, 200, "text/html; charset=UTF-8", c.md5.getBytes(StandardCharsets.UTF_8));
        } else {
            Http.text(ex, 404, "Object does not exist: " + object);
        }
    }

    /**
     * POST / with longLink keeps the long link and answers its short link. Opening a short link
     * (GET /N), as a browser does, records it as the last opened and redirects to its long link.
     * GET pending hands that long link once to the app's first start, as the link service does for
     * a link opened before the app was installed (204: none).
     */
    private void links(Http.Req r) throws IOException {
        synchronized (links) {
            if (r.method.equals("POST") && r.path.isEmpty()) {
                links.add(r.param("longLink"));
                Http.text(r.ex, 200, store.baseUrl + "/links/" + links.size());
            } else if (r.path.equals("pending")) {
                String pending = lastOpenedLink;
                lastOpenedLink = null;
                Http.text(r.ex, pending == null ? 204 : 200, pending == null ? "" : pending);
            } else if (r.path.matches("[1-9][0-9]{0,8}") && Integer.parseInt(r.path) <= links.size()) {
                lastOpenedLink = links.get(Integer.parseInt(r.path) - 1);
                r.ex.getResponseHeaders().set("Location", lastOpenedLink);
                Http.text(r.ex, 302, lastOpenedLink);
            } else {
                Http.text(r.ex, 404, "No such link: " + r.path);
            }
        }
    }

    /**
     * pg.php (mock test), pgPremium.php (premium test), pgTestSeries.php (test series), each with
     * ?tid=&uname=. The page calls the JavaScript interface PaymentGatewayActivity adds
     * ("PayUmoney"): failurea() unless the store already holds the purchase.
     */
    private void paymentPage(HttpExchange ex, String page) throws IOException {
        Map<String, String> q = Http.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String tid = q.getOrDefault("tid", "");
        String uid = q.getOrDefault("uname", "");
        if (!page.equals("pg.php") && !page.equals("pgPremium.php") && !page.equals("pgTestSeries.php")) {
            Http.text(ex, 404, "Not found");
            return;
        }
        boolean paid = store.purchased(uid, tid);
        String hook = !paid ? "failurea" : page.equals("pgTestSeries.php") ? "showTestSeries" : "successa";
        String text = paid ? "<p>This item is already paid for.</p>"
                : "<p>Payment not completed: the stand-in gateway takes no payments (item " + escape(tid) + ").</p>";
        Http.html(ex, 200, page(paid ? "Payment done" : "Payment failed", text
                + "<script>window.onload=function(){if(window.PayUmoney){PayUmoney." + hook + "();}};</script>"));
    }

    /** walletPayment/index.php?tid=&uname=: refuses; calls JSInterface.changeActivity() only for an item already paid. */
    private void walletPage(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String tid = q.getOrDefault("tid", "");
        boolean paid = store.purchased(q.getOrDefault("uname", ""), tid);
        if (paid) {
            Http.html(ex, 200, page("Wallet payment", "<p>This test is already paid for.</p>"
                    + "<script>window.onload=function(){if(window.JSInterface){JSInterface.changeActivity();}};</script>"));
        } else {
            Http.html(ex, 200, page("Wallet payment refused",
                    "<p>Wallet payment refused: the stand-in server does not take payments (test " + escape(tid) + ").</p>"));
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        server.setLogging(true);
        System.out.println(server.getBaseUrl());
        System.out.println("Set -Devneza.server=" + server.getBaseUrl() + " for the app; seed user uid demo-uid-0001.");
        Thread.currentThread().join();
    }
}
