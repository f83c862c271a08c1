// Part of the stand-in server (see StandInServer): the seed data (resources/standin/seed.json) and
// everything the app sends, held in memory. Every method is synchronized on the store.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    // ---- seed shapes (field names are the keys of seed.json) ----

    static final class Subject {
        int id;
        String name;
    }

    static final class Chapter {
        int id;
        String name;
        int subject;
    }

    static final class Mcq {
        int id;
        int subject;
        int chapter;
        String year;
        String question;
        List<String> options;
        int answer;
        String description;
        String image;
    }

    static final class Article {
        int id;
        int subject;
        int chapter;
        String title;
        String article;
    }

    static final class Ibq {
        String id;
        int subject;
        String image;
        String question;
        String answer;
    }

    static final class User {
        String uid;
        String name;
        String email;
        String handle;
        String img;
        String coupon;
        String version;
        int wallet;
        int highScore;
        int rapidfire;
        String mobile = "";
        String qualification = "";
        String gender = "";
        String location = "";
        String dob = "";
        String deviceId = "";
        String deviceName = "";
        String fcmToken = "";
        String signedInVia = "";
        long registeredAt;
        int mcqsAttempted;
        int mcqsCorrect;
    }

    static final class PaperQuestion {
        String q;
        List<String> o;
        String c;
        String d;
        String i;
    }

    static final class MockTest {
        String id;
        String testname;
        String testby;
        String testprice;
        String image;
        int questions;
        String time;
        int subject;
        int chapter;
        int rors;
        int startDaysFromToday;
        boolean resultsDeclared;
    }

    static final class PremiumTest {
        String id;
        String testName;
        String subtitle;
        String time;
        String price;
        String image;
        String details;
        List<PaperQuestion> questions;
    }

    static final class SeriesTest {
        String id;
        String ti;
        int t;
        int dayOffset;
        boolean live;
        boolean free;
        List<PaperQuestion> questions;
    }

    static final class TestSeries {
        String ts_id;
        String tn;
        int pr;
        String d;
        String image;
        List<SeriesTest> tests;
    }

    static final class DailyTest {
        int daysAgo;
        List<Integer> mcqs;
    }

    static final class Post {
        String id;
        String uid;
        String body;
        String image;
        String rid = "";
        int minutesAgo;
        long time;
        Set<String> likes = new LinkedHashSet<>();
        Set<String> reports = new LinkedHashSet<>();
    }

    static final class Feed {
        String id;
        String uid;
        String t;
        String s;
        String a;
        String i;
        int minutesAgo;
        long time;
        Set<String> likes = new LinkedHashSet<>();
        Set<String> reports = new LinkedHashSet<>();
    }

    static final class Discussion {
        int mcq;
        String uid;
        String text;
        int minutesAgo;
        long time;
    }

    static final class Social {
        String name;
        String img;
        String url;
    }

    static final class Follow {
        String uid;
        String follows;
    }

    static final class Corrections {
        List<Mcq> mcqs = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
    }

    static final class SeedScore {
        String uid;
        String tid;
        int score;
        int daysAgo;
        int time;
        int ca;
        int wa;
    }

    static final class SeedScores {
        List<SeedScore> rapidfire = new ArrayList<>();
        List<SeedScore> daily = new ArrayList<>();
        List<SeedScore> series = new ArrayList<>();
    }

    static final class Seed {
        String minVersion;
        List<Subject> subjects = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        List<Mcq> mcqs = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        Corrections corrections = new Corrections();
        List<Ibq> ibqs = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<MockTest> mockTests = new ArrayList<>();
        List<PremiumTest> premiumTests = new ArrayList<>();
        List<TestSeries> testSeries = new ArrayList<>();
        List<DailyTest> dailyTests = new ArrayList<>();
        SeedScores seedScores = new SeedScores();
        List<Post> forumPosts = new ArrayList<>();
        List<Feed> feeds = new ArrayList<>();
        List<Discussion> discussions = new ArrayList<>();
        List<Follow> follows = new ArrayList<>();
        List<Social> socialMedia = new ArrayList<>();
    }

    // ---- what the app sends ----

    /** One result of a test (weekly, premium, series, daily, rapid fire, random stats). */
    static final class Result {
        String uid;
        String testId;
        int total;
        int correct;
        int wrong;
        int unseen;
        int seen;
        int attempted;
        int notAttempted;
        int score;
        String timeTaken = "";
        String answers = "";
        String markSheet = "";
        long time;
    }

    /** Anything else that is only kept: logs, feedback, device names, offline files, locations, ... */
    static final class Record {
        final String kind;
        final String uid;
        final Map<String, String> values;
        final long time = System.currentTimeMillis();

        Record(String kind, String uid, Map<String, String> values) {
            this.kind = kind;
            this.uid = uid;
            this.values = values;
        }
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Set<String>> purchases = new HashMap<>();
    final Map<String, Set<Integer>> deliveredMcqs = new HashMap<>();
    final Map<String, Set<Integer>> deliveredArticles = new HashMap<>();
    final Map<String, Boolean> correctionsDelivered = new HashMap<>();
    final Map<String, Set<String>> enrolled = new HashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>();
    final List<Result> weeklyResults = new ArrayList<>();
    final List<Result> premiumResults = new ArrayList<>();
    final List<Result> seriesResults = new ArrayList<>();
    final List<Result> dailyResults = new ArrayList<>();
    final List<Result> rapidfireScores = new ArrayList<>();
    final List<Result> testStats = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Feed> feeds = new ArrayList<>();
    final List<Discussion> discussions = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<Integer, Map<String, Integer>> mcqStats = new HashMap<>();
    private int nextId = 1000;
    String baseUrl = "";

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) {
                throw new IOException("standin/seed.json is not on the class path");
            }
            seed = Http.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            u.registeredAt = now;
            users.put(u.uid, u);
        }
        for (Post p : seed.forumPosts) {
            p.time = now - p.minutesAgo * 60_000L;
            if (p.rid == null) {
                p.rid = "";
            }
            posts.add(p);
        }
        for (Feed f : seed.feeds) {
            f.time = now - f.minutesAgo * 60_000L;
            feeds.add(f);
        }
        for (Discussion d : seed.discussions) {
            d.time = now - d.minutesAgo * 60_000L;
            discussions.add(d);
        }
        for (Follow f : seed.follows) {
            follows.computeIfAbsent(f.uid, k -> new LinkedHashSet<>()).add(f.follows);
        }
        for (SeedScore s : seed.seedScores.rapidfire) {
            Result r = new Result();
            r.uid = s.uid;
            r.score = s.score;
            r.time = now - 3_600_000L;
            rapidfireScores.add(r);
        }
        for (SeedScore s : seed.seedScores.daily) {
            Result r = new Result();
            r.uid = s.uid;
            r.testId = dayKey(-s.daysAgo);
            r.score = s.score;
            r.timeTaken = String.valueOf(s.time);
            r.time = now - s.daysAgo * 86_400_000L;
            dailyResults.add(r);
        }
        for (SeedScore s : seed.seedScores.series) {
            Result r = new Result();
            r.uid = s.uid;
            r.testId = s.tid;
            r.correct = s.ca;
            r.wrong = s.wa;
            r.score = 4 * s.ca - s.wa;
            r.time = now;
            seriesResults.add(r);
        }
        for (Post p : posts) {
            nextId = Math.max(nextId, parseInt(p.id, 0) + 1);
        }
        for (Feed f : feeds) {
            nextId = Math.max(nextId, parseInt(f.id, 0) + 1);
        }
    }

    // ---- users ----

    synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    synchronized User userByHandle(String handle) {
        String h = handle == null ? "" : handle.replace("@", "").trim();
        for (User u : users.values()) {
            if (u.handle != null && u.handle.equalsIgnoreCase(h)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userByCoupon(String coupon) {
        if (coupon == null || coupon.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (coupon.equalsIgnoreCase(u.coupon) || coupon.equals(u.uid)) {
                return u;
            }
        }
        return null;
    }

    synchronized User addUser(String uid, String name, String email, String handle) {
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            u.uid = uid;
            u.img = "na";
            u.version = seed.minVersion;
            u.registeredAt = System.currentTimeMillis();
            u.coupon = "C" + Integer.toHexString(uid.hashCode() & 0xfffff).toUpperCase(Locale.ROOT);
            users.put(uid, u);
        }
        if (name != null) {
            u.name = name;
        }
        if (email != null) {
            u.email = email;
        }
        if (handle != null) {
            u.handle = handle;
        }
        return u;
    }

    /** Moves a user to a new uid (updateUIDForUser.php), carrying everything stored under the old one. */
    synchronized User renameUser(String oldUid, String newUid) {
        User u = users.remove(oldUid);
        if (u == null) {
            return null;
        }
        u.uid = newUid;
        users.put(newUid, u);
        for (Map<String, ?> m : List.of(purchases, deliveredMcqs, deliveredArticles, correctionsDelivered, enrolled, follows)) {
            @SuppressWarnings("unchecked") Map<String, Object> mm = (Map<String, Object>) m;
            if (mm.containsKey(oldUid)) {
                mm.put(newUid, mm.remove(oldUid));
            }
        }
        return u;
    }

    synchronized String displayName(String uid) {
        User u = users.get(uid);
        return u == null || u.name == null ? "Someone" : u.name;
    }

    String imageUrl(String name) {
        if (name == null || name.isEmpty() || "na".equals(name)) {
            return "na";
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return baseUrl + "/images/" + name;
    }

    synchronized String userImage(String uid) {
        User u = users.get(uid);
        return u == null ? "na" : imageUrl(u.img);
    }

    // ---- purchases ----

    synchronized void recordPurchase(String uid, String itemId) {
        purchases.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(itemId);
    }

    synchronized boolean purchased(String uid, String itemId) {
        Set<String> s = purchases.get(uid);
        return s != null && s.contains(itemId);
    }

    synchronized boolean adFree(String uid) {
        Set<String> s = purchases.get(uid);
        if (s != null) {
            for (String item : s) {
                if (item.startsWith("go_ad_free")) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- enrolments, follows, corrections ----

    /** Enrols the user in a weekly test; false when already enrolled. */
    synchronized boolean enroll(String uid, String testId) {
        return enrolled.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(testId);
    }

    synchronized boolean isEnrolled(String uid, String testId) {
        Set<String> s = enrolled.get(uid);
        return s != null && s.contains(testId);
    }

    /** Follows, or unfollows when already following; true when now following. */
    synchronized boolean toggleFollow(String uid, String other) {
        Set<String> mine = follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (mine.add(other)) {
            return true;
        }
        mine.remove(other);
        return false;
    }

    synchronized boolean isFollowing(String uid, String other) {
        Set<String> s = follows.get(uid);
        return s != null && s.contains(other);
    }

    synchronized int followingCount(String uid) {
        Set<String> s = follows.get(uid);
        return s == null ? 0 : s.size();
    }

    synchronized int followersCount(String uid) {
        int n = 0;
        for (Set<String> s : follows.values()) {
            if (s.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    synchronized boolean correctionsDone(String uid) {
        return Boolean.TRUE.equals(correctionsDelivered.get(uid));
    }

    synchronized void setCorrectionsDone(String uid) {
        correctionsDelivered.put(uid, true);
    }

    // ---- content ----

    synchronized List<Mcq> allMcqs() {
        return new ArrayList<>(seed.mcqs);
    }

    synchronized List<Article> allArticles() {
        return new ArrayList<>(seed.articles);
    }

    synchronized Mcq mcq(int id) {
        for (Mcq m : allMcqs()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    synchronized List<Mcq> undeliveredMcqs(String uid) {
        Set<Integer> got = deliveredMcqs.getOrDefault(uid, Collections.emptySet());
        List<Mcq> out = new ArrayList<>();
        for (Mcq m : allMcqs()) {
            if (!got.contains(m.id)) {
                out.add(m);
            }
        }
        return out;
    }

    synchronized List<Article> undeliveredArticles(String uid) {
        Set<Integer> got = deliveredArticles.getOrDefault(uid, Collections.emptySet());
        List<Article> out = new ArrayList<>();
        for (Article a : allArticles()) {
            if (!got.contains(a.id)) {
                out.add(a);
            }
        }
        return out;
    }

    synchronized void markMcqsDelivered(String uid, List<Mcq> list) {
        Set<Integer> s = deliveredMcqs.computeIfAbsent(uid, k -> new HashSet<>());
        for (Mcq m : list) {
            s.add(m.id);
        }
    }

    synchronized void markArticlesDelivered(String uid, List<Article> list) {
        Set<Integer> s = deliveredArticles.computeIfAbsent(uid, k -> new HashSet<>());
        for (Article a : list) {
            s.add(a.id);
        }
    }

    // ---- tests ----

    synchronized MockTest mockTest(String id) {
        for (MockTest t : seed.mockTests) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    synchronized PremiumTest premiumTest(String id) {
        for (PremiumTest t : seed.premiumTests) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    synchronized TestSeries series(String tsId) {
        for (TestSeries s : seed.testSeries) {
            if (s.ts_id.equals(tsId)) {
                return s;
            }
        }
        return null;
    }

    synchronized SeriesTest seriesTest(String testId) {
        for (TestSeries s : seed.testSeries) {
            for (SeriesTest t : s.tests) {
                if (t.id.equals(testId)) {
                    return t;
                }
            }
        }
        return null;
    }

    synchronized Result lastResult(List<Result> list, String uid, String testId) {
        Result found = null;
        for (Result r : list) {
            if (r.uid.equals(uid) && (testId == null || testId.equals(r.testId))) {
                found = r;
            }
        }
        return found;
    }

    /** Best result per user for one test, ranked by score (then earlier first). */
    synchronized List<Result> ranking(List<Result> list, String testId) {
        Map<String, Result> best = new LinkedHashMap<>();
        for (Result r : list) {
            if (testId != null && !testId.equals(r.testId)) {
                continue;
            }
            Result b = best.get(r.uid);
            if (b == null || r.score > b.score) {
                best.put(r.uid, r);
            }
        }
        List<Result> out = new ArrayList<>(best.values());
        out.sort(Comparator.comparingInt((Result r) -> -r.score).thenComparingLong(r -> r.time));
        return out;
    }

    synchronized int rankOf(List<Result> ranked, String uid) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).uid.equals(uid)) {
                return i + 1;
            }
        }
        return 0;
    }

    synchronized int highScoreRank(String uid) {
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparingInt((User u) -> -u.highScore));
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uid.equals(uid)) {
                return i + 1;
            }
        }
        return list.size() + 1;
    }

    synchronized void addRecord(String kind, String uid, Map<String, String> values) {
        records.add(new Record(kind, uid, new LinkedHashMap<>(values)));
    }

    /** The records of one kind ("feedback", "log", "devicename", "offlineFile", ...), for tests to look at. */
    synchronized List<Record> records(String kind) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) {
            if (r.kind.equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ---- dates ----

    /** yyyy-MM-dd of today plus the given number of days. */
    static String dayKey(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static String ago(long millis) {
        long minutes = Math.max(0, (System.currentTimeMillis() - millis) / 60_000L);
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return minutes + "m ago";
        }
        if (minutes < 24 * 60) {
            return (minutes / 60) + "h ago";
        }
        return (minutes / (24 * 60)) + "d ago";
    }

    static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
