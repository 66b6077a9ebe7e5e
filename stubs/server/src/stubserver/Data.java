/*
 * Stand-in for the app's backend (which can't be had): the server's books, users, tasks and
 * messages, read from stubs/server/data, and the state of one server run (coins, bought chapters,
 * shelf, history, sign-in days, claimed tasks, messages, comments), kept in memory.
 */
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

final class Data {
    static final class Chapter {
        long id;
        int index;
        String title;
        String text;
        int price;
    }

    static final class Book {
        long id;
        String name, author, genre, intro, channel, updated;
        int whole; // the price of the whole book when it is sold only whole (20011), else 0
        final List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(long chapterId) {
            for (Chapter c : chapters) {
                if (c.id == chapterId) return c;
            }
            return null;
        }
    }

    static final class User {
        long id;
        String nickName, account, pwd, phone, email, headImg = "", pendingPhone;
        int money, giftMoney, sex, shopType, points;
        boolean vip, signPush = true, rated;
        byte[] avatar; // the uploaded picture, served at headImg
        final List<Object[]> pointLog = new ArrayList<>(); // {time, title, points (+ earned, - spent)}
        final String[] address = {"", "", ""}; // name, phone, address for goods sent by post (3513)
        final List<Object[]> exchanges = new ArrayList<>(); // {time, goods id} (3506)
        final Map<Long, Set<Long>> bought = new HashMap<>();
        final LinkedHashSet<Long> shelf = new LinkedHashSet<>();
        final LinkedHashMap<Long, long[]> history = new LinkedHashMap<>(); // book -> {chapterId, time}
        final TreeSet<LocalDate> signDays = new TreeSet<>();
        final Set<String> claimed = new HashSet<>(); // "date:taskId"
        final Set<Long> push = new HashSet<>(); // shelf books whose update pushes are on
        final List<String[]> messages = new ArrayList<>(); // {time, fromUid, text}
        final Set<String> votes = new HashSet<>(); // chat answers voted on ("v" + replyId) or given feedback ("f" + time)
        final LinkedHashSet<Long> autoBuy = new LinkedHashSet<>(); // books whose next chapters are bought on
        final List<String[]> coupons = new ArrayList<>(); // {id, amount, minimum price, days left}
        final List<long[]> buys = new ArrayList<>(); // {bookId, chapterId, coins, time}, oldest first
        final Map<Long, Integer> tips = new HashMap<>(); // book -> coins tipped (40006)

        boolean owns(Book b, Chapter c) {
            return c.price == 0 || bought.getOrDefault(b.id, Set.of()).contains(c.id);
        }
    }

    static final class Comment {
        long id, bookId, userId, time;
        String content;
        int score;
        final Set<Long> likes = new HashSet<>();
        final Set<Long> reports = new HashSet<>(); // users who reported it (30022) and no longer see it
        final List<String[]> replies = new ArrayList<>(); // {replyId, userId, toName, content, time}
    }

    /** A reader's note on one paragraph of a chapter; a secret one only its writer sees. */
    static final class Note {
        long id, bookId, chapterId, userId, time;
        int pIndex;
        boolean secret;
        String content;
    }

    final TreeMap<Long, Book> books = new TreeMap<>();
    final TreeMap<Long, User> users = new TreeMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<long[]> gifts = new ArrayList<>(); // gifts sent (400102) {bookId, userId, giftId}, oldest first
    final List<String[]> reports = new ArrayList<>(); // error reports (8101) {userId, bookId, chapterId, paragraph, type, text, feedback}
    final Properties config;
    final int[] signRewards;
    final List<String[]> tasks = new ArrayList<>(); // {id, title, reward, kind, link}
    final List<String[]> answers = new ArrayList<>(); // {keyword, answer}
    final String welcome, serviceUid; // the service account's uid is the app's TalkHelper.SERVICE_UID
    final String[] problems; // the chat's quick questions (41005)
    final Properties messages; // messages.properties: also the chat's rating card (evaluate.*)
    final String payConfig; // defaultconfig_v3.xml, the pay channels the dynamic-key answer carries
    long guestId;
    final List<String[]> orders = new ArrayList<>(); // pay orders {orderId, userId, itemId}: none is ever paid

