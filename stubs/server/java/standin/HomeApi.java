// Part of the stand-in server (see StandInServer): the home API under /api/home/
// (network/GetDataService.java and feed/data/NetworkService.kt). Replies use the shapes the Gson
// models in src/main/java read; most wrap their data as {"result":"200","valid":"200","data":...}.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class HomeApi {
    /** The value of the Cirrhosis header: with the app label it makes the 16-character AES key. */
    static final String CIRRHOSIS = "k9";
    static final int PAGE_SIZE = 10;

    private final Store store;
    /** uid to the day (yyyy-MM-dd) of the daily test last served to it: saveResult.php files a result under it. */
    private final Map<String, String> dailyServed = new HashMap<>();

    HomeApi(Store store) {
        this.store = store;
    }

    void handle(Http.Req r) throws IOException {
        String uid = r.uid();
        Store.User me = store.user(uid);
        switch (r.path) {
            case "index.php":
                Http.json(r.ex, 200, me == null ? Http.unknownUser() : dashboard(me));
                return;
            case "getMcqs.php": {
                boolean outdated = me != null && me.version != null && olderThan(me.version, store.seed.minVersion);
                List<Object> list = new ArrayList<>();
                if (!outdated) {
                    for (Store.Mcq m : store.undeliveredMcqs(uid)) {
                        list.add(mcqJson(m));
                    }
                }
                Http.json(r.ex, 200, Http.ok(Http.map("status", outdated ? "208" : "200", "data", list)));
                return;
            }
            case "getarticles.php":
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200", "data", articlesJson(store.undeliveredArticles(uid)))));
                return;
            case "getAllArticles.php":
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200", "data", articlesJson(store.allArticles()))));
                return;
            case "getArticlesCountMatch.php": {
                int theirs = r.intParam("c", -1);
                Http.text(r.ex, 200, theirs >= store.allArticles().size() ? "count_matches" : "count_differs");
                return;
            }
            case "getArticlesChapterWise.php": {
                int chapter = r.intParam("a", -1);
                List<Store.Article> list = new ArrayList<>();
                for (Store.Article a : store.allArticles()) {
                    if (a.chapter == chapter) {
                        list.add(a);
                    }
                }
                Http.json(r.ex, 200, Http.map("status", "200", "data", articlesJson(list)));
                return;
            }
            case "getMCQsSubjectWise.php": {
                int subject = r.intParam("a", -1);
                List<Object> list = new ArrayList<>();
                for (Store.Mcq m : store.allMcqs()) {
                    if (m.subject == subject) {
                        list.add(mcqJson(m));
                    }
                }
                r.ex.getResponseHeaders().set("Cirrhosis", CIRRHOSIS);
                Http.json(r.ex, 200, Http.map("status", "200", "data", ContentDb.encrypt(CIRRHOSIS, Http.GSON.toJson(list))));
                return;
            }
            case "getCorrectedMcqAndArticle.php": {
                boolean done = store.correctionsDone(uid);
                List<Object> mcqs = new ArrayList<>();
                List<Object> arts = new ArrayList<>();
                if (!done) {
                    for (Store.Mcq m : store.seed.corrections.mcqs) {
                        mcqs.add(mcqJson(m));
                    }
                    arts.addAll(articlesJson(store.seed.corrections.articles));
                }
                Http.json(r.ex, 200, Http.map("result", "200", "valid", "200", "data", Http.map(
                        "counts", Http.map("Cartcount", arts.size(), "Cmcqcount", mcqs.size()), "arts", arts, "mcqs", mcqs)));
                return;
            }
            case "getDBRowCount.php": {
                boolean known = me != null;
                Http.json(r.ex, 200, Http.map("data", Http.map("status", known ? "200" : "401",
                        "mcqCount", String.valueOf(known ? store.undeliveredMcqs(uid).size() : 0),
                        "artCount", String.valueOf(known ? store.undeliveredArticles(uid).size() : 0))));
                return;
            }
            case "getMcqAndArticleCount.php":
                store.addRecord("counts", uid, Map.of("mc_ct", r.param("mc_ct"), "ar_ct", r.param("ar_ct")));
                Http.text(r.ex, 200, "yes");
                return;
            case "updateabtdwnld.php": {
                String what = r.param("gotwhat");
                if (what.equals("30") || what.equals("110")) {
                    store.markMcqsDelivered(uid, what.equals("30") ? store.allMcqs() : store.seed.mcqs);
                }
                if (what.equals("40") || what.equals("110")) {
                    store.markArticlesDelivered(uid, what.equals("40") ? store.allArticles() : store.seed.articles);
                }
                if (what.equals("60")) {
                    store.setCorrectionsDone(uid);
                }
                store.addRecord("download", uid, Map.of("gotwhat", what));
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200")));
                return;
            }
            case "registeruser.php":
                register(r);
                return;
            case "updateUIDForUser.php": {
                String newUid = r.param("uniqueID");
                String old = r.param("oldUniqueId").isEmpty() ? uid : r.param("oldUniqueId");
                Store.User u = store.user(old) != null ? store.renameUser(old, newUid) : store.user(newUid);
                if (u == null && !newUid.isEmpty()) {
                    u = store.addUser(newUid, r.param("name"), r.param("email"), null);
                }
                if (u != null) {
                    u.deviceId = r.param("device_id");
                }
                Http.text(r.ex, 200, u != null ? "yes" : "no");
                return;
            }
            case "updatefcmtoken.php":
                if (me != null) {
                    me.fcmToken = r.param("token");
                }
                store.addRecord("fcmtoken", uid, Map.of("token", r.param("token")));
                Http.text(r.ex, 200, "yes");
                return;
            case "devicename.php":
                if (me != null) {
                    me.deviceName = r.param("dname");
                    String v = r.param("vName");
                    me.version = v.contains(" ") ? v.substring(0, v.indexOf(' ')) : v;
                }
                store.addRecord("devicename", uid, Map.of("dname", r.param("dname"), "username", r.param("username"), "vName", r.param("vName")));
                Http.text(r.ex, 200, "yes");
                return;
            case "createlog.php":
                store.addRecord("log", uid, Map.of("a", r.param("a"), "m", r.param("m")));
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200")));
                return;
            case "feedback.php":
                store.addRecord("feedback", uid, Map.of("feedback", r.param("feedback"), "type", r.param("type")));
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200")));
                return;
            case "discussions.php": {
                if (me == null) {
                    Http.json(r.ex, 200, Http.unknownUser());
                    return;
                }
                Store.Discussion d = new Store.Discussion();
                d.mcq = r.intParam("mcq_id", 0);
                d.uid = uid;
                d.text = r.param("d");
                d.time = System.currentTimeMillis();
                synchronized (store) {
                    store.discussions.add(d);
                }
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200")));
                return;
            }
            case "uploadOfflineFile.php": {
                Http.Part part = r.parts.get("offlineFile");
                store.addRecord("offlineFile", uid, Map.of("name", part == null ? "" : String.valueOf(part.fileName),
                        "content", part == null ? "" : part.text()));
                Http.text(r.ex, part == null ? 400 : 200, part == null ? "no file" : "yes");
                return;
            }
            case "updatehighscore.php":
                highScore(r, me);
                return;
            case "updatestats.php":
                stats(r, me);
                return;
            case "getUserPoints.php": {
                Store.User u = store.user(r.param("a"));
                Http.json(r.ex, 200, Http.map("status", "200", "points", u == null ? 0 : u.highScore));
                return;
            }
            case "getMcqStatistics.php": {
                Map<String, Integer> counts;
                synchronized (store) {
                    counts = new LinkedHashMap<>(store.mcqStats.getOrDefault(r.intParam("mid", -1), Collections.emptyMap()));
                }
                int total = 0;
                for (int c : counts.values()) {
                    total += c;
                }
                Http.json(r.ex, 200, Http.map("data", Http.map("status", "200", "data", Http.map("answers", counts, "total", total))));
                return;
            }
            case "getwallet.php":
                if (me == null) {
                    Http.json(r.ex, 200, Http.unknownUser());
                } else {
                    Http.json(r.ex, 200, Http.ok(Http.map("status", "200", "data",
                            List.of(Http.map("walletmoney", String.valueOf(me.wallet), "couponcode", me.coupon)))));
                }
                return;
            case "getavailabletest.php":
                testDetail(r, me);
                return;
            case "enrollToWeeklyTest.php": {
                Store.MockTest t = store.mockTest(r.param("tid"));
                String status;
                if (me == null || t == null || t.rors != 3) {
                    status = "500";
                } else if (store.enroll(uid, t.id)) {
                    status = "200";
                } else {
                    status = "201";
                }
                Http.json(r.ex, 200, Http.ok(Http.map("status", status)));
                return;
            }
            case "updateWeeklyTest.php":
                weeklyResult(r, me);
                return;
            case "getWeeklyTestAnswerKeys.php": {
                Store.Result res = store.lastResult(store.weeklyResults, uid, r.param("testid"));
                List<Object> keys = new ArrayList<>();
                if (res != null) {
                    try {
                        for (JsonElement e : JsonParser.parseString(res.answers).getAsJsonArray()) {
                            JsonObject o = e.getAsJsonObject();
                            keys.add(Http.map("qid", o.get("QuestionNumber").getAsString(), "userAnswered", o.get("PositionClicked").getAsString()));
                        }
                    } catch (RuntimeException ignored) {
                        // Answers not in the MockTestCache shape: no keys.
                    }
                }
                Http.json(r.ex, 200, keys);
                return;
            }
            case "getSubscribedtest.php":
                subscribedTests(r, me);
                return;
            case "subscribe/verify.php": {
                String sku = r.param("sku");
                boolean ok = me != null && store.purchased(uid, sku);
                store.addRecord("subscription", uid, r.method.equals("POST") ? r.form : r.query);
                Map<String, Object> body = Http.map("status", ok ? "200" : "202", "sku", sku);
                if (ok) {
                    body.put("exp", String.valueOf(System.currentTimeMillis() + 30L * 86_400_000L));
                }
                Http.json(r.ex, 200, body);
                return;
            }
            case "premiumTests/index.php":
                if (r.method.equals("POST")) {
                    premiumTestPaper(r, me);
                } else {
                    premiumTestList(r, uid);
                }
                return;
            case "premiumTests/saveScore.php":
            case "testSeries/saveScore.php":
                saveScore(r, me);
                return;
            case "testSeries/index.php":
                if (r.method.equals("POST")) {
                    seriesTestPaper(r, me);
                } else {
                    Http.json(r.ex, 200, Http.map("result", 200, "valid", 200, "data", V1Api.seriesList(store, uid)));
                }
                return;
            case "testSeries/rank.php": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : V1Api.seriesRanks(store, uid, r.param("tid"))) {
                    rows.add(Http.map("rank", row.get("rank"), "img", row.get("image"), "score", row.get("score"), "name", row.get("name")));
                }
                Http.json(r.ex, 200, Http.map("result", "200", "valid", "200", "data", page(rows, r.intParam("page", 1), r.intParam("pageSize", PAGE_SIZE))));
                return;
            }
            case "rapidfireList.php":
                rapidfire(r, me);
                return;
            case "dailytests/index.php":
                Http.json(r.ex, 200, dailyTest(uid, 0));
                return;
            case "dailytests/previousTests.php":
                previousDailyTests(r, uid);
                return;
            case "dailytests/todaysTopper.php":
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200", "data", leaderboard(store.ranking(store.dailyResults, Store.dayKey(0)), uid, 10))));
                return;
            case "dailytests/saveResult.php": {
                if (me == null) {
                    Http.json(r.ex, 200, Http.unknownUser());
                    return;
                }
                Store.Result res = new Store.Result();
                res.uid = uid;
                res.score = r.intParam("score", 0);
                res.timeTaken = r.param("time_taken");
                res.answers = r.param("answers");
                res.time = System.currentTimeMillis();
                synchronized (store) {
                    res.testId = dailyServed.getOrDefault(uid, Store.dayKey(0));
                    store.dailyResults.add(res);
                }
                Http.json(r.ex, 200, Http.ok(Http.map("status", "200")));
                return;
            }
            case "ibqs/index.php": {
                int subject = r.intParam("sid", -1);
                // lid counts the pages the app has asked for, from 0.
                int index = Math.max(0, r.intParam("lid", 0));
                List<Store.Ibq> ofSubject = new ArrayList<>();
                for (Store.Ibq q : store.seed.ibqs) {
                    if (q.subject == subject) {
                        ofSubject.add(q);
                    }
                }
                List<Object> out = new ArrayList<>();
                if (index < ofSubject.size()) {
                    Store.Ibq q = ofSubject.get(index);
                    out.add(Http.map("id", q.id, "url", store.imageUrl(q.image), "question", q.question, "answer", q.answer));
                }
                Http.json(r.ex, 200, out);
                return;
            }
            case "forum/v1.0.9.php":
                // The old forum (forum/, replaced by newforum/): no questions.
                Http.json(r.ex, 200, new ArrayList<>());
                return;
            default:
                Http.json(r.ex, 404, Http.map("result", "404", "valid", "404", "message", "No such endpoint: " + r.path));
        }
    }

    // ---- registration ----

    private void register(Http.Req r) throws IOException {
        String uid = r.param("uniqueID");
        if (uid.isEmpty()) {
            Http.json(r.ex, 200, Http.map("status", "no", "wallet", 0));
            return;
        }
        String email = r.param("email");
        Store.User u = store.addUser(uid, r.param("username"), email, null);
        u.img = r.param("img_url").isEmpty() ? "na" : r.param("img_url");
        u.deviceId = r.param("device_id");
        u.version = r.param("version");
        u.signedInVia = r.param("signedInVia");
        Store.User referrer = store.userByCoupon(r.param("couponcode"));
        // Share & Earn (mocktests/WalletFragment): both are credited with 25.
        if (referrer != null && referrer != u) {
            synchronized (store) {
                referrer.wallet += 25;
                u.wallet += 25;
            }
        }
        store.addRecord("registration", uid, r.form);
        Http.json(r.ex, 200, Http.map("status", "yes", "wallet", u.wallet));
    }

    // ---- dashboard ----

    private Map<String, Object> dashboard(Store.User me) {
        List<Object> d = new ArrayList<>();
        int rank = store.highScoreRank(me.uid);
        d.add(Http.map("vt", 1, "hs", "Your high score is " + me.highScore + " (rank #" + rank + ")"));
        for (Store.MockTest t : store.seed.mockTests) {
            if (t.rors == 3) {
                d.add(Http.map("vt", 8, "wt", weeklyCard(me, t)));
                break;
            }
        }
        List<Store.Result> rf = store.ranking(recent(store.rapidfireScores), null);
        if (!rf.isEmpty()) {
            Store.Result top = rf.get(0);
            d.add(Http.map("vt", 9998, "rpdfr", Http.map("UserName", store.displayName(top.uid), "image_url", store.userImage(top.uid),
                    "sh", "Rapid Fire topper of the day", "testID", "rapidfire", "score", String.valueOf(top.score), "points", String.valueOf(top.score))));
        }
        List<Store.Result> daily = store.ranking(store.dailyResults, Store.dayKey(0));
        if (!daily.isEmpty()) {
            Store.Result top = daily.get(0);
            d.add(Http.map("vt", 9997, "dailytests", Http.map("UserName", store.displayName(top.uid), "h", "Daily Test",
                    "image_url", store.userImage(top.uid), "sh", "Topper of today's test", "testID", Store.dayKey(0),
                    "score", String.valueOf(top.score), "points", String.valueOf(top.score))));
        }
        List<Object> most = new ArrayList<>();
        List<Object> correct = new ArrayList<>();
        List<Store.User> users;
        synchronized (store) {
            users = new ArrayList<>(store.users.values());
        }
        users.sort((a, b) -> Integer.compare(b.mcqsAttempted + b.highScore, a.mcqsAttempted + a.highScore));
        for (Store.User u : users.subList(0, Math.min(3, users.size()))) {
            int attempted = Math.max(u.mcqsAttempted, u.highScore);
            int right = Math.max(u.mcqsCorrect, u.highScore);
            most.add(Http.map("img", store.imageUrl(u.img), "cAns", String.valueOf(right), "points", String.valueOf(u.highScore),
                    "profileName", u.name, "tAns", String.valueOf(attempted)));
            correct.add(Http.map("img", store.imageUrl(u.img), "cAns", String.valueOf(right), "points", String.valueOf(u.highScore),
                    "profileName", u.name, "tAns", String.valueOf(attempted)));
        }
        d.add(Http.map("vt", 5, "ma", most));
        d.add(Http.map("vt", 6, "mc", correct));
        Store.Discussion last = null;
        synchronized (store) {
            if (!store.discussions.isEmpty()) {
                last = store.discussions.get(store.discussions.size() - 1);
            }
        }
        if (last != null) {
            Store.User u = store.user(last.uid);
            d.add(Http.map("vt", 9, "di", Http.map("img", store.userImage(last.uid), "discussion", last.text, "mcqs_id", String.valueOf(last.mcq),
                    "username", store.displayName(last.uid), "points", String.valueOf(u == null ? 0 : u.highScore))));
        }
        if (!store.seed.testSeries.isEmpty()) {
            Store.TestSeries s = store.seed.testSeries.get(0);
            d.add(Http.map("vt", 9996, "ts", Http.map("bt", "View Test Series", "rts", s.tests.size() + " tests",
                    "h", s.tn, "sh", s.d, "ssh", "Rs " + s.pr)));
        }
        // The topper of the series tests (the subscribed-test card) and a special message with a picture.
        List<Store.Result> series = store.ranking(store.seriesResults, null);
        if (!series.isEmpty()) {
            Store.Result top = series.get(0);
            d.add(Http.map("vt", 7, "stt", Http.map("testID", top.testId, "tm", String.valueOf(top.score),
                    "uName", store.displayName(top.uid), "img", store.userImage(top.uid))));
        }
        d.add(Http.map("vt", 2, "sm", "New image-based questions are up", "img", store.imageUrl("ibq-molar.png")));
        List<Object> social = new ArrayList<>();
        for (Store.Social s : store.seed.socialMedia) {
            social.add(Http.map("name", s.name, "img", store.imageUrl(s.img), "url", s.url));
        }
        d.add(Http.map("vt", 10, "ne", social));
        Map<String, Object> m = Http.ok();
        m.put("aF", store.adFree(me.uid));
        m.put("d", d);
        return m;
    }

    private Map<String, Object> weeklyCard(Store.User me, Store.MockTest t) {
        Store.Result res = store.lastResult(store.weeklyResults, me.uid, t.id);
        boolean enrolled = store.isEnrolled(me.uid, t.id);
        // The app reads the start time in the GMT+05:30 zone.
        java.text.SimpleDateFormat startFormat = new java.text.SimpleDateFormat("yyyy-M-dd HH:mm:ss", java.util.Locale.US);
        startFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT+05:30"));
        Map<String, Object> wt = Http.map("testname", t.testname, "testID", t.id, "totalMarks", String.valueOf(t.questions * 4),
                "teststatus", res != null ? "2" : enrolled ? "1" : "0",
                "starttime", startFormat.format(weeklyStart(t)));
        if (res != null && t.resultsDeclared) {
            wt.put("marksObtained", String.valueOf(res.score));
        }
        return wt;
    }

    static java.util.Date weeklyStart(Store.MockTest t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, t.startDaysFromToday);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 1);
        return c.getTime();
    }

    // ---- mock and weekly tests ----

    private void testDetail(Http.Req r, Store.User me) throws IOException {
        Store.MockTest t = store.mockTest(r.param("tid"));
        if (t == null) {
            Http.json(r.ex, 200, Http.map("result", "200", "valid", "404", "data", new ArrayList<>()));
            return;
        }
        Map<String, Object> d = mockTestJson(t);
        d.put("cmarks", "4");
        d.put("inc_marks", "1");
        d.put("test_startTimestamp", Store.dateTime(weeklyStart(t).getTime()));
        String status = "0";
        if (t.rors == 3 && me != null) {
            Store.Result res = store.lastResult(store.weeklyResults, me.uid, t.id);
            boolean enrolled = store.isEnrolled(me.uid, t.id);
            if (res != null) {
                status = t.resultsDeclared ? "3" : "2";
                List<Store.Result> ranked = store.ranking(store.weeklyResults, t.id);
                d.put("ca", String.valueOf(res.correct));
                d.put("wa", String.valueOf(res.wrong));
                d.put("un", String.valueOf(res.unseen));
                d.put("mo", String.valueOf(res.score));
                d.put("nos", String.valueOf(ranked.size()));
                d.put("nr", String.valueOf(store.rankOf(ranked, me.uid)));
            } else if (enrolled) {
                status = "1";
                if (System.currentTimeMillis() >= weeklyStart(t).getTime()) {
                    d.put("userStatus", "Attempt Now");
                }
            }
        } else if (me != null && store.purchased(me.uid, t.id)) {
            status = "1";
        }
        d.put("status", status);
        Http.json(r.ex, 200, Http.ok(List.of(d)));
    }

    private Map<String, Object> mockTestJson(Store.MockTest t) {
        return Http.map("id", t.id, "testname", t.testname, "testby", t.testby, "testprice", t.testprice,
                "testimageurl", store.imageUrl(t.image), "testquestions", String.valueOf(t.questions), "testtime", t.time,
                "subjectcode", String.valueOf(t.subject), "chaptercode", String.valueOf(t.chapter), "rors", String.valueOf(t.rors));
    }

    private void subscribedTests(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 200, Http.unknownUser());
            return;
        }
        List<Object> list = new ArrayList<>();
        for (Store.MockTest t : store.seed.mockTests) {
            boolean mine = t.rors == 3
                    ? store.isEnrolled(me.uid, t.id)
                    : store.purchased(me.uid, t.id);
            if (mine) {
                // Keys are the field names of database/SubscribedTests (ints where it holds ints).
                list.add(Http.map("id", Store.parseInt(t.id, 0), "testname", t.testname, "testby", t.testby, "testprice", t.testprice,
                        "testimageurl", store.imageUrl(t.image), "testquestions", t.questions, "testtime", t.time,
                        "expirydate", Store.dayKey(30), "subjectcode", t.subject, "chaptercode", t.chapter, "rors", t.rors));
            }
        }
        Http.json(r.ex, 200, Http.ok(list));
    }

    private void weeklyResult(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 200, Http.unknownUser());
            return;
        }
        Store.MockTest t = store.mockTest(r.param("tid"));
        Store.Result res = new Store.Result();
        res.uid = me.uid;
        res.testId = r.param("tid");
        res.correct = r.intParam("c_s", 0);
        res.wrong = r.intParam("w_s", 0);
        res.unseen = r.intParam("un", 0);
        res.total = t == null ? 0 : t.questions;
        res.score = 4 * res.correct - res.wrong;
        res.timeTaken = r.param("tt");
        res.answers = r.param("gotJson");
        res.time = System.currentTimeMillis();
        synchronized (store) {
            store.weeklyResults.add(res);
        }
        Http.json(r.ex, 200, Http.ok(Http.map("status", "200", "score", res.score)));
    }

    // ---- scores and stats ----

    private void highScore(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 200, Http.map("data", Http.map("status", "401", "data", "0")));
            return;
        }
        int score = r.intParam("score", 0);
        synchronized (store) {
            me.highScore = Math.max(me.highScore, score);
            me.mcqsCorrect += Math.max(0, r.intParam("cAns", 0));
            me.mcqsAttempted += Math.max(0, r.intParam("tAns", 0));
            try {
                // pClick: the answers of this session as a list of {m: mcq id, p: option position}.
                for (JsonElement e : JsonParser.parseString(r.param("pClick")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    store.mcqStats.computeIfAbsent(o.get("m").getAsInt(), k -> new LinkedHashMap<>())
                            .merge(o.get("p").getAsString(), 1, Integer::sum);
                }
            } catch (RuntimeException ignored) {
                // No usable answers: only the score is kept.
            }
        }
        Http.json(r.ex, 200, Http.map("data", Http.map("status", "200", "data", String.valueOf(store.highScoreRank(me.uid)))));
    }

    private void stats(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 200, Http.map("data", Http.map("status", "401", "data", "0")));
            return;
        }
        store.addRecord("stats", me.uid, r.query);
        Store.Result res = new Store.Result();
        res.uid = me.uid;
        res.testId = r.param("tid");
        if (res.testId.equals("9999")) {
            res.total = r.intParam("tm", 0);
            res.score = r.intParam("ts", 0);
            res.seen = r.intParam("tt", 0);
            res.attempted = r.intParam("ta", 0);
        } else {
            res.score = r.intParam("c_s", 0);
            res.total = r.intParam("tq", 0);
            res.attempted = r.intParam("ta", 0);
        }
        res.time = System.currentTimeMillis();
        synchronized (store) {
            store.testStats.add(res);
        }
        List<Store.Result> ranked = store.ranking(store.testStats, res.testId);
        Http.json(r.ex, 200, Http.map("data", Http.map("status", "200", "data", String.valueOf(store.rankOf(ranked, me.uid)))));
    }

    private void rapidfire(Http.Req r, Store.User me) throws IOException {
        if (r.method.equals("POST")) {
            if (me == null) {
                Http.text(r.ex, 401, "Unknown user");
                return;
            }
            Store.Result res = new Store.Result();
            res.uid = me.uid;
            res.score = r.intParam("score", 0);
            res.time = System.currentTimeMillis();
            synchronized (store) {
                store.rapidfireScores.add(res);
                me.rapidfire = Math.max(me.rapidfire, res.score);
            }
            Http.json(r.ex, 200, Http.map("status", "200", "message", "Score saved"));
            return;
        }
        Http.json(r.ex, 200, Http.ok(Http.map("status", "200", "data", leaderboard(store.ranking(recent(store.rapidfireScores), null), r.uid(), 10))));
    }

    private List<Store.Result> recent(List<Store.Result> list) {
        long since = System.currentTimeMillis() - 86_400_000L;
        List<Store.Result> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Result res : list) {
                if (res.time >= since) {
                    out.add(res);
                }
            }
        }
        return out;
    }

    /** Rows of models/rapidfire/Datum; the caller's own row is named "You" (the adapter highlights it). */
    private List<Object> leaderboard(List<Store.Result> ranked, String uid, int limit) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < limit; i++) {
            Store.Result res = ranked.get(i);
            rows.add(Http.map("name", res.uid.equals(uid) ? "You" : store.displayName(res.uid), "score", String.valueOf(res.score),
                    "rank", String.valueOf(i + 1), "img", store.userImage(res.uid)));
        }
        return rows;
    }

    // ---- daily tests ----

    private Store.DailyTest dailyTestOf(int daysAgo) {
        for (Store.DailyTest t : store.seed.dailyTests) {
            if (t.daysAgo == daysAgo) {
                return t;
            }
        }
        return null;
    }

    /** models/dailyTests/DailyQuizDataModel: {data: [questions], isadfree, attempted}. */
    private Map<String, Object> dailyTest(String uid, int daysAgo) {
        Store.DailyTest t = dailyTestOf(daysAgo);
        List<Object> data = new ArrayList<>();
        if (t != null) {
            for (int id : t.mcqs) {
                Store.Mcq m = store.mcq(id);
                if (m != null) {
                    Map<String, Object> q = mcqJson(m);
                    q.put("date", Store.dayKey(-daysAgo));
                    data.add(q);
                }
            }
        }
        boolean attempted = store.lastResult(store.dailyResults, uid, Store.dayKey(-daysAgo)) != null;
        if (uid != null) {
            synchronized (store) {
                dailyServed.put(uid, Store.dayKey(-daysAgo));
            }
        }
        return Http.map("data", data, "isadfree", store.adFree(uid), "attempted", attempted);
    }

    private void previousDailyTests(Http.Req r, String uid) throws IOException {
        String date = r.param("date");
        if (!date.isEmpty()) {
            for (Store.DailyTest t : store.seed.dailyTests) {
                if (Store.dayKey(-t.daysAgo).equals(date)) {
                    Http.json(r.ex, 200, dailyTest(uid, t.daysAgo));
                    return;
                }
            }
            Http.json(r.ex, 200, Http.map("data", new ArrayList<>(), "isadfree", store.adFree(uid), "attempted", false));
            return;
        }
        List<Object> tests = new ArrayList<>();
        for (Store.DailyTest t : store.seed.dailyTests) {
            if (t.daysAgo <= 0) {
                continue;
            }
            String day = Store.dayKey(-t.daysAgo);
            Store.Result mine = store.lastResult(store.dailyResults, uid, day);
            tests.add(Http.map("score", mine == null ? "-" : String.valueOf(mine.score), "command", day,
                    "my_created_at", mine == null ? "Not attempted" : Store.dateTime(mine.time), "d_created_at", day));
        }
        Http.json(r.ex, 200, Http.map("tests", tests, "isadfree", store.adFree(uid)));
    }

    // ---- premium tests and test series ----

    private void premiumTestList(Http.Req r, String uid) throws IOException {
        List<Object> rows = new ArrayList<>();
        for (Store.PremiumTest t : store.seed.premiumTests) {
            rows.add(Http.map("id", t.id, "testName", t.testName, "subtitle", t.subtitle, "time", t.time, "price", t.price,
                    "details", t.details, "purchased", store.purchased(uid, t.id), "imageUrl", store.imageUrl(t.image)));
        }
        Http.json(r.ex, 200, Http.ok(page(rows, Math.max(1, r.intParam("page", 1)), PAGE_SIZE)));
    }

    private void premiumTestPaper(Http.Req r, Store.User me) throws IOException {
        Store.PremiumTest t = store.premiumTest(r.param("tid"));
        Map<String, Object> d;
        if (t == null) {
            d = attemptData(false, "No such test.", "", "", "");
        } else if (me == null || !store.purchased(me.uid, t.id)) {
            d = attemptData(false, "Please buy this test to attempt it.", "", "", "");
        } else {
            d = attemptData(true, "200", paperJson(t.questions), "", "");
        }
        Http.json(r.ex, 200, Http.ok(List.of(d)));
    }

    private void seriesTestPaper(Http.Req r, Store.User me) throws IOException {
        Store.TestSeries s = store.series(r.param("ts_id"));
        Store.SeriesTest t = store.seriesTest(r.param("tid"));
        Map<String, Object> d;
        if (s == null || t == null || !s.tests.contains(t)) {
            d = attemptData(false, "No such test.", "", "", "");
        } else if (me == null || !(t.free || store.purchased(me.uid, s.ts_id))) {
            d = attemptData(false, "Please subscribe to this test series.", "", "", "");
        } else if (!t.live) {
            d = attemptData(false, "This test is not live yet.", "", "", "");
        } else if (r.param("ans").equalsIgnoreCase("true")) {
            Store.Result res = store.lastResult(store.seriesResults, me.uid, t.id);
            d = res == null
                    ? attemptData(false, "You have not attempted this test.", "", "", "")
                    : attemptData(true, "200", paperJson(t.questions), res.answers, res.markSheet);
        } else {
            d = attemptData(true, "200", paperJson(t.questions), "", "");
        }
        Http.json(r.ex, 200, Http.ok(List.of(d)));
    }

    private static Map<String, Object> attemptData(boolean status, String message, String test, String ash, String ms) {
        return Http.map("status", status, "message", message, "test", test, "ash", ash, "ms", ms);
    }

    /** The question paper as a JSON string of models/premiumTests/PremiumTestsQuestionPaperModel. */
    private String paperJson(List<Store.PaperQuestion> questions) {
        List<Object> list = new ArrayList<>();
        int n = 1;
        for (Store.PaperQuestion q : questions) {
            list.add(Http.map("id", String.valueOf(n++), "q", q.q, "c", List.of(q.c), "o", q.o, "d", q.d == null ? "" : q.d,
                    "i", q.i == null ? "" : store.imageUrl(q.i)));
        }
        return Http.GSON.toJson(list);
    }

    private void saveScore(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.text(r.ex, 401, "Unknown user");
            return;
        }
        Store.Result res = new Store.Result();
        res.uid = me.uid;
        res.testId = r.param("tid");
        res.total = r.intParam("tq", 0);
        res.unseen = r.intParam("un", 0);
        res.seen = r.intParam("s", 0);
        res.correct = r.intParam("ca", 0);
        res.wrong = r.intParam("wa", 0);
        res.attempted = r.intParam("a", 0);
        res.notAttempted = r.intParam("na", 0);
        res.score = 4 * res.correct - res.wrong;
        res.answers = r.param("as");
        res.markSheet = r.param("ms");
        res.time = System.currentTimeMillis();
        synchronized (store) {
            (r.path.startsWith("testSeries") ? store.seriesResults : store.premiumResults).add(res);
        }
        Http.json(r.ex, 200, Http.map("status", "200", "message", "Result saved", "score", res.score));
    }

    // ---- shapes shared with V1Api ----

    /** A database/MCQS as JSON (its Gson keys are the column names). */
    Map<String, Object> mcqJson(Store.Mcq m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", m.id);
        o.put("question", m.question);
        for (int i = 0; i < 4; i++) {
            o.put("option" + (i + 1), m.options.get(i));
        }
        o.put("answer", m.answer);
        o.put("description", m.description);
        o.put("link", "");
        o.put("image_res", m.image == null ? "" : store.imageUrl(m.image));
        o.put("video_res", "");
        o.put("subject", String.valueOf(m.subject));
        o.put("chapter_name", String.valueOf(m.chapter));
        o.put("misc1", m.year == null ? "" : m.year);
        o.put("status", 0);
        o.put("fav", 0);
        return o;
    }

    /** database/Articles as JSON (its keys are the column names). */
    static List<Object> articlesJson(List<Store.Article> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Article a : list) {
            out.add(articleJson(a));
        }
        return out;
    }

    static Map<String, Object> articleJson(Store.Article a) {
        return Http.map("id", a.id, "title", a.title, "article", a.article, "sub_name", String.valueOf(a.subject),
                "chap_name", String.valueOf(a.chapter), "fav", 0);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * Math.max(1, size));
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    /** "v1.1.7" is older than "v1.1.8"; versions compare number by number. */
    static boolean olderThan(String version, String min) {
        if (min == null || min.isEmpty() || version == null || version.isEmpty()) {
            return false;
        }
        String[] a = version.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = min.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Store.parseInt(a[i], 0) : 0;
            int y = i < b.length ? Store.parseInt(b[i], 0) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

}
