// Part of the stand-in server (see StandInServer): the chat-quiz server the app reaches with
// io.socket:socket.io-client 1.0.1, under /socket.io/ on the same port as the HTTP API.
// Engine.IO protocol 3, long-polling transport only (the handshake offers no upgrades): a GET
// without sid opens a session; POSTs carry client packets as a "<length>:<packet>" payload (or the
// binary payload form); GETs wait for server packets. Socket.IO protocol 2 packets ride in
// Engine.IO messages ("40" connect, "42[...]" event). The quiz bot asks the seed MCQs one after
// another while someone is connected, scores the first "A".."D" chat message of each player, then
// reveals the answer and sends the leaderboard.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class SocketIo {
    static final int PING_INTERVAL = 25_000;
    static final int PING_TIMEOUT = 20_000;
    /** How long a GET waits for something to send before it answers with a noop. */
    static final int POLL_WAIT = 20_000;
    static final int POINTS_RIGHT = 10;
    static final int POINTS_WRONG = -2;

    private static final class Session {
        final String sid;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile long lastSeen = System.currentTimeMillis();
        volatile boolean closed;
        String uid;
        String name;
        String image;

        Session(String sid) {
            this.sid = sid;
        }
    }

    private final Store store;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-chatquiz");
        t.setDaemon(true);
        return t;
    });
    private volatile int questionSeconds = 15;
    private volatile int answerSeconds = 5;

    // quiz state, guarded by this
    private int questionIndex;
    private Store.Mcq current;
    private long questionEndsAt;
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, int[]> scores = new HashMap<>(); // uid -> {right answers, points}
    private ScheduledFuture<?> next;

    SocketIo(Store store) {
        this.store = store;
        timer.scheduleWithFixedDelay(this::dropSilentSessions, 5, 5, TimeUnit.SECONDS);
    }

    void setTiming(int questionSeconds, int answerSeconds) {
        this.questionSeconds = Math.max(1, questionSeconds);
        this.answerSeconds = Math.max(1, answerSeconds);
    }

    void stop() {
        for (Session s : sessions.values()) {
            s.closed = true;
            s.out.add("1");
        }
        timer.shutdownNow();
    }

    // ---- Engine.IO over HTTP ----

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = Http.readAll(ex.getRequestBody());
        if (!"polling".equals(q.get("transport"))) {
            Http.json(ex, 400, Http.map("code", 0, "message", "Transport unknown"));
            return;
        }
        String sid = q.get("sid");
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        if (sid == null) {
            if (!method.equals("GET")) {
                Http.json(ex, 400, Http.map("code", 3, "message", "Bad request"));
                return;
            }
            Session s = new Session(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            sessions.put(s.sid, s);
            String open = "0" + Http.GSON.toJson(Http.map("sid", s.sid, "upgrades", new ArrayList<>(),
                    "pingInterval", PING_INTERVAL, "pingTimeout", PING_TIMEOUT));
            // Socket.IO 2 servers confirm the default namespace straight away.
            sendPayload(ex, List.of(open, "40"));
            return;
        }
        Session s = sessions.get(sid);
        if (s == null || s.closed) {
            Http.json(ex, 400, Http.map("code", 1, "message", "Session ID unknown"));
            return;
        }
        s.lastSeen = System.currentTimeMillis();
        if (method.equals("POST")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            List<String> packets = type != null && type.toLowerCase(Locale.ROOT).startsWith("application/octet-stream")
                    ? decodeBinaryPayload(body) : decodeTextPayload(new String(body, StandardCharsets.UTF_8));
            for (String packet : packets) {
                onEnginePacket(s, packet);
            }
            Http.html(ex, 200, "ok");
        } else if (method.equals("GET")) {
            List<String> packets = new ArrayList<>();
            try {
                String first = s.out.poll(POLL_WAIT, TimeUnit.MILLISECONDS);
                if (first != null) {
                    packets.add(first);
                    s.out.drainTo(packets);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (packets.isEmpty()) {
                packets.add(s.closed ? "1" : "6");
            }
            s.lastSeen = System.currentTimeMillis();
            sendPayload(ex, packets);
        } else {
            Http.json(ex, 400, Http.map("code", 2, "message", "Bad handshake method"));
        }
    }

    private static void sendPayload(HttpExchange ex, List<String> packets) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String p : packets) {
            sb.append(p.length()).append(':').append(p);
        }
        Http.text(ex, 200, sb.toString());
    }

    static List<String> decodeTextPayload(String data) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < data.length()) {
            int colon = data.indexOf(':', i);
            if (colon < 0) {
                break;
            }
            int len = Store.parseInt(data.substring(i, colon), -1);
            if (len < 0 || colon + 1 + len > data.length()) {
                break;
            }
            out.add(data.substring(colon + 1, colon + 1 + len));
            i = colon + 1 + len;
        }
        return out;
    }

    static List<String> decodeBinaryPayload(byte[] data) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            boolean isString = data[i] == 0;
            int j = i + 1;
            int len = 0;
            while (j < data.length && (data[j] & 0xff) != 255) {
                len = len * 10 + data[j];
                j++;
            }
            j++;
            if (j + len > data.length) {
                break;
            }
            // A packet whose type byte is not 0 carries binary data, and this stub skips it, so
            // only string packets reach onEnginePacket; a real Engine.IO server decodes binary
            // packets from a binary payload and passes them on to the socket as well.
            if (isString) {
                out.add(new String(data, j, len, StandardCharsets.UTF_8));
            }
            i = j + len;
        }
        return out;
    }

    private void onEnginePacket(Session s, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        switch (packet.charAt(0)) {
            case '1': // close
                close(s);
                break;
            case '2': // ping
                s.out.add("3" + packet.substring(1));
                break;
            case '4': // message: a Socket.IO packet
                onSocketPacket(s, packet.substring(1));
                break;
            default:
                // pong, upgrade, noop: nothing to do
        }
    }

    private void onSocketPacket(Session s, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        char type = packet.charAt(0);
        String rest = packet.substring(1);
        String nsp = "/";
        if (rest.startsWith("/")) {
            int comma = rest.indexOf(',');
            nsp = comma < 0 ? rest : rest.substring(0, comma);
            rest = comma < 0 ? "" : rest.substring(comma + 1);
        }
        if (type == '0') {
            s.out.add(nsp.equals("/") ? "40" : "44" + nsp + ",\"Invalid namespace\"");
            return;
        }
        if (type == '1') {
            leave(s);
            return;
        }
        if (type != '2' || !nsp.equals("/")) {
            return;
        }
        int k = 0;
        while (k < rest.length() && Character.isDigit(rest.charAt(k))) {
            k++;
        }
        JsonArray args;
        try {
            args = JsonParser.parseString(rest.substring(k)).getAsJsonArray();
        } catch (RuntimeException e) {
            return;
        }
        if (args.size() == 0) {
            return;
        }
        String event = args.get(0).getAsString();
        JsonElement data = args.size() > 1 ? args.get(1) : null;
        onEvent(s, event, data);
    }

    // ---- Socket.IO events of ChatQuizActivity ----

    private synchronized void onEvent(Session s, String event, JsonElement data) {
        switch (event) {
            case "add user":
                join(s, data != null && data.isJsonObject() && data.getAsJsonObject().has("uid")
                        ? data.getAsJsonObject().get("uid").getAsString() : "");
                break;
            case "chat":
                if (s.uid != null && data != null && data.isJsonObject()) {
                    chat(s, data.getAsJsonObject());
                }
                break;
            case "showLeaderboard":
                emit(s, "leaderboard", leaderboard());
                break;
            default:
                // "pong" and anything else: nothing to do
        }
    }

    private void join(Session s, String uid) {
        if (s.uid != null) {
            return;
        }
        Store.User u = store.user(uid);
        s.uid = uid.isEmpty() ? "guest-" + s.sid.substring(0, 6) : uid;
        s.name = u != null && u.name != null ? u.name : "Guest " + s.sid.substring(0, 4);
        s.image = u != null ? store.imageUrl(u.img) : "na";
        scores.computeIfAbsent(s.uid, k -> new int[2]);
        emit(s, "credentials", Http.map("username", s.name, "image", s.image));
        for (Session other : joined()) {
            if (other != s) {
                emit(other, "user joined", Http.map("username", s.name, "image", s.image));
            }
        }
        broadcastUserCount();
        emit(s, "leaderboard", leaderboard());
        if (current != null && questionEndsAt > System.currentTimeMillis()) {
            emit(s, "quizQuestion", questionEvent(current, (int) Math.max(1, (questionEndsAt - System.currentTimeMillis()) / 1000)));
        } else if (next == null) {
            next = timer.schedule(this::ask, 1, TimeUnit.SECONDS);
        }
    }

    private void chat(Session s, JsonObject msg) {
        String contents = msg.has("contents") ? msg.get("contents").getAsString() : "";
        Map<String, Object> out = Http.map("username", s.name, "userimage", s.image, "contents", contents,
                "time", msg.has("time") ? msg.get("time").getAsString() : now());
        for (Session other : joined()) {
            emit(other, "chat", out);
        }
        String letter = contents.trim().toUpperCase(Locale.ROOT);
        if (current != null && System.currentTimeMillis() < questionEndsAt && letter.matches("[A-D]")) {
            answers.putIfAbsent(s.uid, letter);
        }
    }

    private synchronized void ask() {
        next = null;
        if (joined().isEmpty()) {
            current = null;
            return;
        }
        List<Store.Mcq> all = store.allMcqs();
        current = all.get(questionIndex++ % all.size());
        answers.clear();
        questionEndsAt = System.currentTimeMillis() + questionSeconds * 1000L;
        for (Session s : joined()) {
            emit(s, "quizQuestion", questionEvent(current, questionSeconds));
        }
        next = timer.schedule(this::reveal, questionSeconds, TimeUnit.SECONDS);
    }

    private synchronized void reveal() {
        next = null;
        Store.Mcq q = current;
        if (q == null) {
            return;
        }
        String right = String.valueOf((char) ('A' + q.answer - 1));
        for (Map.Entry<String, String> a : answers.entrySet()) {
            int[] sc = scores.computeIfAbsent(a.getKey(), k -> new int[2]);
            if (a.getValue().equals(right)) {
                sc[0]++;
                sc[1] += POINTS_RIGHT;
            } else {
                sc[1] += POINTS_WRONG;
            }
        }
        String text = "Answer: " + right + ". " + q.options.get(q.answer - 1)
                + (q.description == null || q.description.isEmpty() ? "" : " - " + q.description);
        for (Session s : joined()) {
            int[] sc = scores.computeIfAbsent(s.uid, k -> new int[2]);
            emit(s, "quizQuestion", Http.map("t", "a", "q", text, "countdown", String.valueOf(answerSeconds),
                    "points", String.valueOf(sc[1]), "score", String.valueOf(sc[0])));
        }
        Object board = leaderboard();
        for (Session s : joined()) {
            emit(s, "leaderboard", board);
        }
        current = null;
        if (!joined().isEmpty()) {
            next = timer.schedule(this::ask, answerSeconds, TimeUnit.SECONDS);
        }
    }

    private static Map<String, Object> questionEvent(Store.Mcq q, int countdown) {
        return Http.map("t", "q", "q", q.question, "o1", q.options.get(0), "o2", q.options.get(1), "o3", q.options.get(2),
                "o4", q.options.get(3), "countdown", String.valueOf(countdown), "points", String.valueOf(POINTS_RIGHT));
    }

    /** [{name, img, score (right answers), points}], best first. */
    private List<Object> leaderboard() {
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(scores.entrySet());
        rows.sort((a, b) -> b.getValue()[1] != a.getValue()[1] ? Integer.compare(b.getValue()[1], a.getValue()[1])
                : Integer.compare(b.getValue()[0], a.getValue()[0]));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : rows) {
            String name = null;
            String img = null;
            for (Session s : sessions.values()) {
                if (e.getKey().equals(s.uid)) {
                    name = s.name;
                    img = s.image;
                }
            }
            if (name == null) {
                Store.User u = store.user(e.getKey());
                name = u == null || u.name == null ? e.getKey() : u.name;
                img = u == null ? "na" : store.imageUrl(u.img);
            }
            out.add(Http.map("name", name, "img", img, "score", String.valueOf(e.getValue()[0]), "points", String.valueOf(e.getValue()[1])));
        }
        return out;
    }

    private void broadcastUserCount() {
        List<Session> all = joined();
        for (Session s : all) {
            emit(s, "numberOfUsers", Http.map("numberOfUsers", String.valueOf(all.size())));
        }
    }

    private List<Session> joined() {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (!s.closed && s.uid != null) {
                out.add(s);
            }
        }
        return out;
    }

    private static void emit(Session s, String event, Object data) {
        s.out.add("42" + Http.GSON.toJson(List.of(event, data)));
    }

    private synchronized void leave(Session s) {
        if (s.uid == null) {
            return;
        }
        String name = s.name;
        s.uid = null;
        for (Session other : joined()) {
            emit(other, "user left", Http.map("username", name));
        }
        broadcastUserCount();
        if (joined().isEmpty() && next != null) {
            next.cancel(false);
            next = null;
            current = null;
        }
    }

    private void close(Session s) {
        leave(s);
        s.closed = true;
        s.out.add("6");
        sessions.remove(s.sid);
    }

    private void dropSilentSessions() {
        long limit = System.currentTimeMillis() - PING_INTERVAL - PING_TIMEOUT;
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.lastSeen < limit) {
                close(s);
            }
        }
    }

    private static String now() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        return df.format(new Date());
    }
}
