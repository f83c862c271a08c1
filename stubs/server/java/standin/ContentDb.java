// Part of the stand-in server (see StandInServer): the content database the app downloads
// (api/v1/download, storage user.db.gz), a gzipped SQLite file of user_version 1 in the version-1
// layout that AppDatabase.MIGRATION_1_2 migrates, built from the seed; and the AES payload of
// getMCQsSubjectWise.php.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ContentDb {
    /** The app's label (string app_name), the local half of the AES key. */
    static final String APP_LABEL = "Dental Pockets";

    final byte[] gzipped;
    final String md5;
    final List<Store.Mcq> mcqs;
    final List<Store.Article> articles;

    ContentDb(Store store) throws IOException {
        this.mcqs = new ArrayList<>(store.allMcqs());
        this.articles = new ArrayList<>(store.allArticles());
        File file = File.createTempFile("standin-user", ".db");
        try {
            Files.delete(file.toPath());
            build(store, file);
            byte[] raw = Files.readAllBytes(file.toPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(raw);
            }
            gzipped = out.toByteArray();
            md5 = hex(MessageDigest.getInstance("MD5").digest(gzipped));
        } catch (SQLException | java.security.NoSuchAlgorithmException e) {
            throw new IOException("Could not build the content database", e);
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    private void build(Store store, File file) throws SQLException {
        // The driver is created directly rather than through DriverManager, which only hands out
        // drivers visible to the caller's class loader (Robolectric runs tests in its own).
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getAbsolutePath(), new Properties())) {
            c.setAutoCommit(false);
            try (Statement s = c.createStatement()) {
                // Version 1 layout (database/AppDatabase.java MIGRATION_1_2, DBController).
                s.execute("CREATE TABLE chapters (`userId` INTEGER NOT NULL PRIMARY KEY NOT NULL, `chap_ame` TEXT, `sub_name` INTEGER)");
                s.execute("CREATE TABLE subjects (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, S_name TEXT)");
                s.execute("CREATE TABLE users (userId INTEGER PRIMARY KEY NOT NULL, title TEXT, article TEXT, sub_name TEXT, chap_name TEXT, fav INTEGER NOT NULL DEFAULT 0)");
                s.execute("CREATE TABLE mcqs (id INTEGER PRIMARY KEY NOT NULL, question TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, "
                        + "answer INTEGER NOT NULL, description TEXT, link TEXT, image_res TEXT, video_res TEXT, subject TEXT, chapter_name TEXT, misc1 TEXT, "
                        + "fav INTEGER DEFAULT 0 NOT NULL)");
                s.execute("CREATE TABLE tests (id INTEGER PRIMARY KEY, total_marks INTEGER, total_score INTEGER, total_tests INTEGER, total_answered INTEGER)");
                s.execute("INSERT INTO tests (id, total_marks, total_score, total_tests, total_answered) VALUES (1, 0, 0, 0, 0)");
                s.execute("CREATE TABLE subscribedtests (id INTEGER PRIMARY KEY, testname TEXT, testby TEXT, testprice TEXT, testimageurl TEXT, "
                        + "testquestions INT, testtime TEXT, subjectcode INT, chaptercode INT, rors INT)");
                s.execute("CREATE TABLE resofprevsubtest (id INTEGER PRIMARY KEY AUTOINCREMENT, testid INTEGER UNIQUE, gotmarks INTEGER, attempted INTEGER, wrong INTEGER)");
            }
            try (PreparedStatement p = c.prepareStatement("INSERT INTO subjects (ID, S_name) VALUES (?, ?)")) {
                for (Store.Subject sub : store.seed.subjects) {
                    p.setInt(1, sub.id);
                    p.setString(2, sub.name);
                    p.executeUpdate();
                }
            }
            try (PreparedStatement p = c.prepareStatement("INSERT INTO chapters (userId, chap_ame, sub_name) VALUES (?, ?, ?)")) {
                for (Store.Chapter ch : store.seed.chapters) {
                    p.setInt(1, ch.id);
                    p.setString(2, ch.name);
                    p.setInt(3, ch.subject);
                    p.executeUpdate();
                }
            }
            try (PreparedStatement p = c.prepareStatement("INSERT INTO users (userId, title, article, sub_name, chap_name, fav) VALUES (?, ?, ?, ?, ?, 0)")) {
                for (Store.Article a : articles) {
                    p.setInt(1, a.id);
                    p.setString(2, a.title);
                    p.setString(3, a.article);
                    p.setString(4, String.valueOf(a.subject));
                    p.setString(5, String.valueOf(a.chapter));
                    p.executeUpdate();
                }
            }
            try (PreparedStatement p = c.prepareStatement("INSERT INTO mcqs (id, question, option1, option2, option3, option4, answer, description, "
                    + "link, image_res, video_res, subject, chapter_name, misc1, fav) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)")) {
                for (Store.Mcq m : mcqs) {
                    p.setInt(1, m.id);
                    p.setString(2, m.question);
                    for (int i = 0; i < 4; i++) {
                        p.setString(3 + i, m.options.get(i));
                    }
                    p.setInt(7, m.answer);
                    p.setString(8, m.description);
                    p.setString(9, "");
                    p.setString(10, m.image == null ? "" : store.imageUrl(m.image));
                    p.setString(11, "");
                    p.setString(12, String.valueOf(m.subject));
                    p.setString(13, String.valueOf(m.chapter));
                    p.setString(14, m.year == null ? "" : m.year);
                    p.executeUpdate();
                }
            }
            c.commit();
            c.setAutoCommit(true);
            try (Statement s = c.createStatement()) {
                s.execute("PRAGMA user_version = 1");
                s.execute("VACUUM");
            }
        }
    }

    /**
     * The payload PerformRequests.UpdateMCQsOfSubjectID decrypts with misc/Java_AES_Cipher:
     * AES/CBC/PKCS5Padding, "base64(cipher):base64(iv)", key = header Cirrhosis + the app label,
     * padded with '0' or cut to 16 characters, as ISO-8859-1 bytes.
     */
    static String encrypt(String headerKey, String plain) {
        try {
            String password = headerKey + APP_LABEL;
            StringBuilder key = new StringBuilder(password.length() > 16 ? password.substring(0, 16) : password);
            while (key.length() < 16) {
                key.append('0');
            }
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.ISO_8859_1), "AES"),
                    new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data) + ":" + Base64.getEncoder().encodeToString(iv);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
