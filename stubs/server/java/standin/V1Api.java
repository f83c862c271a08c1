// Part of the stand-in server (see StandInServer): the v1 API under /api/v1/
// (network/NewNetworkService.kt). Several callers count only HTTP 201 as success and then look for
// marker text in the body ("201", "true", "1011"/"1012", "100"/"101", "reported", "success"), so
// those bodies are kept short and carry only their own marker.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class V1Api {
    private final Store store;
    private final ContentDbHolder db;

    /** Gives the current content database (built once the server knows its address). */
    interface ContentDbHolder {
        ContentDb get();
    }

    V1Api(Store store, ContentDbHolder db) {
        this.store = store;
        this.db = db;
    }

    void handle(Http.Req r) throws IOException {
        String uid = r.uid();
        Store.User me = store.user(uid);
        String[] seg = r.path.split("/");
        String p = r.path;
        if (p.equals("updates")) {
            boolean known = me != null;
            Http.json(r.ex, 200, Http.map("artCount", String.valueOf(known ? store.undeliveredArticles(uid).size() : 0),
                    "c", known ? 200 : 401, "ip", r.ex.getRemoteAddress().getAddress().getHostAddress(),
                    "mcqCount", String.valueOf(known ? store.undeliveredMcqs(uid).size() : 0),
                    "msg", known ? "ok" : "Unknown user", "status", known));
            if (known) {
                store.addRecord("updates", uid, Map.of("appStarted", r.param("appStarted"), "jora", r.param("jora")));
            }
        } else if (p.equals("download/hash")) {
            Http.text(r.ex, 200, db.get().md5);
        } else if (p.equals("download")) {
            ContentDb content = db.get();
            store.markMcqsDelivered(uid, content.mcqs);
            store.markArticlesDelivered(uid, content.articles);
            Http.send(r.ex, 201, "application/octet-stream", content.gzipped);
        } else if (seg[0].equals("tests") && seg.length == 3 && seg[1].equals("available")) {
            availableTests(r, Store.parseInt(seg[2], 1));
        } else if (seg[0].equals("test-series") && seg.length == 4 && seg[1].equals("rank")) {
            List<Map<String, Object>> rows = seriesRanks(store, uid, seg[2]);
            Http.json(r.ex, 200, Http.map("ranks", Http.map("data", HomeApi.page(rows, Store.parseInt(seg[3], 1), HomeApi.PAGE_SIZE)), "status", 200));
        } else if (seg[0].equals("test-series") && seg.length == 2) {
            Http.json(r.ex, 200, Http.map("data", HomeApi.page(seriesList(store, uid), Store.parseInt(seg[1], 1), HomeApi.PAGE_SIZE), "status", 200));
        } else if (seg[0].equals("mcq") && seg.length == 3 && seg[1].equals("discussions")) {
            allDiscussions(r, Store.parseInt(seg[2], 1));
        } else if (seg[0].equals("mcq") && seg.length == 4 && seg[1].equals("discussion")) {
            discussionsOf(r, Store.parseInt(seg[2], -1), Store.parseInt(seg[3], 1));
        } else if (p.equals("mcq/description")) {
            store.addRecord("description", uid, Map.of("mid", r.param("mid"), "desc", r.param("desc")));
            created(r, me, Http.map("c", 201, "message", "Description received"));
        } else if (seg[0].equals("article") && seg.length == 2) {
            int id = Store.parseInt(seg[1], -1);
            for (Store.Article a : store.allArticles()) {
                if (a.id == id) {
                    Http.json(r.ex, 200, Http.map("data", HomeApi.articleJson(a), "status", 200));
                    return;
                }
            }
            Http.json(r.ex, 404, Http.map("data", null, "status", 404));
        } else if (p.equals("feeds")) {
            if (r.method.equals("POST")) {
                newFeed(r, me);
            } else {
                feeds(r, uid);
            }
        } else if (p.equals("feeds/likeUnlike")) {
            Store.Feed f = feed(r.param("id"));
            if (me == null || f == null) {
                Http.json(r.ex, me == null ? 401 : 404, Http.map("status", "error"));
                return;
            }
            boolean liked;
            synchronized (store) {
                liked = f.likes.add(uid);
                if (!liked) {
                    f.likes.remove(uid);
                }
            }
            // 100: now liked, 101: now unliked.
            Http.json(r.ex, 201, Http.map("status", liked ? "100" : "101"));
        } else if (p.equals("feeds/report")) {
            Store.Feed f = feed(r.param("id"));
            if (me == null || f == null) {
                Http.json(r.ex, me == null ? 401 : 404, Http.map("status", "error"));
                return;
            }
            synchronized (store) {
                f.reports.add(uid);
            }
            Http.json(r.ex, 201, Http.map("status", "reported"));
        } else if (p.equals("posts")) {
            if (r.method.equals("POST")) {
                newPost(r, me);
            } else {
                posts(r, uid, r.param("pid"), null);
            }
        } else if (p.equals("posts/hashtags")) {
            posts(r, uid, null, r.param("h"));
        } else if (p.equals("posts/likeUnlike")) {
            Store.Post post = post(r.param("pid"));
            if (me == null || post == null) {
                Http.json(r.ex, me == null ? 401 : 404, Http.map("c", me == null ? 401 : 404, "data", Http.map("status", false, "message", "error")));
                return;
            }
            boolean liked;
            synchronized (store) {
                liked = post.likes.add(uid);
                if (!liked) {
                    post.likes.remove(uid);
                }
            }
            // message "200": now liked, "201": now unliked.
            Http.json(r.ex, 201, Http.map("c", 201, "data", Http.map("status", true, "message", liked ? "200" : "201")));
        } else if (p.equals("posts/report")) {
            Store.Post post = post(r.param("pid"));
            if (me == null || post == null) {
                Http.json(r.ex, me == null ? 401 : 404, Http.map("c", me == null ? 401 : 404, "data", Http.map("status", false, "message", "error")));
                return;
            }
            synchronized (store) {
                post.reports.add(uid);
            }
            Http.json(r.ex, 201, Http.map("c", 201, "data", Http.map("status", true, "message", "201")));
        } else if (seg[0].equals("posts") && seg.length == 2) {
            Store.Post post = post(seg[1]);
            if (post == null) {
                Http.json(r.ex, 200, Http.map("status", 204, "data", new ArrayList<>()));
            } else {
                Http.json(r.ex, 200, Http.map("status", 200, "data", List.of(postJson(post, uid))));
            }
        } else if (p.equals("user/handle")) {
            String h = r.param("h").replace("@", "").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            synchronized (store) {
                for (Store.User u : store.users.values()) {
                    if (u.handle != null && !u.handle.isEmpty() && (u.handle.toLowerCase(Locale.ROOT).startsWith(h)
                            || (u.name != null && u.name.toLowerCase(Locale.ROOT).startsWith(h)))) {
                        out.add(Http.map("n", u.name, "i", store.imageUrl(u.img), "h", u.handle));
                    }
                }
            }
            Http.json(r.ex, 200, out);
        } else if (p.equals("user/info")) {
            userInfo(r, uid);
        } else if (p.equals("user/follow")) {
            Store.User other = store.userByHandle(r.param("h"));
            if (me == null) {
                Http.json(r.ex, 401, Http.map("status", false));
            } else if (other == null || other == me) {
                Http.json(r.ex, 201, Http.map("status", false, "message", "No such user"));
            } else {
                boolean followed = store.toggleFollow(uid, other.uid);
                // 1011: now following, 1012: no longer following.
                Http.json(r.ex, 201, Http.map("status", true, "code", followed ? 1011 : 1012));
            }
        } else if (p.equals("user/check-handle")) {
            String h = r.param("h").replace("@", "").trim();
            Store.User owner = store.userByHandle(h);
            boolean free = h.length() > 0 && (owner == null || owner == me);
            Http.json(r.ex, 201, free ? Http.map("available", true, "c", 201) : Http.map("available", false, "c", 409));
        } else if (p.equals("user/profile")) {
            profile(r, me);
        } else if (p.equals("user/feedback")) {
            store.addRecord("feedback", uid, Map.of("msg", r.param("msg"), "type", r.param("type")));
            created(r, me, Http.map("c", 201, "message", "Feedback received"));
        } else if (p.equals("user/location")) {
            store.addRecord("location", uid, Map.of("s", r.param("s")));
            created(r, me, Http.map("status", true, "c", 201));
        } else {
            Http.json(r.ex, 404, Http.map("status", 404, "message", "No such endpoint: " + r.path));
        }
    }

    /** 201 with the body for a known caller, else 401. */
    private static void created(Http.Req r, Store.User me, Object body) throws IOException {
        if (me == null) {
            Http.json(r.ex, 401, Http.map("c", 401, "message", "Unknown user"));
        } else {
            Http.json(r.ex, 201, body);
        }
    }

    // ---- tests ----

    private void availableTests(Http.Req r, int page) throws IOException {
        List<Object> rows = new ArrayList<>();
        for (Store.MockTest t : store.seed.mockTests) {
            // Keys of mocktests/model/AvailableTestsData (the Kotlin property names).
            rows.add(Http.map("chapterCode", String.valueOf(t.chapter), "id", t.id, "rors", String.valueOf(t.rors),
                    "subjectCode", String.valueOf(t.subject), "testBy", t.testby, "testImageUrl", store.imageUrl(t.image),
                    "testName", t.testname, "testPrice", t.testprice, "testQuestions", String.valueOf(t.questions), "testTime", t.time));
        }
        Http.json(r.ex, 200, Http.map("data", HomeApi.page(rows, page, HomeApi.PAGE_SIZE), "status", 200));
    }

    /** The test series (keys of testseries.data.Data / feed.data.TestSeriesData, tests as Detail). */
    static List<Object> seriesList(Store store, String uid) {
        List<Object> out = new ArrayList<>();
        for (Store.TestSeries s : store.seed.testSeries) {
            boolean bought = store.purchased(uid, s.ts_id);
            List<Object> all = new ArrayList<>();
            List<Object> free = new ArrayList<>();
            List<Object> paid = new ArrayList<>();
            for (Store.SeriesTest t : s.tests) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.DAY_OF_YEAR, t.dayOffset);
                Map<String, Object> detail = Http.map("id", t.id, "date", Store.dayKey(t.dayOffset),
                        "ed", String.valueOf(c.get(java.util.Calendar.DAY_OF_MONTH)),
                        "em", c.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.SHORT, Locale.US),
                        "t", String.valueOf(t.t), "ti", t.ti, "noq", String.valueOf(t.questions.size()), "il", t.live,
                        "ia", store.lastResult(store.seriesResults, uid, t.id) != null);
                all.add(detail);
                (t.free ? free : paid).add(detail);
            }
            out.add(Http.map("tid", s.ts_id, "ts_id", s.ts_id, "tn", s.tn, "pr", String.valueOf(s.pr), "d", s.d,
                    "u", store.imageUrl(s.image), "tt", String.valueOf(s.tests.size()), "isP", bought,
                    "details", all, "tf", free, "pt", paid));
        }
        return out;
    }

    /** Ranks of one test-series test: 4 marks a right answer, -1 a wrong one. */
    static List<Map<String, Object>> seriesRanks(Store store, String uid, String testId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Store.Result> ranked = store.ranking(store.seriesResults, testId);
        for (int i = 0; i < ranked.size(); i++) {
            Store.Result res = ranked.get(i);
            rows.add(Http.map("image", store.userImage(res.uid), "name", res.uid.equals(uid) ? "You" : store.displayName(res.uid),
                    "points", String.valueOf(res.score), "rank", i + 1, "score", res.correct + " / " + Math.max(res.total, res.correct + res.wrong)));
        }
        return rows;
    }

    // ---- discussions ----

    private void allDiscussions(Http.Req r, int page) throws IOException {
        List<Store.Discussion> latest = new ArrayList<>();
        synchronized (store) {
            java.util.Map<Integer, Store.Discussion> byMcq = new java.util.LinkedHashMap<>();
            for (Store.Discussion d : store.discussions) {
                byMcq.remove(d.mcq);
                byMcq.put(d.mcq, d);
            }
            latest.addAll(byMcq.values());
        }
        Collections.reverse(latest);
        List<Object> rows = new ArrayList<>();
        for (Store.Discussion d : latest) {
            int replies = 0;
            synchronized (store) {
                for (Store.Discussion x : store.discussions) {
                    if (x.mcq == d.mcq) {
                        replies++;
                    }
                }
            }
            Store.User u = store.user(d.uid);
            rows.add(Http.map("created_at", Store.dateTime(d.time), "discussion", d.text, "dislikes", 0, "image", store.userImage(d.uid),
                    "likes", 0, "mcqs_id", String.valueOf(d.mcq), "points", String.valueOf(u == null ? 0 : u.highScore),
                    "replies", String.valueOf(replies), "userName", store.displayName(d.uid)));
        }
        Http.json(r.ex, 200, Http.map("data", HomeApi.page(rows, page, HomeApi.PAGE_SIZE), "status", 200));
    }

    private void discussionsOf(Http.Req r, int mcq, int page) throws IOException {
        List<Object> rows = new ArrayList<>();
        synchronized (store) {
            for (Store.Discussion d : store.discussions) {
                if (d.mcq == mcq) {
                    Store.User u = store.users.get(d.uid);
                    rows.add(Http.map("created_at", Store.dateTime(d.time), "discussion", d.text, "dislikes", "0",
                            "image", store.userImage(d.uid), "likes", "0", "points", String.valueOf(u == null ? 0 : u.highScore),
                            "userName", store.displayName(d.uid)));
                }
            }
        }
        Collections.reverse(rows);
        Http.json(r.ex, 200, Http.map("data", Http.map("data", HomeApi.page(rows, page, HomeApi.PAGE_SIZE), "status", "200"), "status", 200));
    }

    // ---- feeds ----

    private Store.Feed feed(String id) {
        synchronized (store) {
            for (Store.Feed f : store.feeds) {
                if (f.id.equals(id)) {
                    return f;
                }
            }
        }
        return null;
    }

    private void feeds(Http.Req r, String uid) throws IOException {
        List<Object> rows = new ArrayList<>();
        String q = r.param("q").toLowerCase(Locale.ROOT);
        synchronized (store) {
            List<Store.Feed> list = new ArrayList<>(store.feeds);
            list.sort((a, b) -> Long.compare(b.time, a.time));
            for (Store.Feed f : list) {
                if (!q.isEmpty() && !(f.t + " " + f.s).toLowerCase(Locale.ROOT).contains(q)) {
                    continue;
                }
                // Keys of feed/data/Feeds: t title, s subtitle, l likes, z 0 = news row, a attribution, i image, y liked by me.
                rows.add(Http.map("id", f.id, "t", f.t, "s", f.s, "l", String.valueOf(f.likes.size()), "z", 0,
                        "a", f.a == null ? "" : f.a, "i", f.i == null ? "" : store.imageUrl(f.i), "y", f.likes.contains(uid)));
            }
        }
        int perPage = Math.max(1, r.intParam("per_page", HomeApi.PAGE_SIZE));
        Http.json(r.ex, 200, Http.map("feeds", HomeApi.page(rows, Math.max(1, r.intParam("page", 1)), perPage)));
    }

    private void newFeed(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 401, Http.map("status", "error", "message", "Unknown user"));
            return;
        }
        String title = r.param("title").trim();
        if (title.isEmpty()) {
            Http.json(r.ex, 400, Http.map("status", "error", "message", "Title is required"));
            return;
        }
        Store.Feed f = new Store.Feed();
        f.id = store.newId();
        f.uid = me.uid;
        f.t = title;
        f.s = r.param("stitle");
        f.a = me.name;
        f.i = saveUpload(r.parts.get("feedPicture"), "feed-" + f.id);
        f.time = System.currentTimeMillis();
        synchronized (store) {
            store.feeds.add(f);
        }
        Http.json(r.ex, 201, Http.map("status", "success", "id", f.id));
    }

    /** Keeps an uploaded file and gives its URL under /uploads/, or null when there is none. */
    private String saveUpload(Http.Part part, String prefix) {
        if (part == null || part.fileName == null || part.data.length == 0) {
            return null;
        }
        String name = prefix + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        synchronized (store) {
            store.uploads.put(name, part.data);
        }
        return store.baseUrl + "/uploads/" + name;
    }

    // ---- forum ----

    private Store.Post post(String id) {
        synchronized (store) {
            for (Store.Post p : store.posts) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Top-level posts (newest first), the replies to pid (oldest first), or posts with #hashtag. */
    private void posts(Http.Req r, String uid, String pid, String hashtag) throws IOException {
        List<Object> rows = new ArrayList<>();
        synchronized (store) {
            List<Store.Post> list = new ArrayList<>(store.posts);
            boolean replies = pid != null && !pid.isEmpty();
            list.sort((a, b) -> replies ? Long.compare(a.time, b.time) : Long.compare(b.time, a.time));
            String tag = hashtag == null ? null : "#" + hashtag.replace("#", "").toLowerCase(Locale.ROOT);
            for (Store.Post p : list) {
                boolean match;
                if (tag != null) {
                    match = containsWord(p.body.toLowerCase(Locale.ROOT), tag);
                } else if (replies) {
                    match = pid.equals(p.rid);
                } else {
                    match = p.rid.isEmpty();
                }
                if (match) {
                    rows.add(postJson(p, uid));
                }
            }
        }
        int size = Math.max(1, r.intParam("pageSize", HomeApi.PAGE_SIZE));
        Http.json(r.ex, 200, Http.map("status", 200, "data", HomeApi.page(rows, Math.max(1, r.intParam("page", 1)), size)));
    }

    private static boolean containsWord(String text, String tag) {
        int i = text.indexOf(tag);
        while (i >= 0) {
            int end = i + tag.length();
            if (end == text.length() || !Character.isLetterOrDigit(text.charAt(end))) {
                return true;
            }
            i = text.indexOf(tag, end);
        }
        return false;
    }

    /** A forum post (newforum ForumListSubData). */
    private Map<String, Object> postJson(Store.Post p, String uid) {
        Store.User author = store.user(p.uid);
        int replies = 0;
        synchronized (store) {
            for (Store.Post x : store.posts) {
                if (p.id.equals(x.rid)) {
                    replies++;
                }
            }
        }
        boolean following = store.isFollowing(uid, p.uid);
        return Http.map("id", p.id, "rid", p.rid, "name", author == null ? "Someone" : author.name,
                "handle", author == null ? "" : author.handle, "img", author == null ? "na" : store.imageUrl(author.img),
                "body", p.body, "images", p.image == null ? null : store.imageUrl(p.image),
                "time", Store.ago(p.time), "created", Store.dateTime(p.time),
                "likes", String.valueOf(p.likes.size()), "replies", String.valueOf(replies),
                "isLiked", p.likes.contains(uid), "isFollowing", following);
    }

    private void newPost(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 401, Http.map("c", 401, "message", "Unknown user"));
            return;
        }
        String body = r.param("body").trim();
        String rid = r.param("rid").trim();
        if (body.isEmpty() || (!rid.isEmpty() && post(rid) == null)) {
            Http.json(r.ex, 400, Http.map("c", 400, "message", body.isEmpty() ? "Empty post" : "No such post"));
            return;
        }
        Store.Post p = new Store.Post();
        p.id = store.newId();
        p.uid = me.uid;
        p.body = body;
        p.rid = rid;
        p.image = saveUpload(r.parts.get("image"), "post-" + p.id);
        p.time = System.currentTimeMillis();
        synchronized (store) {
            store.posts.add(p);
        }
        Http.json(r.ex, 201, Http.map("c", 201, "message", "Posted", "id", p.id));
    }

    // ---- users ----

    private void userInfo(Http.Req r, String uid) throws IOException {
        Store.User u = store.userByHandle(r.param("h"));
        if (u == null) {
            Http.json(r.ex, 200, Http.map("c", 404, "data", null));
            return;
        }
        int posts = 0;
        int followers = store.followersCount(u.uid);
        int daily = 0;
        synchronized (store) {
            for (Store.Post p : store.posts) {
                if (p.uid.equals(u.uid)) {
                    posts++;
                }
            }
            for (Store.Result res : store.dailyResults) {
                if (res.uid.equals(u.uid)) {
                    daily++;
                }
            }
        }
        int following = store.followingCount(u.uid);
        Http.json(r.ex, 200, Http.map("c", 201, "data", Http.map("name", u.name, "handle", u.handle, "img", store.imageUrl(u.img),
                "rapidfireHighScore", u.rapidfire, "dailySolved", daily, "forumPosts", posts, "followersCount", followers,
                "followingCount", following, "mcqsCount", Math.max(u.mcqsAttempted, u.highScore),
                "isFollowing", store.isFollowing(uid, u.uid))));
    }

    private void profile(Http.Req r, Store.User me) throws IOException {
        if (me == null) {
            Http.json(r.ex, 401, Http.map("c", 401, "message", "Unknown user"));
            return;
        }
        String handle = r.param("h").replace("@", "").trim();
        Store.User owner = store.userByHandle(handle);
        if (handle.isEmpty() || (owner != null && owner != me)) {
            Http.json(r.ex, 409, Http.map("c", 409, "message", "Handle not available"));
            return;
        }
        synchronized (store) {
            me.email = r.param("e");
            me.handle = handle;
            me.name = r.param("n");
            me.mobile = r.param("m");
            me.qualification = r.param("q");
            me.gender = r.param("g");
            me.location = r.param("l");
            me.dob = r.param("d");
        }
        Http.Part picture = null;
        for (Http.Part part : r.parts.values()) {
            if (part.fileName != null) {
                picture = part;
            }
        }
        String url = saveUpload(picture, "avatar-" + me.uid.replaceAll("[^A-Za-z0-9]", ""));
        if (url != null) {
            me.img = url;
        }
        Http.json(r.ex, 201, Http.map("c", 201, "message", "Profile updated"));
    }
}