    Data(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir.resolve("books"))) {
            for (Path p : (Iterable<Path>) s.sorted()::iterator) {
                Properties bp = props(p.resolve("book.properties"));
                Book b = new Book();
                b.id = Long.parseLong(p.getFileName().toString());
                b.name = bp.getProperty("name");
                b.author = bp.getProperty("author");
                b.genre = bp.getProperty("genre");
                b.intro = bp.getProperty("intro");
                b.channel = bp.getProperty("channel");
                b.updated = bp.getProperty("updated", "");
                int free = Integer.parseInt(bp.getProperty("free"));
                int price = Integer.parseInt(bp.getProperty("price"));
                b.whole = Integer.parseInt(bp.getProperty("whole", "0"));
                try (Stream<Path> cs = Files.list(p)) {
                    for (Path cp : (Iterable<Path>) cs.filter(x -> x.toString().endsWith(".txt")).sorted()::iterator) {
                        String all = Files.readString(cp, StandardCharsets.UTF_8);
                        int nl = all.indexOf('\n');
                        Chapter c = new Chapter();
                        c.index = b.chapters.size() + 1;
                        c.id = b.id * 1000 + c.index;
                        c.title = all.substring(0, nl).trim();
                        c.text = all.substring(nl + 1);
                        c.price = c.index <= free ? 0 : price;
                        b.chapters.add(c);
                    }
                }
                books.put(b.id, b);
            }
        }
        Properties up = props(dir.resolve("users.properties"));
        guestId = Long.parseLong(up.getProperty("guest"));
        for (String id : up.getProperty("ids").split(",")) {
            User u = new User();
            u.id = Long.parseLong(id);
            u.nickName = up.getProperty(id + ".nickName");
            u.account = up.getProperty(id + ".account", "");
            u.pwd = up.getProperty(id + ".pwd", "");
            u.phone = up.getProperty(id + ".phone", "");
            u.email = up.getProperty(id + ".email", "");
            u.money = Integer.parseInt(up.getProperty(id + ".money", "0"));
            u.giftMoney = Integer.parseInt(up.getProperty(id + ".giftMoney", "0"));
            u.sex = Integer.parseInt(up.getProperty(id + ".sex", "0"));
            u.vip = Boolean.parseBoolean(up.getProperty(id + ".vip", "false"));
            u.shopType = Integer.parseInt(up.getProperty(id + ".shopType", "0"));
            for (String bookId : up.getProperty(id + ".autoBuy", "").split(",")) {
                if (!bookId.isEmpty()) u.autoBuy.add(Long.parseLong(bookId));
            }
            for (String c : up.getProperty(id + ".coupons", "").split(",")) {
                if (!c.isEmpty()) u.coupons.add(c.split(":"));
            }
            for (String bookId : up.getProperty(id + ".shelf", "").split(",")) {
                if (!bookId.isEmpty()) u.shelf.add(Long.parseLong(bookId));
            }
            users.put(u.id, u);
        }
        Properties tp = props(dir.resolve("tasks.properties"));
        String[] rewards = tp.getProperty("sign.rewards").split(",");
        signRewards = new int[rewards.length];
        for (int i = 0; i < rewards.length; i++) signRewards[i] = Integer.parseInt(rewards[i].trim());
        for (String id : tp.getProperty("ids").split(",")) {
            tasks.add(new String[]{id, tp.getProperty(id + ".title"), tp.getProperty(id + ".reward"), tp.getProperty(id + ".kind"), tp.getProperty(id + ".link", "")});
        }
        Properties mp = messages = props(dir.resolve("messages.properties"));
        welcome = mp.getProperty("welcome");
        serviceUid = mp.getProperty("serviceUid");
        problems = mp.getProperty("problems").split(",");
        for (String k : new TreeSet<>(mp.stringPropertyNames())) {
            if (k.startsWith("answer.")) answers.add(new String[]{k.substring(7), mp.getProperty(k)});
        }
        Properties cp = props(dir.resolve("comments.properties"));
        for (String id : cp.getProperty("ids").split(",")) {
            String[] f = cp.getProperty(id).split("\\|", 4); // bookId|userId|score|content
            Comment c = new Comment();
            c.id = Long.parseLong(id);
            c.bookId = Long.parseLong(f[0]);
            c.userId = Long.parseLong(f[1]);
            c.score = Integer.parseInt(f[2]);
            c.content = f[3];
            c.time = System.currentTimeMillis() - c.id * 3_600_000L;
            comments.add(c);
        }
        config = props(dir.resolve("config.properties"));
        payConfig = Files.readString(dir.resolve("defaultconfig_v3.xml"), StandardCharsets.UTF_8);
    }

    private static Properties props(Path p) throws IOException {
        Properties pr = new Properties();
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            pr.load(r);
        }
        return pr;
    }

    User user(String sid, String userId) {
        User u = null;
        if (sid != null && sid.startsWith("s")) {
            try {
                u = users.get(Long.parseLong(sid.substring(1)));
            } catch (NumberFormatException ignored) {
            }
        }
        if (u == null && userId != null && !userId.isEmpty()) {
            try {
                u = users.get(Long.parseLong(userId));
            } catch (NumberFormatException ignored) {
            }
        }
        return u != null ? u : users.get(guestId);
    }

    Book book(String id) {
        try {
            return id == null ? null : books.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Days signed in a row up to and including the given day. */
    static int streak(User u, LocalDate day) {
        int n = 0;
        while (u.signDays.contains(day.minusDays(n))) n++;
        return n;
    }
}
