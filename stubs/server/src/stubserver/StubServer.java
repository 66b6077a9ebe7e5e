/*
 * Stand-in for the app's backend, which can't be had: one endpoint <base>?actionid=N&... that
 * answers from the data in stubs/server/data and the state of this run, with the JSON envelope
 * (StatusCode/Description/ActionId/St/ResponseObject) when the query has showjson=1, else with a
 * binary packet in com.tormelin.netutil.PacketReader's format; chapters come as ZIPs of one text.
 * Run: StubServer [port] [dataDir] (or -Dstub.port, -Dstub.data); default 127.0.0.1:18089, /api.
 * Binary bodies (after the header: int 1, then one record): 1007 in ContentResponse.parseData's
 * order, 20002 in BuyResponse.parseData's; 20005 {int n, n longs (items), int 0 (adItems)};
 * 603 {sID, userId, nickName}; 3011 {ts, ts2, int n, n records {sendTime, fromUid, msg}}; 41000 {ts, int ts2};
 * 1004 {int 1, record {recordNum}, int n, n records {bookName, subName, payTime, priceString, orderPrice, actionUrl}}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    /** Action ids the app names by constants; the values used here (see README). */
    static final int LOGON = 1001, MODIFY_INFO = 1002, SEARCH = 1008, BOOK_MODULE = 10110, COMMENTS = 30005, SHELF = 9070,
            ADD_SHELF = 9072, REMOVE_BOOKS = 9073, HISTORY_TO_SHELF = 8105, CHAPTER_BUY = 20002,
            SEARCH_TIP = 1009, BOOK_LIST = 148;

    private final Data data;
    private final Path pages; // the app's web pages (help, privacy, agreement): <data>/pages/<name>.html
    private final HttpServer http;
    /** SMS codes and mails sent, by phone or address (the last one each). */
    private final Map<String, String> outbox = new java.util.HashMap<>();
    private final java.util.Random random = new java.security.SecureRandom();
    private int replies; // the service chat's answers so far: each answer's reply id
    /** Chapter files ("<bookId>/<chapterId>.zip") whose next answer stops halfway until its latch is counted down. */
    private final Map<String, java.util.concurrent.CountDownLatch> held = new java.util.concurrent.ConcurrentHashMap<>();
    /** How often each chapter file was asked for. */
    private final Map<String, Integer> asked = new java.util.concurrent.ConcurrentHashMap<>();

    public StubServer(int port, Path dataDir) throws IOException {
        data = new Data(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::serve);
        pages = dataDir.resolve("pages");
        http.createContext("/page", this::page);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18089);
        Path dir = Paths.get(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/server/data"));
        StubServer s = new StubServer(port, dir);
        s.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/api");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** One reply: status, message, the ResponseObject, the binary body, a new session. */
    static final class Reply {
        int status = 10000;
        String desc = "";
        Object obj;
        Consumer<Packet> body;
        String st;
        String text; // a plain-text answer (the pay server's dynamic key)

        Reply(Object obj) {
            this.obj = obj;
        }
    }

    static Reply fail(int status, String desc) {
        Reply r = new Reply(null);
        r.status = status;
        r.desc = desc;
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/octet-stream";
        int code = 200;
        try {
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parseForm(ex.getRequestURI().getRawQuery(), q);
            byte[] in = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (in.length > 0 && (ct == null || ct.contains("form"))) {
                parseForm(new String(in, StandardCharsets.UTF_8), q);
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/api";
            String path = ex.getRequestURI().getPath();
            synchronized (data) {
                if (path.startsWith("/api/cover/")) { // a book's cover: one solid colour a book
                    out = cover(path.substring(11));
                    type = "image/png";
                    if (out == null) {
                        code = 404;
                        out = new byte[0];
                    }
                } else if (path.startsWith("/api/icon/")) { // a gift's or a rating's icon, "<n>[-on].png": one solid colour each
                    out = icon(path.substring(10));
                    type = "image/png";
                } else if (path.startsWith("/api/avatar/")) { // <userId>-<version>.jpg: the picture the user uploaded
                    Data.User owner = data.users.get((long) parseInt(path.substring(12).split("-")[0], -1));
                    out = owner == null || owner.avatar == null || !path.endsWith(owner.headImg.substring(owner.headImg.lastIndexOf('/'))) ? null : owner.avatar;
                    if (out == null) {
                        code = 404;
                        out = new byte[0];
                    } else {
                        type = "image/jpeg";
                    }
                } else if (path.startsWith("/api/file/")) {
                    asked.merge(path.substring(10), 1, Integer::sum);
                    out = chapterZip(path.substring(10), q, ex.getRequestHeaders().getFirst("clientinfo"));
                    if (out == null) {
                        code = 404;
                        out = new byte[0];
                    } else {
                        type = "application/zip";
                    }
                } else {
                    int action = parseInt(q.get("actionid"), 0);
                    Reply r = handle(action, q, data.user(q.get("sid"), q.get("userid")), base);
                    if (r.text != null) {
                        type = "text/plain; charset=utf-8";
                        out = r.text.getBytes(StandardCharsets.UTF_8);
                    } else if ("1".equals(q.get("showjson"))) {
                        type = "application/json; charset=utf-8";
                        Map<String, Object> env = m("StatusCode", r.status, "Description", r.desc, "ActionId", action);
                        if (r.st != null) env.put("St", r.st);
                        env.put("ResponseObject", r.obj == null ? List.of() : List.of(r.obj));
                        out = json(env).getBytes(StandardCharsets.UTF_8);
                    } else {
                        Packet p = new Packet(r.status, r.desc);
                        if (r.body != null) r.body.accept(p);
                        out = p.bytes();
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        java.util.concurrent.CountDownLatch hold = ex.getRequestURI().getPath().startsWith("/api/file/") && out.length > 1
                ? held.remove(ex.getRequestURI().getPath().substring(10)) : null;
        if (hold != null) { // the first half now, the rest once let go (on a thread of its own: the server answers on meanwhile)
            OutputStream os = ex.getResponseBody();
            os.write(out, 0, out.length / 2);
            os.flush();
            byte[] whole = out;
            Thread rest = new Thread(() -> {
                try (os) {
                    hold.await();
                    os.write(whole, whole.length / 2, whole.length - whole.length / 2);
                } catch (IOException | InterruptedException e) {
                    // the server stopped
                }
            });
            rest.setDaemon(true);
            rest.start();
            return;
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The next answer of the chapter file "<bookId>/<chapterId>.zip" stops halfway until the latch returned is counted down. */
    public java.util.concurrent.CountDownLatch hold(String file) {
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        held.put(file, latch);
        return latch;
    }

    /** How often the chapter file "<bookId>/<chapterId>.zip" was asked for. */
    public int asked(String file) {
        return asked.getOrDefault(file, 0);
    }

    /**
     * A web page the app opens by its settings' URL (help_url, privacy_url, user_protocol_url, bonus_bag_url); 404 for one
     * not held. The gift coins page (bonusbag) is filled with the user's gift coins and rewards (as 40017); the web view
     * sends no session, so the user is the one its query names (sid, userid), else the guest, as for /api.
     */
    private void page(HttpExchange ex) throws IOException {
        Path file = pages.resolve(ex.getRequestURI().getPath().substring("/page/".length()) + ".html");
        byte[] out = java.nio.file.Files.isRegularFile(file) ? java.nio.file.Files.readAllBytes(file) : new byte[0];
        if (out.length > 0 && file.endsWith("bonusbag.html")) {
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parseForm(ex.getRequestURI().getRawQuery(), q);
            StringBuilder rows = new StringBuilder();
            String html;
            synchronized (data) {
                Data.User u = data.user(q.get("sid"), q.get("userid"));
                for (Map<String, Object> r : rewards(u)) {
                    rows.append("<tr><td>").append(r.get("resName")).append("</td><td>").append(r.get("rewardNum"))
                            .append("</td><td>").append(r.get("addTime")).append("</td></tr>\n");
                }
                html = new String(out, StandardCharsets.UTF_8).replace("{giftMoney}", String.valueOf(u.giftMoney));
            }
            out = html.replace("{records}", rows).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> q) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            // Some bodies are encoded twice (the app encodes values, its interceptor once more).
            if (v.matches(".*%[0-9A-Fa-f]{2}.*")) v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            q.put(kv.substring(0, i), v);
        }
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    Reply handle(int action, Map<String, String> q, Data.User u, String base) {
        LocalDate today = LocalDate.now();
        Data.Book book = data.book(q.get("BookId"));
        switch (action) {
            case LOGON: {
                Reply r = new Reply(userMap(u, today));
                r.st = "s" + u.id;
                return r;
            }
            case MODIFY_INFO: { // profile: nkname, sexy; img (Base64 of a picture) is kept and served at userHeadImg
                String nick = q.getOrDefault("nkname", "").trim();
                if (!nick.isEmpty()) u.nickName = nick;
                if (q.containsKey("sexy")) u.sex = parseInt(q.get("sexy"), u.sex);
                if (q.containsKey("img")) {
                    try {
                        u.avatar = java.util.Base64.getDecoder().decode(q.get("img").replace(' ', '+'));
                    } catch (IllegalArgumentException e) {
                        return fail(10001, "Unreadable picture");
                    }
                    if (u.avatar.length == 0) return fail(10001, "Empty picture");
                    u.headImg = base + "/avatar/" + u.id + "-" + md5(q.get("img")).substring(0, 8) + ".jpg";
                }
                return new Reply(userMap(u, today));
            }
            case 6010: { // Account, pwd (DES under the app's key, Base64)
                Data.User x = find(q.get("Account"), y -> y.account);
                if (x == null) return fail(10001, "No account named " + q.getOrDefault("Account", ""));
                if (x.pwd.isEmpty() || !x.pwd.equals(password(q.get("pwd")))) return fail(10001, "Wrong password");
                Reply r = new Reply(userMap(x, today));
                r.st = "s" + x.id;
                return r;
            }
            case 605: { // change password: oldpwd (unless the account has none yet), Pwd
                String pwd = password(q.get("Pwd"));
                if (pwd == null || pwd.length() < 6) return fail(10001, "The new password is too short");
                if (!u.pwd.isEmpty() && !u.pwd.equals(password(q.get("oldpwd")))) return fail(10001, "Wrong old password");
                u.pwd = pwd;
                return new Reply(null);
            }
            case 606: { // forgotten password: the reset mail goes to the account's EMail
                Data.User x = find(q.get("EMail"), y -> y.email);
                if (x == null) return fail(10001, "No account with the email " + q.getOrDefault("EMail", ""));
                outbox.put(x.email, "Reset the password of " + x.account);
                return new Reply(null);
            }
            case 50025:
            case 50013: { // an SMS code: to an account's Phone (login), or to a new Phone of this account (bind)
                String phone = q.getOrDefault("Phone", "").trim();
                if (action == 50025 && find(phone, y -> y.phone) == null) return fail(10001, "No account with the phone " + phone);
                if (action == 50013) {
                    if (!phone.matches("\\+?\\d{6,15}")) return fail(10001, "Invalid phone number");
                    Data.User other = find(phone, y -> y.phone);
                    if (other != null && other != u) return fail(10001, "The phone is bound to another account");
                    u.pendingPhone = phone;
                }
                outbox.put(phone, String.format("%06d", random.nextInt(1_000_000)));
                return new Reply(null);
            }
            case 50035: { // phone login: Phone, SMSCode
                String phone = q.getOrDefault("Phone", "").trim();
                Data.User x = find(phone, y -> y.phone);
                if (x == null) return fail(10001, "No account with the phone " + phone);
                if (!checkCode(phone, q.get("SMSCode"))) return fail(10001, "Wrong code");
                Reply r = new Reply(userMap(x, today));
                r.st = "s" + x.id;
                return r;
            }
            case 50014: { // bind the phone the code of 50013 went to: account, smsCode
                if (u.pendingPhone == null || !checkCode(u.pendingPhone, q.get("smsCode"))) return fail(10001, "Wrong code");
                u.phone = u.pendingPhone;
                u.pendingPhone = null;
                Reply r = new Reply(null);
                r.desc = "Phone " + u.phone + " bound";
                return r;
            }
            case 50056: { // bind (DoType 0) or change (1) the account's EMail; it stays unconfirmed until the mail is answered
                String email = q.getOrDefault("EMail", "").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(10001, "Invalid email address");
                Data.User other = find(email, y -> y.email);
                if (other != null && other != u) return fail(10001, "The email is bound to another account");
                u.email = email;
                outbox.put(email, "Confirm the email of " + u.nickName);
                Reply r = new Reply(null);
                r.desc = "A confirmation mail was sent to " + email;
                return r;
            }
            case 1101: { // account cancellation: the account is gone, its session falls back to the guest
                if (u.id == data.guestId) return fail(10001, "The guest account can't be cancelled");
                data.users.remove(u.id);
                return new Reply(null);
            }
            case 1303: { // the daily sign-in reminder: signPushStatus 1 on, 0 off
                u.signPush = parseInt(q.get("signPushStatus"), 1) == 1;
                Reply r = new Reply(m("resultState", 10000, "errMsg", ""));
                r.desc = "Sign-in reminder " + (u.signPush ? "on" : "off");
                return r;
            }
            case 1304: // the sign-in reminder (Response_1304): on as 1303 keeps it, at signPushTime, its text from the sign-in days
                return signPush(u, today);
            case 1301: { // the languages the server offers (data/config.properties languages=id:name,...)
                List<Object> langs = new ArrayList<>();
                for (String[] l : rows("languages")) langs.add(m("langId", Integer.parseInt(l[0]), "langName", l[1]));
                return new Reply(m("langInfoList", langs));
            }
            case 10008: // rate the app: shown until this user has rated (10009)
                return new Reply(m("isShow", !u.rated, "hasAppEvaluate", u.rated, "index", 0, "hasRefresh", false, "tagList", rateTags()));
            case 10009: {
                int score = parseInt(q.get("score"), 0);
                if (score < 1 || score > 5) return fail(10001, "Choose 1 to 5 stars");
                u.rated = true;
                Reply r = new Reply(null);
                r.desc = "Thanks for rating us " + score + " stars";
                return r;
            }
            case 603: {
                String ext = data.config.getProperty("exid." + q.get("Type") + "." + q.get("Exid"));
                Data.User x = ext == null ? null : data.users.get(Long.parseLong(ext));
                if (x == null) return fail(10001, "Unknown account");
                Reply r = new Reply(m("sID", "s" + x.id, "userId", x.id, "nickName", x.nickName));
                r.body = p -> p.i(1).begin().s("s" + x.id).s(String.valueOf(x.id)).s(x.nickName).end();
                r.st = "s" + x.id;
                return r;
            }
            case 12041: {
                Map<String, Object> c = new TreeMap<>();
                for (String k : data.config.stringPropertyNames()) {
                    if (k.startsWith("exid.") || k.startsWith("recharge.") || k.startsWith("store.") || k.startsWith("credit.") || k.startsWith("ads.")) continue;
                    String v = data.config.getProperty(k);
                    c.put(k, v.matches("-?\\d+") ? (Object) Long.parseLong(v) : v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v);
                }
                // a logged-in user's gift coins page names them (the web view sends no session); the guest's is the app's bonus_bag_url
                if (u.id != data.guestId) c.put("myBackpackUrl", base.substring(0, base.length() - "/api".length()) + "/page/bonusbag?userid=" + u.id);
                return new Reply(c);
            }
            case 1201: { // the my tab: assets by position (coins, gift coins, points), buttons (type 1 carries unread messages)
                List<Object> assets = List.of(m("num", u.money, "url", "ndaction:rechargecoin()", "isNew", false),
                        m("num", u.giftMoney, "url", "", "isNew", false), m("num", u.points, "url", "", "isNew", false),
                        m("num", coupons(u, 0).size(), "url", "", "isNew", false));
                List<Object> btns = List.of(m("btnType", 1, "text", "Messages", "imgUrl", "", "url", "ndaction:readmsg()", "unRead", u.messages.isEmpty() ? 1 : 0),
                        m("btnType", 0, "text", "Sign in", "imgUrl", "", "url", "ndaction:towelfarecenter()", "unRead", 0));
                // pay cards: the first coin bundle (newCardInfo), else the VIP card (vipInfo)
                List<String[]> bundles = rows("recharge.bundles");
                Map<String, Object> card = null;
                if (!bundles.isEmpty()) {
                    Map<String, Object> c = bundle(bundles.get(0), 0);
                    card = m("total", c.get("total"), "bonusProportion", c.get("extPercent"), "ndAction", "", "actLeftTime", 0);
                }
                return new Reply(m("assetItems", assets, "btnItems", btns, "banners", List.of(), "langListIsShow", rows("languages").size() > 1, "newCardInfo", card,
                        "vipInfo", m("leftTitle", "VIP", "rightTitle", u.vip ? "Active" : "Join VIP", "dateTimeStr", "", "url", "")));
            }
            case 1035: // splash ads: the server holds none
                return new Reply(m("adInfos", List.of()));
            case 40037: { // ad positions (ads.positions showPlace:adPositionId:releaseSeconds:sdk|type|unitId;...)
                List<Object> positions = new ArrayList<>();
                for (String[] p : rows("ads.positions")) {
                    List<Object> ads = new ArrayList<>();
                    for (String a : p[3].split(";")) {
                        String[] x = a.split("\\|");
                        ads.add(m("adSdkType", Integer.parseInt(x[0]), "adType", Integer.parseInt(x[1]), "id", x[2], "needAdPreloadReport", false));
                    }
                    positions.add(m("showPlace", Integer.parseInt(p[0]), "adPositionId", Integer.parseInt(p[1]), "releaseSeconds", Integer.parseInt(p[2]),
                            "contentUrl", "", "ads", ads));
                }
                return new Reply(m("positionAds", positions));
            }
            case 9062:
                return new Reply(m("serverTime", System.currentTimeMillis()));
            case 140: {
                List<Object> channels = new ArrayList<>();
                for (String[] ch : rows("store.channels")) { // title:type
                    channels.add(m("channelId", channels.size() + 1, "channelType", Integer.parseInt(ch[1]), "title", ch[0],
                            "extData", "channel=" + ch[0], "trackPosition", ""));
                }
                return new Reply(m("channels", channels, "schemeId", 1));
            }
            case 147: // the end page's recommendations: the store's lists for the book's channel (its 145 channel's extData)
            case 141:
            case 142: {
                String ch = q.getOrDefault("channel", "");
                List<String[]> lists = rows("store.lists");
                int perList = parseInt(data.config.getProperty("store.listSize"), 4);
                if (action == 142) { // the next books of one list, after the skipBooks it shows (round again from its first)
                    int id = parseInt(q.get("listId"), 0);
                    if (id < 1 || id > lists.size()) return fail(10001, "No such list");
                    return new Reply(storeList(id, lists.get(id - 1), ch, parseInt(q.get("skipBooks"), 0), perList, u, base));
                }
                int skip = Math.min(Math.max(0, parseInt(q.get("skip"), 0)), lists.size()), sent = parseInt(q.get("skipBooks"), 0);
                List<Object> page = new ArrayList<>();
                for (int i = skip; i < Math.min(skip + 2, lists.size()); i++) { // two lists a page
                    Map<String, Object> l = storeList(i + 1, lists.get(i), ch, 0, perList, u, base);
                    sent += ((List<?>) l.get("books")).size();
                    page.add(l);
                }
                if (action == 147 && skip == 0) { // the end page opens on the other books to read next, each with its first chapter
                    Map<String, Object> next = storeList(0, new String[]{"Read next", "H7", "reads"}, "", 0, perList + 1, u, base);
                    List<?> nextBooks = (List<?>) next.get("books");
                    nextBooks.removeIf(o -> book != null && book.id == (Long) ((Map<?, ?>) o).get("bookId"));
                    if (nextBooks.size() > perList) nextBooks.remove(perList);
                    @SuppressWarnings("unchecked") Map<String, Object> header = (Map<String, Object>) next.get("header");
                    header.put("rows", nextBooks.size());
                    for (Object o : (List<?>) next.get("books")) {
                        @SuppressWarnings("unchecked") Map<String, Object> bm = (Map<String, Object>) o;
                        Data.Book b = data.books.get((Long) bm.get("bookId"));
                        bm.put("firstChapterName", b.chapters.get(0).title);
                        bm.put("firstChapterUrl", fileUrl(base, b, b.chapters.get(0), u));
                    }
                    page.add(0, next);
                }
                return new Reply(m("bookList", page, "skip", skip + page.size(), "skipBooks", sent));
            }
            case 143:
            case 144: {
                List<String[]> ranks = rows("store.ranks"); // title:measure:explain
                List<Object> module = new ArrayList<>();
                int ps = parseInt(data.config.getProperty("store.rankSize"), 10), pi = Math.max(1, parseInt(q.get("pageIndex"), 1));
                for (int i = 0; i < ranks.size(); i++) {
                    if (action == 144 && parseInt(q.get("id"), 0) != i + 1) continue;
                    List<Data.Book> sorted = ranked(q.getOrDefault("channel", ""), ranks.get(i)[1]);
                    int from = Math.min((pi - 1) * ps, sorted.size());
                    List<Object> items = new ArrayList<>();
                    for (Data.Book b : sorted.subList(from, Math.min(from + ps, sorted.size()))) items.add(rankBook(b, base));
                    module.add(m("id", i + 1, "name", ranks.get(i)[0], "rankText", ranks.get(i)[0], "rankExplain", ranks.get(i)[2],
                            "itemList", items, "moreId", i + 1, "moreType", 3, "pageIndex", pi, "channel", q.getOrDefault("channel", ""), "href", ""));
                }
                if (module.isEmpty()) return fail(10001, "No such rank");
                return new Reply(m("module", module));
            }
            case 146: { // the categories' two tabs (store.categories title:genre|genre), each the genres its books have
                List<Object> module = new ArrayList<>();
                for (String[] tab : rows("store.categories")) {
                    List<Object> items = new ArrayList<>();
                    for (String genre : tab[1].split("\\|")) {
                        if (data.books.values().stream().noneMatch(b -> b.genre.equals(genre))) continue;
                        items.add(m("name", genre, "cover2", "", "categoryUrl", "actionid=" + BOOK_LIST + "&id=" + genre + "&type=2", "trackPosition", ""));
                    }
                    module.add(m("name", tab[0], "itemList", items, "trackPosition", ""));
                }
                return new Reply(m("module", module));
            }
            case BOOK_LIST: { // a book list page: type 3 = rank number id (143's moreId), type 2 = the books of genre id
                List<Data.Book> all = new ArrayList<>();
                String type = q.getOrDefault("type", ""), id = q.getOrDefault("id", "");
                List<String[]> ranks = rows("store.ranks");
                int rank = parseInt(id, 0);
                if (type.equals("3") && rank >= 1 && rank <= ranks.size()) {
                    all = ranked(q.getOrDefault("channel", ""), ranks.get(rank - 1)[1]);
                } else if (type.equals("2")) {
                    for (Data.Book b : ranked("", "reads")) if (b.genre.equalsIgnoreCase(id)) all.add(b);
                }
                if (all.isEmpty()) return fail(10001, "No such list");
                int ps = parseInt(data.config.getProperty("store.bookListSize"), 10), pi = Math.max(1, parseInt(q.get("pageIndex"), 1));
                List<Object> items = new ArrayList<>();
                for (Data.Book b : all.subList(Math.min((pi - 1) * ps, all.size()), Math.min(pi * ps, all.size()))) {
                    items.add(m("bookId", String.valueOf(b.id), "name", b.name, "author", b.author, "cover", coverUrl(base, b), "introduce", b.intro, "category", b.genre,
                            "readNum", (int) measure(b, "reads"), "score", (int) Math.round(measure(b, "score")), "price", 0, "buyoutPrice", 0, "href", "", "trackPosition", ""));
                }
                return new Reply(m("module", m("itemList", items)));
            }
            case SEARCH: {
                String kw = q.getOrDefault("keyword", "").trim().toLowerCase();
                List<Object> found = new ArrayList<>();
                for (Data.Book b : data.books.values()) {
                    if (kw.isEmpty() || b.name.toLowerCase().contains(kw) || b.author.toLowerCase().contains(kw)) {
                        Map<String, Object> bm = bookMap(b, u, base);
                        bm.put("keyWord", kw);
                        found.add(bm);
                    }
                }
                if (kw.isEmpty()) { // hot searches: the most read books
                    List<Object> tags = new ArrayList<>();
                    for (Data.Book b : ranked("", "reads")) {
                        tags.add(m("index", tags.size() + 1, "bookName", b.name, "author", b.author, "coverUrl", coverUrl(base, b), "hotImgUrl", "",
                                "readerNumString", (long) measure(b, "reads") + " readers", "url", "ndaction:readonline(bookid=" + b.id + ")", "trackPosition", ""));
                    }
                    return new Reply(m("module", m("topBookList", m("bookList", found, "hasMore", false), "tagBookList", tags)));
                }
                int pi = Math.max(1, parseInt(q.get("pageIndex"), 1)), ps = Math.max(1, parseInt(q.get("pageSize"), 10));
                int from = Math.min((pi - 1) * ps, found.size()), to = Math.min(from + ps, found.size());
                return new Reply(m("module", m("searchBookList", m("bookList", found.subList(from, to), "hasMore", to < found.size()))));
            }
            case SEARCH_TIP: { // suggestions while typing: names and authors holding the keyword
                String kw = q.getOrDefault("keyword", "").trim().toLowerCase();
                List<Object> tips = new ArrayList<>();
                for (Data.Book b : data.books.values()) {
                    for (String name : List.of(b.name, b.author)) {
                        if (!kw.isEmpty() && name.toLowerCase().contains(kw)) tips.add(m("name", name, "icon", "", "trackPosition", ""));
                    }
                }
                return new Reply(m("searchData", tips));
            }
            case BOOK_MODULE: {
                if (book == null) return fail(10001, "No such book");
                List<Object> all = comments(book, u, 1, Integer.MAX_VALUE);
                Map<String, Object> module = m("book", detailBook(book, u, base), "commentList", all.subList(0, Math.min(3, all.size())),
                        "commentCount", all.size(), "hasCollect", u.shelf.contains(book.id), "fansBar", fansBar(book));
                if (book.whole > 0) { // a book sold whole: its price against its chapters' prices; the batch popup sells it whole
                    int sum = book.chapters.stream().mapToInt(c -> c.price).sum();
                    module.put("buyOutPriceInfo", m("coins", book.whole + " coins", "origin_Coin", sum + " coins", "discountStr", sum > book.whole ? "Save " + (sum - book.whole) + " coins" : "",
                            "href", "ndaction:dobatch(bookid=" + book.id + ")"));
                }
                return new Reply(m("module", module));
            }
            case 90021: { // the detail's "other books": the books besides this one, the same-author ones it showed (SameBookIds) last
                if (book == null) return fail(10001, "No such book");
                List<String> shown = List.of(q.getOrDefault("SameBookIds", "").split(","));
                List<Object> first = new ArrayList<>(), last = new ArrayList<>();
                for (Data.Book x : ranked("", "reads")) {
                    if (x.id == book.id) continue;
                    (shown.contains(String.valueOf(x.id)) ? last : first).add(m("bookId", x.id, "name", x.name, "cover", coverUrl(base, x), "isSameAuthor", x.author.equals(book.author)));
                }
                first.addAll(last);
                return new Reply(m("card", m("title", "Similar books", "data", first)));
            }
            case COMMENTS: {
                if (book == null) return fail(10001, "No such book");
                List<Object> all = comments(book, u, 1, Integer.MAX_VALUE);
                // BookDetailViewModel.loadComments counts pages from 0
                int pi = Math.max(0, parseInt(q.get("pageIndex"), 0)), ps = Math.max(1, parseInt(q.get("pageSize"), 20));
                int from = Math.min(pi * ps, all.size()), to = Math.min(from + ps, all.size());
                return new Reply(m("book", detailBook(book, u, base), "commentList", all.subList(from, to), "CommentNum", all.size(), "hasMore", to < all.size()));
            }
            case 10112:
                return batchOptions(book, q, u, base);
            case 10111: // the reader's download offers of a book (Response_10111): the next chapters not yet bought
                return downloadOffers(book, u, base);
            case 40004: { // the reader's book info (resType 5, resId the book): name, author, cover
                Data.Book b = data.book(q.get("resId"));
                if (b == null) return fail(10001, "No such book");
                Reply r = new Reply(m("bookName", b.name, "authorName", b.author, "imgUrl", coverUrl(base, b)));
                r.body = p -> p.i(1).begin().s(b.name).s(b.author).s(coverUrl(base, b)).end();
                return r;
            }
            case 1007:
                return chapterList(book, q, u, base);
            case CHAPTER_BUY:
                return buyChapter(book, q, u, base, today);
            case 20011: // a book sold whole (1007 isfull "3", fullPrice) bought whole: BuyFullBookResponse
            case 40121: // the same from the reader's whole-book pay panel (MultiBuyHelper.requestBookBuy, bookid; read as Void)
                return buyWhole(book, u);
            case 20018: // a paid chapter's pay panel, read before anything is bought
                return chapterPayInfo(book, q, u, base);
            case 20004: // the buy check (typevalue chapters from ChapterId); its href (confirm=1) buys
                return "1".equals(q.get("confirm")) ? buyBatch(book, q, u, base) : checkBatch(book, q, u, base);
            case 20005: {
                if (book == null) return fail(10001, "No such book");
                List<Long> ids = new ArrayList<>(u.bought.getOrDefault(book.id, Set.of()));
                ids.sort(null);
                Reply r = new Reply(m("items", ids));
                r.body = p -> {
                    p.i(1).begin().i(ids.size());
                    ids.forEach(p::l);
                    p.i(0).end();
                };
                return r;
            }
            case 20008: { // the reader's fonts to download: the server holds none (the dialog keeps the default font)
                Reply r = new Reply(m("fonts", List.of()));
                r.body = p -> p.i(1).begin().i(0).end();
                return r;
            }
            case 90080: // the reading backgrounds the user bought: the server sells none
                return new Reply(m("hasBuyReadBackList", List.of()));
            case 145: { // the end page: the book's state, the store channel of its recommendations (147), the ask-for-more group (90022)
                if (book == null) return fail(10001, "No such book");
                return new Reply(m("title", book.name, "bookRemark", "Completed, " + book.chapters.size() + " chapters", "schemeId", 1, "shareLink", "",
                        "channel", m("channelId", 0, "channelType", 4, "title", book.channel, "extData", "channel=" + book.channel + "&BookId=" + book.id, "trackPosition", ""),
                        "teamAddMores", teamAddMore(book)));
            }
            case 90022:
                if (book == null) return fail(10001, "No such book");
                return new Reply(m("teamAddMores", teamAddMore(book)));
            case SHELF: {
                List<Object> selves = new ArrayList<>(), tops = new ArrayList<>();
                long top = -1;
                for (Long id : u.history.keySet()) {
                    if (u.shelf.contains(id)) top = id;
                }
                for (Long id : u.shelf) {
                    Data.Book b = data.books.get(id);
                    if (b != null) (id == top ? tops : selves).add(shelfBook(b, u, base));
                }
                return new Reply(m("BookSelves", selves, "Tops", tops, "langListIsShow", false));
            }
            case ADD_SHELF:
                if (book == null) return fail(10001, "No such book");
                u.shelf.add(book.id);
                return new Reply(null); // the app reads 7001, 9072, 9073, 8103, 8105, 30001-30003 and 70006 as Void: no object
            case REMOVE_BOOKS:
                for (String id : q.getOrDefault("bookIds", "").split(",")) {
                    Data.Book b = data.book(id);
                    if (b != null) u.shelf.remove(b.id);
                }
                return new Reply(null);
            case 70006: // update pushes of shelf books on (StateType 1) or off
                for (String id : q.getOrDefault("BookIDS", "").split(",")) {
                    Data.Book b = data.book(id);
                    if (b == null) continue;
                    if (parseInt(q.get("StateType"), 0) == 1) u.push.add(b.id); else u.push.remove(b.id);
                }
                return new Reply(null);
            case 1014: {
                List<Object> items = new ArrayList<>();
                for (Long id : u.shelf) items.add(m("bookID", String.valueOf(id), "status", u.push.contains(id) ? 1 : 0));
                return new Reply(m("bookPushInfoList", items));
            }
            case 9071: // the shelf's promotion: the server holds no welfare package or video task
                return new Reply(m("showVideo", false));
            case 8102: {
                List<Object> items = new ArrayList<>();
                List<Long> ids = new ArrayList<>(u.history.keySet());
                for (int i = ids.size() - 1; i >= 0; i--) {
                    Data.Book b = data.books.get(ids.get(i));
                    long[] h = u.history.get(b.id);
                    Data.Chapter c = b.chapter(h[0]);
                    items.add(m("bookId", b.id, "bookName", b.name, "authorName", b.author, "bookCover", coverUrl(base, b), "chapterId", h[0],
                            "chapterName", c == null ? "" : c.title, "readTime", h[1], "isBookShelf", u.shelf.contains(b.id) ? 1 : 0,
                            "updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(h[1]))));
                }
                int pi = Math.max(1, parseInt(q.get("pi"), 1)), ps = Math.max(1, parseInt(q.get("ps"), 20));
                int from = Math.min((pi - 1) * ps, items.size()), to = Math.min(from + ps, items.size());
                return new Reply(m("readingHistorys", items.subList(from, to), "hasMore", to < items.size()));
            }
            case 8103: // history: delete one book's entry (Type 1, BookId) or clear all (Type 2)
                if (parseInt(q.get("Type"), 1) == 2) {
                    u.history.clear();
                } else if (book == null || u.history.remove(book.id) == null) {
                    return fail(10001, "Not in history");
                }
                return new Reply(null);
            case HISTORY_TO_SHELF: { // add to shelf from the history and the welfare page
                if (book == null) return fail(10001, "No such book");
                u.shelf.add(book.id);
                Reply r = new Reply(null);
                r.desc = "Added to shelf";
                return r;
            }
            case 6001: {
                if (u.signDays.contains(today)) return fail(10001, "Already signed in today");
                int reward = sign(u, today);
                return new Reply(m("isSign", true, "img", "", "reward", reward, "days", Data.streak(u, today),
                        "msg", "Signed in: +" + reward + " gift coins"));
            }
            case 6002: {
                List<Object> items = new ArrayList<>();
                LocalDate monday = today.with(DayOfWeek.MONDAY);
                for (int i = 0; i < 7; i++) {
                    LocalDate d = monday.plusDays(i);
                    int reward = data.signRewards[i % data.signRewards.length];
                    items.add(m("title", "Day " + (i + 1), "dayFlag", i + 1, "isToday", d.equals(today), "hasSigned", u.signDays.contains(d),
                            "isLastDay", i == 6, "gainGift", reward, "totalGainGift", reward, "totalGainMoney", 0, "totalGainJiFen", 0,
                            "extGainGift", 0, "extGainMoney", 0, "extGainJiFen", 0, "signCardGainGift", 0));
                }
                return new Reply(m("hasSigned", u.signDays.contains(today), "items", items));
            }
            case 5300:
                return new Reply(m("data", m("header", header(u), "watchVideoTaskNdaction", "", "modules", List.of(
                        m("moduleType", 6102, "signInfo", signInfo(u, today)),
                        m("moduleType", 6103, "num", data.tasks.size(), "title", "Daily tasks", "tasks", tasks(u, today))))));
            case 5302: { // checkType 0: today; 1: make-up of the last missed day of this week; 2: the full-week reward
                List<Object> rewards = new ArrayList<>();
                int type = parseInt(q.get("checkType"), 0);
                if (type == 2) {
                    LocalDate monday = today.with(DayOfWeek.MONDAY);
                    int full = parseInt(data.config.getProperty("fullSignReward"), 0);
                    boolean whole = Data.streak(u, monday.plusDays(6)) >= 7; // all seven days of this week
                    if (!whole || !u.claimed.add("week:" + monday)) return fail(10001, "No reward to claim");
                    u.giftMoney += full;
                    rewards.add(m("title", "+" + full + " gift coins", "img", ""));
                } else {
                    LocalDate day = type == 1 ? missedDay(u, today) : today;
                    if (day == null || u.signDays.contains(day)) return fail(10001, type == 1 ? "No missed day to make up" : "Already signed in today");
                    rewards.add(m("title", "+" + sign(u, day) + " gift coins", "img", ""));
                }
                return new Reply(m("checkInRewardList", rewards, "welfareCenterSignInfo", signInfo(u, today)));
            }
            case 5303: { // the make-up offer of the last missed day (hasGet false: it is signed through 5302 checkType 1)
                Map<String, Object> offer = makeUp(u, today);
                if (offer == null) return fail(10001, "No missed day to make up");
                return new Reply(m("extRewardData", offer));
            }
            case 5305:
                return new Reply(m("header", header(u)));
            case 5307: {
                String id = q.getOrDefault("taskId", "");
                for (String[] t : data.tasks) {
                    if (t[0].equals(id) && taskDone(u, t, today) && u.claimed.add(today + ":" + id)) {
                        int reward = Integer.parseInt(t[2]);
                        u.giftMoney += reward;
                        addPoints(u, "Task: " + t[1], reward);
                        return new Reply(m("data", m("dataType", 2, "rewardPopup", m("title", t[1],
                                "rewards", List.of(m("rewardText", "+" + reward + " gift coins", "img", "", "rewardType", 1))))));
                    }
                }
                return new Reply(m("data", m("dataType", 1)));
            }
            case 3503: { // the points centre: points, this week's sign-in (IsSignIn 1 signs today), daily tasks, goods, banners
                if (parseInt(q.get("IsSignIn"), 0) == 1) {
                    if (u.signDays.contains(today)) return fail(10001, "Already signed in today");
                    sign(u, today);
                }
                LocalDate monday = today.with(DayOfWeek.MONDAY);
                List<Object> dates = new ArrayList<>(), tasks = new ArrayList<>(), goods = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    LocalDate d = monday.plusDays(i);
                    dates.add(m("date", d.getMonthValue() + "/" + d.getDayOfMonth(), "jiFenNum", data.signRewards[i % data.signRewards.length],
                            "stat", u.signDays.contains(d) ? 1 : 0, "isToday", d.equals(today), "hasLottery", u.claimed.contains("lottery:" + monday)));
                }
                for (String[] t : data.tasks) {
                    boolean done = taskDone(u, t, today);
                    tasks.add(m("id", Integer.parseInt(t[0]), "name", t[1], "description", "+" + t[2] + " points and gift coins", "imgUrl", "",
                            "progress", done ? "Done" : "Not done yet", "hasFinished", done, "hasGetReward", u.claimed.contains(today + ":" + t[0]),
                            "link", t[3].equals("sign") ? "" : "ndaction:tobookstore()"));
                }
                List<String[]> rows = rows("credit.goods");
                for (int i = 0; i < rows.size(); i++) goods.add(goodsMap(i + 1, rows.get(i)));
                Data.Book first = data.books.values().iterator().next();
                return new Reply(m("nick", u.nickName, "headUrl", u.headImg, "headFrameUrl", "", "isVip", u.vip, "vipImg", "", "myJiFen", u.points,
                        "signDays", Data.streak(u, u.signDays.contains(today) ? today : today.minusDays(1)), "dateInfos", dates,
                        "taskItems", tasks, "baseTaskItems", List.of(), "shopItems", goods, "games", List.of(),
                        "banners", List.of(m("imgUrl", coverUrl(base, first), "href", "ndaction:towelfarecenter()"))));
            }
            case 3505: { // a daily task's reward claimed in the points centre: once a day, as 5307
                for (String[] t : data.tasks) {
                    if (!t[0].equals(q.get("taskId"))) continue;
                    if (!taskDone(u, t, today)) return fail(10001, "Finish the task first");
                    if (!u.claimed.add(today + ":" + t[0])) return fail(10001, "Reward already claimed");
                    int reward = Integer.parseInt(t[2]);
                    u.giftMoney += reward;
                    addPoints(u, "Task: " + t[1], reward);
                    Reply r = new Reply(m("jiFen", reward));
                    r.desc = "+" + reward + " points";
                    return r;
                }
                return fail(10001, "No such task");
            }
            case 3509: // an interaction report (action 12: an ad watched in the points centre); nothing is paid for it
                return new Reply(m("resultState", 1, "errMsg", ""));
            case 40048: // the sign-in lottery: one draw a week, on its last day once signed; prizes from config credit.lottery
            case 3512: { // the draw: a prize of points
                LocalDate monday = today.with(DayOfWeek.MONDAY);
                boolean can = today.equals(monday.plusDays(6)) && u.signDays.contains(today) && !u.claimed.contains("lottery:" + monday);
                List<String[]> prizes = rows("credit.lottery");
                if (action == 40048) {
                    List<Object> items = new ArrayList<>();
                    for (int i = 0; i < prizes.size(); i++) items.add(m("lotteryId", i + 1, "imgSrc", ""));
                    return new Reply(m("canLottery", can, "awardLog", "", "items", items));
                }
                if (!can) return fail(10001, "No draw now: the week's last day, once signed, has one");
                u.claimed.add("lottery:" + monday);
                int won = java.util.concurrent.ThreadLocalRandom.current().nextInt(prizes.size());
                addPoints(u, "Lottery: " + prizes.get(won)[0], Integer.parseInt(prizes.get(won)[1]));
                Reply r = new Reply(m("id", won + 1, "rewardString", prizes.get(won)[0], "awardLogLink", "", "gotoLink", ""));
                r.desc = "You won " + prizes.get(won)[0];
                return r;
            }
            case 3504: { // the points shop: goods "name:points:virtual" from config credit.goods, paged
                List<String[]> goods = rows("credit.goods");
                int ps = Math.max(1, parseInt(q.get("ps"), 10)), pi = Math.max(1, parseInt(q.get("pi"), 1));
                List<Object> items = new ArrayList<>();
                for (int i = (pi - 1) * ps; i < Math.min(pi * ps, goods.size()); i++) items.add(goodsMap(i + 1, goods.get(i)));
                return new Reply(m("items", items, "allPageCount", (goods.size() + ps - 1) / ps));
            }
            case 3508: { // exchange one of the goods for points; goods sent by post need the kept address
                List<String[]> goods = rows("credit.goods");
                int id = parseInt(q.get("ShopItemId"), 0);
                if (id < 1 || id > goods.size()) return fail(10001, "No such goods");
                String[] g = goods.get(id - 1);
                int need = Integer.parseInt(g[1]);
                if (u.points < need) return fail(10014, "Not enough points: " + (need - u.points) + " more needed");
                if (!Boolean.parseBoolean(g[2]) && u.address[2].isEmpty()) return fail(10001, "Add a delivery address first");
                addPoints(u, "Exchanged: " + g[0], -need);
                u.exchanges.add(new Object[]{System.currentTimeMillis(), id});
                Reply r = new Reply(m("resultState", 1, "errMsg", ""));
                r.desc = "Exchanged " + g[0] + " for " + need + " points";
                return r;
            }
            case 3506: { // the user's exchanges, newest first
                List<String[]> goods = rows("credit.goods");
                List<Object> items = new ArrayList<>();
                for (int i = u.exchanges.size() - 1; i >= 0; i--) {
                    Object[] e = u.exchanges.get(i);
                    String[] g = goods.get((Integer) e[1] - 1);
                    String when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date((Long) e[0]));
                    items.add(m("name", g[0], "remark", when + " · " + g[1] + " points" + (Boolean.parseBoolean(g[2]) ? "" : " · to " + u.address[2]),
                            "imgUrl", "", "btnText", "", "btnUrl", "", "remarkHighLight", List.of()));
                }
                int ps = Math.max(1, parseInt(q.get("ps"), 20)), pi = Math.max(1, parseInt(q.get("pi"), 1));
                return new Reply(m("logItems", items.subList(Math.min((pi - 1) * ps, items.size()), Math.min(pi * ps, items.size()))));
            }
            case 3507: { // the points log, newest first, with the sums earned and spent
                List<Object> items = new ArrayList<>();
                int add = 0, used = 0;
                for (int i = u.pointLog.size() - 1; i >= 0; i--) {
                    Object[] e = u.pointLog.get(i);
                    int n = (Integer) e[2];
                    if (n > 0) add += n; else used -= n;
                    items.add(m("logTitle", e[1], "gainNum", n,
                            "dateTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date((Long) e[0]))));
                }
                int ps = Math.max(1, parseInt(q.get("ps"), 20)), pages = Math.max(1, (items.size() + ps - 1) / ps), pi = Math.min(Math.max(1, parseInt(q.get("pi"), 1)), pages);
                return new Reply(m("logItems", items.subList(Math.min((pi - 1) * ps, items.size()), Math.min(pi * ps, items.size())),
                        "pageinfo", m("pageIndex", pi, "pageNum", pages), "sumAdd", String.valueOf(add), "sumConsume", String.valueOf(used)));
            }
            case 3513: { // keep the delivery address
                String name = q.getOrDefault("SendName", "").trim(), phone = q.getOrDefault("SendPhone", "").trim(), addr = q.getOrDefault("SendAddress", "").trim();
                if (name.isEmpty() || phone.isEmpty() || addr.isEmpty()) return fail(10001, "Name, phone and address are all needed");
                u.address[0] = name;
                u.address[1] = phone;
                u.address[2] = addr;
                Reply r = new Reply(m("resultState", 1, "errMsg", ""));
                r.desc = "Address saved";
                return r;
            }
            case 3516:
                return new Reply(m("sendName", u.address[0], "sendPhone", u.address[1], "sendAddress", u.address[2]));
            case 3901: { // the newcomer welfare page: a welcome gift (3902), the daily tasks paid once more (3903), books by genre
                List<Object> books = new ArrayList<>();
                Map<String, Integer> genres = new LinkedHashMap<>();
                for (Data.Book b : data.books.values()) {
                    books.add(m("bookId", (int) b.id, "bookName", b.name, "cName", b.genre, "introduce", b.intro, "imgLocalSrc", "",
                            "fullStat", b.chapters.size() + " chapters", "sumCount", b.chapters.size(), "isInBookShelf", u.shelf.contains(b.id),
                            "readUrl", "ndaction:readonline(bookid=" + b.id + ")"));
                    genres.merge(b.genre, 1, Integer::sum);
                }
                List<Object> categories = new ArrayList<>();
                genres.forEach((g, n) -> categories.add(m("cName", g, "bookNum", n + (n == 1 ? " book" : " books"), "categoryUrl", "ndaction:tobookstore()")));
                List<Object> days = new ArrayList<>();
                for (String[] t : data.tasks) days.add(noviceTask(u, t, today));
                int gift = parseInt(data.config.getProperty("noviceGift"), 0);
                boolean got = u.claimed.contains("novice:gift");
                return new Reply(m("ruleUrl", "", "noviceFirstInfo", m("title", "Welcome gift", "giftName", "+" + gift + " gift coins",
                                "greetings", "", "getBtnName", "Take the gift", "isGet", got, "surplusTime", 0, "surplusTimeStr", "", "surplusTitle", got ? "Taken" : ""),
                        "noviceSecondInfo", m("title", "Newcomer tasks", "subTitle", "Finish a task, then take its extra reward", "endTip", "",
                                "welfareInfoList", List.of(), "dayTaskContentInfo", days, "dayTaskCarouselInfo",
                                m("isOpen", !u.claimed.contains("novice:notifyOff"), "title", "Daily reminder", "trailerRemarkInfo", List.of())),
                        "noviceThirdInfo", m("title", "Books for newcomers", "bookInfo", books,
                                "categoryInfo", m("title", "Genres", "subTitle", "", "moreUrl", "ndaction:tobookstore()", "categoryInfoList", categories))));
            }
            case 3902: { // the welcome gift, once
                if (!u.claimed.add("novice:gift")) return fail(10001, "The welcome gift is already taken");
                int gift = parseInt(data.config.getProperty("noviceGift"), 0);
                u.giftMoney += gift;
                Reply r = new Reply(m("isGet", true, "surplusTime", 0, "surplusTimeStr", "", "surplusTitle", "Taken"));
                r.desc = "Welcome gift: +" + gift + " gift coins";
                return r;
            }
            case 3903: { // a newcomer task's extra reward, once its daily task is done
                for (String[] t : data.tasks) {
                    if (!t[0].equals(q.get("TaskId"))) continue;
                    if (!taskDone(u, t, today) || !u.claimed.add("novice:task" + t[0])) return fail(10001, "Nothing to take for this task");
                    u.giftMoney += Integer.parseInt(t[2]);
                    Reply r = new Reply(m("dayTaskContent", noviceTask(u, t, today)));
                    r.desc = "+" + t[2] + " gift coins";
                    return r;
                }
                return fail(10001, "No such task");
            }
            case 3904: // the daily reminder of the newcomer tasks on or off (a toggle)
                if (!u.claimed.remove("novice:notifyOff")) u.claimed.add("novice:notifyOff");
                return new Reply(null); // read as Void
            case 33001: { // the VIP page: the VIP and SVIP cards (the user's state), privileges (vip.privileges, svip.privileges),
                // today's daily tasks, the store categories with two covers each, and the VIP gift books (33002)
                List<Object> cates = new ArrayList<>(), books = new ArrayList<>(), vipIcons = new ArrayList<>(), svipIcons = new ArrayList<>();
                for (String[] tab : rows("store.categories")) {
                    List<Object> imgs = new ArrayList<>();
                    for (Data.Book b : data.books.values()) {
                        if (imgs.size() < 2 && java.util.Arrays.asList(tab[1].split("\\|")).contains(b.genre)) imgs.add(m("img", coverUrl(base, b)));
                    }
                    cates.add(m("title", tab[0], "subTitle", tab[1].replace("|", ", "), "cateImg", imgs, "url", "ndaction:tobookstore()"));
                }
                for (Data.Book b : data.books.values()) {
                    books.add(m("name", b.name, "cover", coverUrl(base, b), "url", "ndaction:readonline(bookid=" + b.id + ")"));
                }
                for (String[] v : rows("vip.privileges")) vipIcons.add(m("iconUrl", "", "text", v[0]));
                for (String[] v : rows("svip.privileges")) svipIcons.add(m("iconUrl", "", "text", v[0]));
                int done = 0;
                for (String[] t : data.tasks) if (taskDone(u, t, today)) done++;
                Map<String, Object> task = m("title", "Daily tasks", "subTitle", done + " of " + data.tasks.size() + " done today", "link", "ndaction:towelfarecenter()");
                return new Reply(m("showVipView", 0, "iconVipTextItems", vipIcons, "iconTextItems", svipIcons, "rewardTaskVip", task, "rewardTask", task,
                        "vipUInfo", m("nick", u.nickName, "headImg", u.headImg, "headFrameUrl", "", "isSVip", false, "expireTimeStr", u.vip ? "VIP member" : "",
                                "subTitle", u.vip ? "Every VIP book is yours" : "Not a VIP yet", "isShowVipBtn", true, "btnTitle", u.vip ? "Renew VIP" : "Join VIP", "showVipNdaction", ""),
                        "uInfo", m("nick", u.nickName, "headImg", u.headImg, "headFrameUrl", "", "isSVip", true, "expireTimeStr", "",
                                "subTitle", "Not an SVIP yet", "isShowVipBtn", true, "btnTitle", "Join SVIP", "showVipNdaction", ""),
                        "cateForm", m("title", "VIP categories", "moreText", "More", "moreUrl", "ndaction:tobookstore()", "vipCates", cates),
                        "bookForm", m("title", "VIP gift books", "moreText", "More", "moreUrl", "ndaction:tobookstore()", "books", books)));
            }
            case 33002: { // the VIP gift books: a VIP takes each book once (all its chapters and a place on the shelf)
                List<Object> books = new ArrayList<>();
                for (Data.Book b : data.books.values()) {
                    boolean had = u.claimed.contains("vip:book" + b.id);
                    books.add(m("bookId", String.valueOf(b.id), "bookName", b.name, "author", b.author, "coverImg", "",
                            "detailUrl", "ndaction:readonline(bookid=" + b.id + ")", "canReceive", u.vip && !had ? 1 : 0, "hadReceive", had ? 1 : 0));
                }
                return new Reply(m("cfgId", "1", "books", books, "rule", data.config.getProperty("vipTaskRules", "")));
            }
            case 33003: {
                Data.Book b = data.book(q.get("BookId"));
                if (b == null) return fail(10001, "No such book");
                if (!u.vip) return fail(10001, "Only VIP members can take a gift book");
                if (!u.claimed.add("vip:book" + b.id)) return fail(10001, "You already took this book");
                for (Data.Chapter c : b.chapters) u.bought.computeIfAbsent(b.id, k -> new java.util.HashSet<>()).add(c.id);
                u.shelf.add(b.id);
                return new Reply(null); // read as Void
            }
            case 3011:
            case 41000: { // the service account's answers (fromUid its uid); the user's own message is not echoed
                List<String[]> list = u.messages;
                String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                if (list.isEmpty()) list.add(new String[]{now, data.serviceUid, data.welcome});
                if (action == 41000) {
                    String text = q.getOrDefault("Message", "").trim();
                    if (text.isEmpty()) return fail(10001, "Empty message");
                    String answer = data.config.getProperty("noAnswer");
                    for (String[] a : data.answers) {
                        if (text.toLowerCase().contains(a[0])) answer = a[1];
                    }
                    // the answer comes a second after the question (times are in seconds)
                    list.add(new String[]{java.time.LocalDateTime.now().plusSeconds(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), data.serviceUid, chatAnswer(answer)});
                    Reply r = new Reply(m("ts", now, "ts2", 0));
                    r.body = p -> p.i(1).begin().s(now).i(0).end(); // SendMessageResponse: ts, ts2 (0: the app places it itself)
                    return r;
                }
                String ts = list.isEmpty() ? now : list.get(list.size() - 1)[0];
                List<Object> json = new ArrayList<>();
                for (String[] msg : list) json.add(m("sendTime", msg[0], "fromUid", msg[1], "msg", msg[2]));
                Reply r = new Reply(m("ts", ts, "ts2", ts, "msgList", json));
                r.body = p -> {
                    p.i(1).begin().s(ts).s(ts).i(list.size());
                    for (String[] msg : list) p.begin().s(msg[0]).s(msg[1]).s(msg[2]).end();
                    p.end();
                };
                return r;
            }
            case 41005: { // the chat's quick questions
                List<Object> list = new ArrayList<>();
                for (String pr : data.problems) list.add(m("name", pr, "isRedNotice", list.isEmpty()));
                return new Reply(m("problemList", list));
            }
            case 41006: // the welcome word; the user is on the service chat (its Clear chat shows) while the chat holds an answer
                return new Reply(m("word", data.welcome, "customerServiceWord", "", "isOnCustomerService",
                        u.messages.stream().anyMatch(x -> x[2].contains("<ReplyId>")), "ts", "", "ts2", 0));
            case 41007: { // a vote on an answer (replyId, IsUp 1 or 0), once per answer; the answer keeps it as its Vote tag
                String[] a = chatMessage(u, "<ReplyId>" + q.get("replyId") + "</ReplyId>", null);
                if (a == null) return fail(10001, "No such answer");
                if (!u.votes.add("v" + q.get("replyId"))) return fail(10001, "Already voted");
                a[2] += "<Vote>" + ("1".equals(q.get("IsUp")) ? 1 : -1) + "</Vote>";
                return new Reply(null);
            }
            case 41009: { // feedback on the chat's rating card (time): type, tags and remark, once; the card keeps it as the tags the app reads
                String[] card = chatMessage(u, "<EvaluateTags>", q.get("time"));
                String name = null;
                for (String[] t : ratings()) if (t[0].equals(q.get("type"))) name = t[1];
                if (card == null || name == null) return fail(10001, "Nothing to rate");
                if (!u.votes.add("f" + q.get("time"))) return fail(10001, "Feedback already sent");
                card[2] += "<Vote>1</Vote><VoteNote>" + xml(String.format(data.messages.getProperty("evaluate.note"), name)) + "</VoteNote><comment_str>"
                        + xml(q.getOrDefault("tagStr", "")) + "</comment_str><comment_content>" + xml(q.getOrDefault("remark", "")) + "</comment_content>";
                return new Reply(null);
            }
            case 41008: // clears the service chat; the service files its rating card (type 104, which the app reads as a chat's end)
                u.messages.clear();
                u.messages.add(new String[]{java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), data.serviceUid, ratingCard(base)});
                return new Reply(null);
            case 30001: {
                Data.Book b = data.book(q.get("bookId"));
                String text = q.getOrDefault("content", "").trim();
                if (b == null || text.isEmpty()) return fail(10001, "Nothing to post");
                Data.Comment c = new Data.Comment();
                c.id = data.comments.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
                c.bookId = b.id;
                c.userId = u.id;
                c.content = text;
                c.score = parseInt(q.get("score"), 0);
                c.time = System.currentTimeMillis();
                data.comments.add(c);
                return new Reply(null);
            }
            case 31001: { // a paragraph note: BookId, ChapterId, PIndex, IsSecret, Content
                Data.Chapter c = book == null ? null : book.chapter(parseInt(q.get("ChapterId"), -1));
                String text = q.getOrDefault("Content", "").trim();
                if (c == null || text.isEmpty()) return fail(10001, "Nothing to save");
                Data.Note n = new Data.Note();
                n.id = data.notes.size() + 1;
                n.bookId = book.id;
                n.chapterId = c.id;
                n.pIndex = parseInt(q.get("PIndex"), 0);
                n.userId = u.id;
                n.secret = "1".equals(q.get("IsSecret"));
                n.content = text;
                n.time = System.currentTimeMillis();
                data.notes.add(n);
                return new Reply(m("commentData", List.of(noteMap(n))));
            }
            case 31002: // the chapter's paragraphs with notes the user may see: count and the latest three
            case 31003: { // one paragraph's notes (PIndex), paged (pi, ps)
                Map<Integer, List<Object>> byPara = new TreeMap<>();
                for (int i = data.notes.size() - 1; i >= 0; i--) {
                    Data.Note n = data.notes.get(i);
                    if (book == null || n.bookId != book.id || n.chapterId != parseInt(q.get("ChapterId"), -1) || (n.secret && n.userId != u.id)) continue;
                    byPara.computeIfAbsent(n.pIndex, k -> new ArrayList<>()).add(noteMap(n));
                }
                if (action == 31003) {
                    List<Object> all = byPara.getOrDefault(parseInt(q.get("PIndex"), -1), List.of());
                    int pi = Math.max(1, parseInt(q.get("pi"), 1)), ps = Math.max(1, parseInt(q.get("ps"), 20));
                    return new Reply(m("commentData", all.subList(Math.min((pi - 1) * ps, all.size()), Math.min(pi * ps, all.size()))));
                }
                List<Object> items = new ArrayList<>();
                byPara.forEach((p, list) -> items.add(m("pIndex", p, "commentCount", list.size(), "commentData", list.subList(0, Math.min(3, list.size())))));
                return new Reply(m("items", items));
            }
            case 8100: { // the reader's error-report types (config read.errorTypes id:name,...)
                List<Object> types = new ArrayList<>();
                for (String t : data.config.getProperty("read.errorTypes", "").split(",")) {
                    String[] f = t.split(":", 2);
                    if (f.length == 2) types.add(m("id", f[0], "name", f[1]));
                }
                return new Reply(m("errorTypes", types));
            }
            case 8101: { // an error report on a paragraph: BookId, ChapterId, ParagraphIndex, ErrorTypeId, OriginText, FeedBack
                Data.Chapter c = book == null ? null : book.chapter(parseInt(q.get("ChapterId"), -1));
                String type = null;
                for (String t : data.config.getProperty("read.errorTypes", "").split(",")) {
                    if (t.startsWith(q.getOrDefault("ErrorTypeId", "") + ":")) type = t.substring(t.indexOf(':') + 1);
                }
                if (c == null || type == null) return fail(10001, "Unknown chapter or error type");
                data.reports.add(new String[]{String.valueOf(u.id), String.valueOf(book.id), String.valueOf(c.id), q.getOrDefault("ParagraphIndex", ""),
                        type, q.getOrDefault("OriginText", ""), q.getOrDefault("FeedBack", "")});
                return fail(10000, "Thanks, your report on \"" + c.title + "\" (" + type + ") was sent");
            }
            case 30004: { // a reply to a comment (ReplyId: the reply it answers, toName its sender)
                Data.Comment c = commentById(q.get("commentId"));
                String text = q.getOrDefault("content", "").trim();
                if (c == null || text.isEmpty()) return fail(10001, "Nothing to reply");
                c.replies.add(new String[]{String.valueOf(c.id * 1000 + c.replies.size() + 1), String.valueOf(u.id), q.getOrDefault("toName", ""), text,
                        java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))});
                return new Reply(null);
            }
            case 30006: { // a comment with its replies: pageIndex (from 0, CommentViewModel) and pageSize
                Data.Comment c = commentById(q.get("commentId"));
                if (c == null) return fail(10001, "No such comment");
                int pi = Math.max(0, parseInt(q.get("pageIndex"), 0)), ps = Math.max(1, parseInt(q.get("pageSize"), 20));
                return new Reply(m("comment", comment(c, u, List.of()), "replyList", replies(c, pi * ps, ps)));
            }
            case 30002:
            case 30003: {
                for (Data.Comment c : data.comments) {
                    if (String.valueOf(c.id).equals(q.get("CommentId"))) {
                        boolean changed = action == 30002 ? c.likes.add(u.id) : c.likes.remove(u.id);
                        if (!changed) return fail(10001, action == 30002 ? "Already liked" : "Not liked");
                        return new Reply(null);
                    }
                }
                return fail(10001, "No such comment");
            }
            case 30022: { // a report of a comment (CommentId), once per user: the reporter no longer sees it
                Data.Comment c = commentById(q.get("CommentId"));
                if (c == null) return fail(10001, "No such comment");
                if (!c.reports.add(u.id)) return fail(10001, "Already reported");
                return new Reply(m("Message", "Thanks, the comment is reported"));
            }
            case 3703: {
                List<Object> items = new ArrayList<>();
                for (String item : data.config.getProperty("recharge.items").split(",")) {
                    String[] f = item.split(":"); // coins:price:itemId
                    items.add(m("id", items.size() + 1, "itemId", f[2], "title", f[0] + " coins", "coin", Integer.parseInt(f[0]),
                            "price", f[1], "type", 1, "extStr", "", "tipStr", "", "tipColor", "", "isDfault", items.isEmpty(), "canUseCoupon", true, "detail", "$" + f[1]));
                }
                return new Reply(m("items", items, "remainingTime", 0, "money", u.money, "giftMoney", u.giftMoney, "paySource", ""));
            }
            case 0: { // the pay server's dynamic key (PayConstants.getDynamicKeyUrl has no actionid): "1|session|<Base64 pay config>|md5"
                if (!q.containsKey("DynamicAppKey")) return fail(10001, "Action 0 is not served by the stand-in");
                String cfg = java.util.Base64.getEncoder().encodeToString(data.payConfig.getBytes(StandardCharsets.UTF_8));
                Reply r = new Reply(null);
                r.text = "1|" + q.getOrDefault("SessionID", "") + "|" + cfg + "|" + md5(cfg);
                return r;
            }
            case 120006: { // the pay server's new order (PayManager.createOrder): Content is Base64 JSON, + / = sent as ~ @ $
                String content = new String(java.util.Base64.getDecoder().decode(q.getOrDefault("Content", "")
                        .replace('~', '+').replace('@', '/').replace('$', '=')), StandardCharsets.UTF_8);
                Matcher item = Pattern.compile("\"ItemId\"\\s*:\\s*\"([^\"]*)\"").matcher(content);
                String itemId = item.find() ? item.group(1) : "";
                if (!payItemIds().contains(itemId)) return fail(0, "No such item: " + itemId);
                String order = "cd" + u.id + "-" + (data.orders.size() + 1);
                data.orders.add(new String[]{order, String.valueOf(u.id), itemId});
                // The purchase commit (JumpUrl) is not served: the billing stand-in never pays, so no order credits coins.
                Reply r = new Reply(m("ExecType", 1, "JumpUrl", base + "?actionid=120007&OrderId=" + order, "Parameter", order));
                r.status = 1;
                return r;
            }
            case 1030: { // the cards tab: recharge.cards title:price:coins:gift coins:itemId:cardType
                List<Object> items = new ArrayList<>();
                for (String[] c : rows("recharge.cards")) {
                    items.add(m("ItemId", c[4], "Title", c[0], "NeedMoney", Integer.parseInt(c[1]), "bookMoney", Integer.parseInt(c[2]),
                            "giftMoney", Integer.parseInt(c[3]), "cardType", Integer.parseInt(c[5]), "ShowCorner", 0, "ShopItem", "",
                            "Tip", c[2] + " coins at once, " + c[3] + " gift coins a day", "allItemIdList", List.of()));
                }
                return new Reply(m("chargeItems", items, "Rules", payRules(), "paySource", "",
                        "SignCard", m("HasMonthCard", false, "ExpireDate", "", "plusExpireDate", "", "noMonthCardRemark", "No card yet")));
            }
            case 10301: { // the VIP tab: recharge.vip title:price:itemId:svip
                List<Object> vip = new ArrayList<>(), svip = new ArrayList<>();
                for (String[] v : rows("recharge.vip")) {
                    ("1".equals(v[3]) ? svip : vip).add(m("itemId", v[2], "title", v[0], "needMoney", Integer.parseInt(v[1]),
                            "originMoney", Integer.parseInt(v[1]), "subTitle", "", "tip", v[0] + ": every VIP book, no ads", "itemWelfare", "",
                            "shopItem", "", "showCorner", 0, "allItemIdList", List.of()));
                }
                return new Reply(m("vipItems", vip, "items", svip, "vipTitle", "VIP", "svipTitle", "SVIP", "rules", payRules(), "paySource", "",
                        "vipBtnInfo", m("vipIsBuy", true, "svipIsBuy", true, "upSvipIsBuy", false),
                        "userVipInfo", m("nick", u.nickName, "headImg", "", "isVipOrSvip", u.vip, "noVipRemark", u.vip ? "" : "Not a VIP yet",
                                "vipEndDate", "", "svipEndDate", "", "toVipUrl", "")));
            }
            case 3707: { // the coin shop: recharge.items and the bundles, paid through Google Play (code 12)
                List<Object> items = new ArrayList<>();
                for (String item : data.config.getProperty("recharge.items").split(",")) {
                    String[] f = item.split(":");
                    items.add(m("id", items.size() + 1, "itemId", f[2], "title", f[0] + " coins", "sumCoin", Integer.parseInt(f[0]),
                            "price", (int) Math.ceil(Double.parseDouble(f[1])), "code", 12, "isDfault", items.isEmpty(), "canUseCoupon", true,
                            "detail", "", "extStr", "", "tipStr", "", "cornerMark", "", "couponId", 0, "shopItemId", 0, "actLeftTime", 0));
                }
                int n = coupons(u, 0).size();
                return new Reply(m("items", items, "newChargeBonusList", bundles(), "payInfoList", payInfos(), "paySource", "",
                        "hasCoupon", n > 0, "couponNumRemark", n + " coupons", "svipItems", List.of()));
            }
            case 3708: { // coin bundles: recharge.bundles
                return new Reply(m("isNewResponse", true, "payInfoList", payInfos(), "paySource", "", "newResponse3708",
                        m("title", "Coin bundles", "subTitle", "Coins at once and gift coins every day", "subTitleIsPrice", false, "subTitleKey", "",
                                "itemId", "", "cards", bundles(), "rules", payRules(), "buyCards", List.of())));
            }
            case 3709: // the offer after an unpaid recharge from the reader (RechargeRemainDialog)
                return remainOffer(book, q, u);
            case 400265: // the reader's exit offer of a book (ExitReadingPopupManager)
                return exitOffer(book, u);
            case 9085: // a chapter's end (ChapterChargeHelper.fetchChargeData): its recharge card, else its score block
                return chapterEnd(book, q, u);
            case 500371: { // coupons for a recharge item (payCfgId = its 3703 id; none: all): effective ones first
                String[] f = item(parseInt(q.get("payCfgId"), 0));
                double price = f == null ? -1 : Double.parseDouble(f[1]);
                List<Object> ok = new ArrayList<>(), not = new ArrayList<>();
                int max = 0;
                for (String[] c : u.coupons) {
                    max = Math.max(max, Integer.parseInt(c[0]));
                    (Integer.parseInt(c[3]) >= 0 && (f == null || price >= Integer.parseInt(c[2])) ? ok : not).add(coupon(c));
                }
                return new Reply(m("effectiveCoupons", ok, "ineffectiveCoupons", not, "maxId", max));
            }
            case 500372: { // the coupon tabs: type 0 unused, 1 used (no order is ever paid), 2 expired; pi/ps pages
                List<Object> all = new ArrayList<>();
                int type = parseInt(q.get("type"), 0);
                if (type != 1) for (String[] c : coupons(u, type)) all.add(coupon(c));
                int ps = Math.max(1, parseInt(q.get("ps"), 10)), from = Math.min((Math.max(1, parseInt(q.get("pi"), 1)) - 1) * ps, all.size());
                return new Reply(m("couponItems", all.subList(from, Math.min(from + ps, all.size()))));
            }
            case 1004: { // bought chapters, newest first (GetBuyListResponse): pi/ps pages
                List<long[]> buys = new ArrayList<>(u.buys);
                java.util.Collections.reverse(buys);
                int ps = Math.max(1, parseInt(q.get("ps"), 20)), from = Math.min((Math.max(1, parseInt(q.get("pi"), 1)) - 1) * ps, buys.size());
                List<long[]> page = buys.subList(from, Math.min(from + ps, buys.size()));
                List<Object> items = new ArrayList<>();
                List<String[]> rows = new ArrayList<>(); // bookName, subName, payTime, priceString, coins, actionUrl
                for (long[] x : page) {
                    Data.Book b = data.books.get(x[0]);
                    Data.Chapter c = b.chapter(x[1]);
                    String[] row = {b.name, c.title, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(x[3])),
                            x[2] + " coins", String.valueOf(x[2]), "ndaction:readonline(bookid=" + b.id + "&chapterid=" + c.id + ")"};
                    rows.add(row);
                    items.add(m("bookName", row[0], "subName", row[1], "payTime", row[2], "priceString", row[3], "orderPrice", x[2], "actionUrl", row[5]));
                }
                int total = buys.size();
                Reply r = new Reply(m("items", items, "pageinfo", m("recordNum", total)));
                r.body = p -> {
                    p.i(1).begin().i(1).begin().i(total).end().i(rows.size());
                    for (String[] row : rows) p.begin().s(row[0]).s(row[1]).s(row[2]).s(row[3]).i(Integer.parseInt(row[4])).s(row[5]).end();
                    p.end();
                };
                return r;
            }
            case 40017: { // rewards: sign-in days and claimed daily tasks, newest first; pi/ps pages
                List<Map<String, Object>> all = rewards(u);
                int ps = Math.max(1, parseInt(q.get("ps"), 20)), from = Math.min((Math.max(1, parseInt(q.get("pi"), 1)) - 1) * ps, all.size());
                return new Reply(m("content", all.subList(from, Math.min(from + ps, all.size())), "pageinfo", m("recordNum", all.size())));
            }
            case 10005: { // gift coins: each sign-in's and claimed task's gain, newest first; they last reward.giftDays days
                List<long[]> gains = new ArrayList<>(); // {day, coins}
                List<String> sources = new ArrayList<>();
                for (String k : u.claimed) { // "date:taskId"
                    String[] kv = k.split(":");
                    for (String[] t : data.tasks) {
                        if (kv.length == 2 && t[0].equals(kv[1])) { gains.add(new long[]{LocalDate.parse(kv[0]).toEpochDay(), parseInt(t[2], 0)}); sources.add(t[1]); }
                    }
                }
                for (LocalDate d : u.signDays) {
                    gains.add(new long[]{d.toEpochDay(), data.signRewards[(d.getDayOfWeek().getValue() - 1) % data.signRewards.length]});
                    sources.add("Sign-in");
                }
                long days = parseInt(data.config.getProperty("reward.giftDays"), 30);
                List<Object> gifts = new ArrayList<>();
                for (int i = 0; i < gains.size(); i++) {
                    long gain = gains.get(i)[0] * 86_400_000L;
                    gifts.add(m("source", sources.get(i), "num", gains.get(i)[1], "gainTime", gain, "endTime", gain + days * 86_400_000L));
                }
                gifts.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("gainTime"), (Long) ((Map<?, ?>) a).get("gainTime")));
                return new Reply(m("gifts", gifts, "total", u.giftMoney));
            }
            case 40010: { // tips to a book: the amounts to choose (reward.amounts), the balance, the book's tippers by amount
                if (book == null) return fail(10002, "No such book");
                List<Object> amounts = new ArrayList<>();
                for (String a : data.config.getProperty("reward.amounts").split(",")) amounts.add(m("reward", parseInt(a, 0)));
                List<Data.User> tippers = new ArrayList<>();
                for (Data.User x : data.users.values()) if (x.tips.containsKey(book.id)) tippers.add(x);
                tippers.sort((x, y) -> y.tips.get(book.id) - x.tips.get(book.id));
                List<Object> rewards = new ArrayList<>(), rank = new ArrayList<>();
                int total = 0;
                for (Data.User x : tippers) {
                    int n = x.tips.get(book.id);
                    total += n;
                    rewards.add(m("nick", x.nickName, "headImg", "", "rewardAmount", n));
                    rank.add(m("nick", x.nickName, "headImg", "", "headFrameImg", "", "fansLevelImg", "", "fansValue", n, "rank", rank.size() + 1));
                }
                return new Reply(m("coin", u.money + u.giftMoney, "rewards", amounts, "rewardAmount", total, "bookUserRewards", rewards,
                        "topFansRank", rank, "currentUserRank", tippers.indexOf(u) + 1, "bookCover", "", "actionUrl", "",
                        "anInfo", m("anNick", book.author, "anHeadImg", "", "message", "Thank you for reading " + book.name + "!")));
            }
            case 40006: { // a tip of RewardNum coins to a book; too few coins is 10001, which the app reads as "recharge?"
                int n = parseInt(q.get("RewardNum"), 0);
                if (book == null || n <= 0) return fail(10002, "Choose a book and an amount");
                if (u.money + u.giftMoney < n) return fail(10001, "Not enough coins for a tip of " + n + ". Recharge now?");
                pay(u, n);
                u.tips.merge(book.id, n, Integer::sum);
                Reply r = fail(10000, "Thanks for your tip of " + n + " coins!");
                if (q.containsKey("IgnoreTeamTip")) r.obj = m("TeadAddMoreTip", ""); // the chapter page asks for a team's add-more tip: no teams here
                return r;
            }
            case 400141: { // a book's fans by fan value (tips and gifts), paged Pi (from 1) and Ps; the user's own place
                if (book == null) return fail(10002, "No such book");
                List<Data.User> fans = new ArrayList<>();
                for (Data.User x : data.users.values()) if (x.tips.containsKey(book.id)) fans.add(x);
                fans.sort((x, y) -> y.tips.get(book.id) - x.tips.get(book.id));
                int ps = Math.max(1, parseInt(q.get("Ps"), 20)), from = Math.min((Math.max(1, parseInt(q.get("Pi"), 1)) - 1) * ps, fans.size());
                List<Object> rank = new ArrayList<>();
                for (int i = from; i < Math.min(from + ps, fans.size()); i++) {
                    Data.User x = fans.get(i);
                    rank.add(m("nick", x.nickName, "headImg", x.headImg, "headFrameImg", "", "fansLevelImg", "", "fansValue", x.tips.get(book.id), "rank", i + 1));
                }
                int mine = u.tips.getOrDefault(book.id, 0);
                return new Reply(m("fansRank", rank, "aboutFansRankUrl", "", "rewardNdaction", "ndaction:torewardview(bookId=" + book.id + ")",
                        "currentUserFans", m("nick", u.nickName, "headImg", u.headImg, "fansLevelImg", "", "fansValue", String.valueOf(mine),
                                "nextLevelInfo", mine == 0 ? "Tip or send a gift to join the fans" : "", "rank", fans.indexOf(u) + 1)));
            }
            case 400101: { // a book's gift page: the gifts (gift.items title:coins), the gifts sent to it newest first, the balances
                if (book == null) return fail(10002, "No such book");
                String[] items = data.config.getProperty("gift.items").split(",");
                List<Object> gifts = new ArrayList<>(), records = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    String[] f = items[i].split(":");
                    gifts.add(m("giftId", i + 1, "title", f[0], "giftIcon", base + "/icon/" + (i + 1) + ".png", "giftEffect", "", "tipStr", "+" + f[1] + " fan value",
                            "btnTitle", "Send for " + f[1] + " coins", "btnTitleIsPrice", false, "btnNdaction", "", "isDefault", i == 0));
                }
                for (int i = data.gifts.size() - 1; i >= 0; i--) {
                    long[] g = data.gifts.get(i);
                    if (g[0] == book.id) records.add(m("nick", data.users.get(g[1]).nickName, "giftTitle", items[(int) g[2] - 1].split(":")[0], "giftIcon", base + "/icon/" + g[2] + ".png"));
                }
                return new Reply(m("giftList", gifts, "giftRecords", records, "coinBalance", u.money + u.giftMoney, "pointBalance", u.points));
            }
            case 400102: { // sends gift giftId to a book: its coins are paid and count as fan value; too few coins is refused
                String[] items = data.config.getProperty("gift.items").split(",");
                int id = parseInt(q.get("giftId"), 0);
                if (book == null || id < 1 || id > items.length) return fail(10002, "Choose a book and a gift");
                String[] f = items[id - 1].split(":");
                int n = parseInt(f[1], 0);
                if (u.money + u.giftMoney < n) return fail(10001, "Not enough coins for a " + f[0] + " (" + n + " coins)");
                pay(u, n);
                u.tips.merge(book.id, n, Integer::sum);
                data.gifts.add(new long[]{book.id, u.id, id});
                Reply r = new Reply(m("giftIcon", base + "/icon/" + id + ".png", "giftEffect", "", "authorImg", "", "authorNick", book.author,
                        "authorThankRemark", "Thank you for the " + f[0] + "!", "fanValueStr", "+" + n));
                r.desc = "You sent a " + f[0] + " to " + book.name;
                return r;
            }
            case 20006: { // books bought on automatically
                List<Object> items = new ArrayList<>();
                for (Long id : u.autoBuy) {
                    Data.Book b = data.books.get(id);
                    if (b != null) items.add(m("BookId", b.id, "BookName", b.name, "AuthorName", b.author, "BookImg", "",
                            "ActionUrl", "ndaction:readonline(bookid=" + b.id + ")"));
                }
                return new Reply(m("items", items));
            }
            case 7001: { // a book's state: ActType 19 = auto-buy on (StateType 1) or off
                Data.Book b = data.book(q.get("ID"));
                if (b == null || parseInt(q.get("ActType"), 0) != 19) return fail(10001, "Not served: ActType " + q.get("ActType"));
                if (parseInt(q.get("StateType"), 0) == 1) u.autoBuy.add(b.id); else u.autoBuy.remove(b.id);
                return new Reply(null);
            }
            default:
                return fail(10001, "Action " + action + " is not served by the stand-in");
        }
    }

    /** A newcomer task (DayTaskContentInfo): showType 2 while its reward can be taken, 1 before, 3 after. */
    private Map<String, Object> noviceTask(Data.User u, String[] t, LocalDate today) {
        boolean took = u.claimed.contains("novice:task" + t[0]), done = taskDone(u, t, today);
        return m("id", Integer.parseInt(t[0]), "dayLabel", "Task " + t[0], "dayTitle", t[1], "daySubTitle", "+" + t[2] + " gift coins",
                "taskTitle", t[1], "taskToComplete", done ? "Done" : "Not done yet", "btnName", took ? "Taken" : done ? "Take" : "To do",
                "showType", took ? 3 : done ? 2 : 1, "isToday", true, "linkUrl", "", "endTip", "",
                "welfareInfoList", List.of(m("title", "+" + t[2] + " gift coins", "remark", "", "dayRemark", "", "btnName", "", "imgUrl", "", "imgUrlTop", "", "detailImgUrl", "")));
    }

    /** One of the points shop's goods (JiFenShopItem): row "name:points:virtual", id = its place from 1; volume = times exchanged. */
    private Map<String, Object> goodsMap(int id, String[] g) {
        long volume = data.users.values().stream().flatMap(x -> x.exchanges.stream()).filter(e -> e[1].equals(id)).count();
        return m("id", id, "name", g[0], "needJiFen", Integer.parseInt(g[1]), "virtual", Boolean.parseBoolean(g[2]),
                "volume", String.valueOf(volume), "description", g[0] + " for " + g[1] + " points", "imgUrl", "");
    }

    /** The user whose field equals value (ignoring case), or null for none or an empty value. */
    private Data.User find(String value, java.util.function.Function<Data.User, String> field) {
        if (value == null || value.trim().isEmpty()) return null;
        for (Data.User x : data.users.values()) {
            if (value.trim().equalsIgnoreCase(field.apply(x))) return x;
        }
        return null;
    }

    /** A password as the app sends it (DES/ECB under its key "n7=7=7d", Base64), or null. */
    static String password(String sent) {
        if (sent == null || sent.isEmpty()) return null;
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf("n7=7=7d".getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return new String(c.doFinal(java.util.Base64.getDecoder().decode(sent.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The code last sent to a phone matches (and is used up). */
    private boolean checkCode(String phone, String code) {
        if (code == null || !code.trim().equals(outbox.get(phone))) return false;
        outbox.remove(phone);
        return true;
    }

    /** The last SMS code or mail the server sent to a phone or an address (what the user reads there). */
    public String sent(String to) {
        synchronized (data) {
            return outbox.get(to);
        }
    }

    private List<Object> rateTags() {
        List<Object> tags = new ArrayList<>();
        for (String[] t : rows("rate.tags")) tags.add(m("id", Long.parseLong(t[0]), "name", t[1]));
        return tags;
    }

    /** The recharge item of a 3703 id (1 = the first of recharge.items): coins, price, itemId; null when none. */
    private String[] item(int id) {
        String[] items = data.config.getProperty("recharge.items").split(",");
        return id < 1 || id > items.length ? null : items[id - 1].split(":");
    }

    /** Every item id an order may name: recharge items, cards, VIP cards and bundles. */
    private Set<String> payItemIds() {
        Set<String> ids = new java.util.HashSet<>();
        for (String[] f : rows("recharge.items")) ids.add(f[2]);
        for (String[] f : rows("recharge.cards")) ids.add(f[4]);
        for (String[] f : rows("recharge.vip")) ids.add(f[2]);
        for (String[] f : rows("recharge.bundles")) ids.add(f[5]);
        return ids;
    }

    private List<Object> payRules() {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows("recharge.rules")) out.add(m("Title", r[0], "Content", r[1]));
        return out;
    }

    /**
     * Response_3709: the recharge item of the unpaid money (recharge.items coins:price:itemId), the coins
     * now (left) and after it (right), and how many chapters of the book (bookId) it opens.
     */
    private Reply remainOffer(Data.Book b, Map<String, String> q, Data.User u) {
        String[] item = null;
        for (String[] f : rows("recharge.items")) if (Double.parseDouble(f[1]) == parseDouble(q.get("money"))) item = f;
        if (item == null) return fail(10001, "No recharge item of $" + q.get("money"));
        int now = u.money + u.giftMoney, after = now + Integer.parseInt(item[0]);
        int opens = b == null ? 0 : chaptersFor(b, u, after);
        String remark = opens == 0 ? "" : "Enough for " + moreChapters(opens) + " of " + b.name;
        return new Reply(m("type", 1, "seconds", 0, "title", "Your recharge is not finished", "subTitle", "$" + item[1] + " for " + item[0] + " coins",
                "leftTicketReturn", m("title", "Coins now", "baseNum", now), "rightTicketReturn", m("title", "After $" + item[1], "baseNum", after),
                "remark", remark, "paySource", "retain"));
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Response_400265: the recharge offer of the book (rechargeOffer) as the exit offer, with hasBuyNow (its
     * buy-now pop is 200186's); nothing for a free or owned book or with enough coins.
     */
    private Reply exitOffer(Data.Book b, Data.User u) {
        if (b == null) return fail(10001, "No such book");
        Map<String, Object> offer = rechargeOffer(b, u, 0);
        return new Reply(m("hasBuyNow", offer != null, "isShow", offer != null, "tagChargeInfo", offer));
    }

    /**
     * Response9085Data at the end of a chapter (chapterid): the recharge card (tagChargeInfo) when the coins open
     * none of the chapters after it not yet owned; else none, and the page shows the score block (the user's
     * Score, none yet).
     */
    private Reply chapterEnd(Data.Book b, Map<String, String> q, Data.User u) {
        Data.Chapter c = b == null ? null : b.chapter(parseInt(q.get("chapterid"), 0));
        if (c == null) return fail(10001, "No such chapter");
        return new Reply(m("Score", "0", "HasComment", false, "Tabs", List.of(), "tagChargeInfo", rechargeOffer(b, u, c.index)));
    }

    /**
     * TagChargeInfoDto: when a chapter after the first `from` is not yet owned and the user's coins open none of
     * the book's chapters, the first recharge item that opens one (else the largest); null otherwise.
     */
    private Map<String, Object> rechargeOffer(Data.Book b, Data.User u, int from) {
        int coins = u.money + u.giftMoney;
        Data.Chapter next = b.chapters.stream().skip(from).filter(c -> !u.owns(b, c)).findFirst().orElse(null);
        if (next == null || chaptersFor(b, u, coins) > 0) return null;
        List<String[]> items = rows("recharge.items");
        int i = 0;
        while (i < items.size() - 1 && chaptersFor(b, u, coins + Integer.parseInt(items.get(i)[0])) == 0) i++;
        String[] f = items.get(i);
        Map<String, Object> item = m("id", i + 1, "itemId", f[2], "title", "$" + f[1], "detail", f[0], "sumCoin", Integer.parseInt(f[0]),
                "price", (int) Math.ceil(Double.parseDouble(f[1])), "code", 12, "extStr", "", "tipStr", "", "cornerMark", "", "couponId", 0,
                "shopItemId", 0, "actLeftTime", 0); // title: the buy button's price, detail: the coins
        return m("title", "You have " + coins + " of " + (b.whole > 0 ? b.whole : next.price) + " coins",
                "chargeItem", item, "payInfoList", payInfos(), "paySource", "", "trackPosition", "", "utcDateTimeStamp", 0);
    }

    private static String moreChapters(int n) {
        return n + (n == 1 ? " more chapter" : " more chapters");
    }

    /** How many of the book's chapters not yet owned these coins open, in order (a book sold whole: all or none). */
    private static int chaptersFor(Data.Book b, Data.User u, int coins) {
        if (b.whole > 0) return coins >= b.whole ? (int) b.chapters.stream().filter(c -> !u.owns(b, c)).count() : 0;
        int n = 0;
        for (Data.Chapter c : b.chapters) {
            if (u.owns(b, c)) continue;
            if (c.price > coins) break;
            coins -= c.price;
            n++;
        }
        return n;
    }

    private static List<Object> payInfos() {
        return List.of(m("code", 12, "pmId", "12", "tip", "Google Play", "imgUrl", "", "minMoney", 0, "thirdPaymentUrl", ""));
    }

    /** A coin bundle (Response_3708.CardInfo) of recharge.bundles title:price:coins:gift a day:days:itemId. */
    private static Map<String, Object> bundle(String[] f, int i) {
        int price = Integer.parseInt(f[1]), coins = Integer.parseInt(f[2]), gift = Integer.parseInt(f[3]), days = Integer.parseInt(f[4]);
        int total = coins + gift * days;
        return m("cardId", i + 1, "itemId", f[5], "title", f[0], "price", price, "code", 12, "atOnceGetMoney", coins, "atOnceGetMoneyStr", String.valueOf(coins),
                "atOnceGetGift", 0, "atOnceGetGiftStr", "0", "finalMonthGetGift", gift * days, "finalMonthGetGiftStr", String.valueOf(gift * days),
                "canSignDays", days, "total", total, "totalStr", String.valueOf(total), "totalOrgin", coins, "totalOrginStr", String.valueOf(coins),
                "extPercent", "+" + (total - coins) * 100 / coins + "%", "remark", gift + " gift coins a day for " + days + " days",
                "hasBuy", false, "shopItemId", 0, "actLeftTime", 0, "cornerMark", "", "originalTitle", "", "extCardRewards", List.of(), "allItemIdList", List.of());
    }

    private List<Object> bundles() {
        List<Object> out = new ArrayList<>();
        List<String[]> rows = rows("recharge.bundles");
        for (int i = 0; i < rows.size(); i++) out.add(bundle(rows.get(i), i));
        return out;
    }

    /** A user's coupons of a type: 0 = usable (days left >= 0), 2 = expired. */
    private static List<String[]> coupons(Data.User u, int type) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : u.coupons) if ((Integer.parseInt(c[3]) >= 0) == (type == 0)) out.add(c);
        return out;
    }

    /** A coupon (CouponsData) of id:amount:minimum price:days left. */
    private static Map<String, Object> coupon(String[] c) {
        int days = Integer.parseInt(c[3]);
        return m("id", Integer.parseInt(c[0]), "amount", c[1], "currencySymbol", "$", "needCharge", Integer.parseInt(c[2]), "couponTypeName", "Recharge coupon",
                "description", "$" + c[1] + " off a recharge of $" + c[2] + " or more", "endTimeText", days >= 0 ? "Ends in " + days + " days" : "Expired " + -days + " days ago",
                "couponRemark", "", "extText", "-$" + c[1], "couponExtIcon", "", "extraDesc", List.of());
    }

    /** A config list "a:b:c,d:e:f" as rows of fields. */
    private List<String[]> rows(String key) {
        List<String[]> out = new ArrayList<>();
        for (String row : data.config.getProperty(key, "").split(",")) {
            if (!row.isBlank()) out.add(row.trim().split(":"));
        }
        return out;
    }

    /** A book's measure by name: reads (users who read it), score (average comment score), words. */
    private double measure(Data.Book b, String name) {
        switch (name) {
            case "reads":
                return data.users.values().stream().filter(x -> x.history.containsKey(b.id)).count();
            case "score":
                return data.comments.stream().filter(c -> c.bookId == b.id && c.score > 0).mapToInt(c -> c.score).average().orElse(0);
            case "words":
                return b.chapters.stream().mapToInt(c -> c.text.length()).sum();
            default:
                return -b.id; // "id": in the data's order
        }
    }

    /** The books of a channel (all books when the channel names none of them), highest measure first. */
    private List<Data.Book> ranked(String channel, String measure) {
        List<Data.Book> out = new ArrayList<>();
        for (Data.Book b : data.books.values()) if (b.channel.equals(channel)) out.add(b);
        if (out.isEmpty()) out.addAll(data.books.values());
        out.sort((a, b) -> Double.compare(measure(b, measure), measure(a, measure)));
        return out;
    }

    /** One store list (Response141.BookListViewDto): list "title:style:measure" number id, size books from skip on, round again from its first. */
    private Map<String, Object> storeList(int id, String[] list, String channel, int skip, int size, Data.User u, String base) {
        List<Data.Book> all = ranked(channel, list[2]);
        List<Object> books = new ArrayList<>();
        for (int i = 0; i < Math.min(size, all.size()); i++) {
            Data.Book b = all.get((skip + i) % all.size());
            books.add(m("bookId", b.id, "title", b.name, "author", b.author, "img", coverUrl(base, b), "introduce", b.intro, "href", "ndaction:readonline(bookid=" + b.id + ")",
                    "startReadingHref", "ndaction:readonline(bookid=" + b.id + ")", "readNum", (long) measure(b, "reads") + " readers",
                    "wordCount", (long) measure(b, "words") + " words", "tags", List.of(m("tagName", b.genre)), "isInShelf", u.shelf.contains(b.id),
                    "hasHistory", u.history.containsKey(b.id), "price", b.chapters.stream().mapToInt(c -> c.price).max().orElse(0), "trackPosition", ""));
        }
        boolean more = all.size() > size; // a list that shows fewer than its books offers the next ones, round again from its first
        return m("header", m("id", id, "title", list[0], "style", list[1], "rows", books.size(), "buttonText", more ? "More" : "", "buttonHref", ""),
                "books", books, "skip", all.isEmpty() ? 0 : (skip + books.size()) % all.size(), "tags", List.of(), "banner", List.of());
    }

    /**
     * The readers asking the author for more chapters (book.TeamAddMore): the server keeps no such group, so none have joined;
     * remainingTime is the seconds left of the book's round (addMore.roundDays, one round after another from its update day).
     */
    private Map<String, Object> teamAddMore(Data.Book b) {
        long round = parseInt(data.config.getProperty("addMore.roundDays"), 7) * 86400L;
        long since = System.currentTimeMillis() / 1000 - LocalDate.parse(b.updated).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        return m("author", b.author, "headImgList", List.of(), "iconUrl", "", "ndactionUrl", "ndaction:readonline(bookid=" + b.id + ")",
                "remainingTime", round - Math.floorMod(since, round), "teamAddMoreTip", "Ask " + b.author + " for more of " + b.name);
    }

    /** A shelf book (shelf.BookShelfData); NewChapterNum = chapters after the one read last. */
    private Map<String, Object> shelfBook(Data.Book b, Data.User u, String base) {
        long[] h = u.history.get(b.id);
        Data.Chapter c = h == null ? null : b.chapter(h[0]);
        return m("BookId", String.valueOf(b.id), "Name", b.name, "authorName", b.author, "Cover", coverUrl(base, b), "Type", 0, "totalChapterNum", b.chapters.size(),
                "NewChapterNum", c == null ? 0 : b.chapters.size() - c.index, "updateChapterName", b.chapters.get(b.chapters.size() - 1).title,
                "readHistory", c == null ? "" : c.title, "readNumText", (long) measure(b, "reads") + " readers", "isAddType", false, "isPush", u.push.contains(b.id));
    }

    /** A ranked book (basedata.BookData). */
    private Map<String, Object> rankBook(Data.Book b, String base) {
        return m("BookId", b.id, "Name", b.name, "Author", b.author, "Cover", coverUrl(base, b), "Img", coverUrl(base, b), "introduce", b.intro, "Introduction", b.intro,
                "category", b.genre, "readNumText", (long) measure(b, "reads") + " readers",
                "score", String.format(java.util.Locale.ROOT, "%.1f", measure(b, "score")), "trackPosition", "");
    }

    private Map<String, Object> userMap(Data.User u, LocalDate today) {
        // defaultPage: the tab the app starts on (1 shelf, 2 store): a reader with a history starts on the store, with its last-read card.
        return m("userId", u.id, "nickName", u.nickName, "defaultPage", u.history.isEmpty() ? 1 : 2, "account", u.account, "money", u.money, "giftMoney", u.giftMoney,
                "userHeadImg", u.headImg, "headFrameUrl", "", "isVip", u.vip, "sex", u.sex, "signIn", u.signDays.contains(today),
                "bonusLink", m("welfareCenterUrl", data.config.getProperty("welfareCenterUrl", "")), "phone", u.phone, "eMail", u.email, "emailBoundStatus", false, "enableTeenMode", false,
                "adInitType", 0, "userShopType", u.shopType, "rechargeOption", parseInt(data.config.getProperty("rechargeOption"), 0),
                "hasUMP", false, "hasRealName", false, "isAutoAccount", u.pwd.isEmpty(), "hasGetReward", !u.claimed.isEmpty(), "isOpenSignPush", u.signPush);
    }

    private Map<String, Object> bookMap(Data.Book b, Data.User u, String base) {
        int words = 0, readers = 0, score = 0, n = 0;
        for (Data.Chapter c : b.chapters) words += c.text.length();
        for (Data.User x : data.users.values()) if (x.history.containsKey(b.id)) readers++;
        for (Data.Comment c : data.comments) if (c.bookId == b.id && c.score > 0) { score += c.score; n++; }
        String read = "ndaction:readonline(bookid=" + b.id + ")";
        return m("bookId", b.id, "BookId", b.id, "title", b.name, "name", b.name, "bookName", b.name, "BookName", b.name,
                "author", b.author, "bookAuthor", b.author, "img", coverUrl(base, b), "bookImg", coverUrl(base, b), "introduce", b.intro, "bookGenre", b.genre,
                "tags", List.of(m("name", b.genre)), "wordCount", words + " words", "readNum", String.valueOf(readers),
                "star", n == 0 ? 0f : (float) score / n, "score", n == 0 ? 0 : Math.round((float) score / n), "chapterNum", b.chapters.size(), "href", read, "startReadingHref", read,
                "isBookShelf", u.shelf.contains(b.id));
    }

    /** A book's detail (book.BookDetailData), its chapters and the books of its genre or author (hobitList). */
    private Map<String, Object> detailBook(Data.Book b, Data.User u, String base) {
        Data.Chapter last = b.chapters.get(b.chapters.size() - 1);
        long n = data.comments.stream().filter(c -> c.bookId == b.id).count();
        List<Object> similar = new ArrayList<>();
        for (Data.Book x : data.books.values()) {
            if (x.id != b.id && (x.genre.equals(b.genre) || x.author.equals(b.author))) {
                similar.add(m("bookId", x.id, "name", x.name, "cover", coverUrl(base, x), "isSameAuthor", x.author.equals(b.author)));
            }
        }
        if (similar.isEmpty()) { // no book of its kind: the most read others
            for (Data.Book x : ranked("", "reads")) if (x.id != b.id) similar.add(m("bookId", x.id, "name", x.name, "cover", coverUrl(base, x), "isSameAuthor", false));
        }
        return m("bookId", b.id, "name", b.name, "author", b.author, "cover", coverUrl(base, b), "introduce", b.intro, "category", b.genre,
                "tagInfoList", List.of(m("tagName", b.genre, "actionUrl", "")), "wordCount", (int) measure(b, "words"),
                "readNumStr", (long) measure(b, "reads") + " readers", "score", String.format(java.util.Locale.ROOT, "%.1f", measure(b, "score")),
                "peopleRate", n + " ratings", "commentCount", n, "chapterId", b.chapters.get(0).id, "index", 0,
                "latestChapter", last.title, "latestChapterIndex", last.index - 1, "update", b.updated + " · " + b.chapters.size() + " chapters",
                "isMulti", b.whole > 0 ? 2 : 0, "fullPrice", b.whole, "prompt", "", "bookShareLink", "", "hobitList", m("title", "Similar books", "data", similar));
    }

    /** A service answer as the chat reads it (MsgDataHelper): type 100 with the reply id that its help / no-help vote (41007) names. */
    private String chatAnswer(String text) {
        return "<MessageType>100</MessageType><ReplyId>" + (++replies) + "</ReplyId><Content>" + xml(text) + "</Content>";
    }

    /** The chat's rating card (evaluate.* in messages.properties): its words and the ratings to pick, with their words (EvaluateTags). */
    private String ratingCard(String base) {
        List<Object> tags = new ArrayList<>();
        for (String[] t : ratings()) {
            tags.add(m("Type", parseInt(t[0], 0), "Name", t[1], "TagStr", List.of(t[2].split("\\|")),
                    "IconUrl", base + "/icon/" + t[0] + ".png", "HoverIconUrl", base + "/icon/" + t[0] + "-on.png"));
        }
        return "<MessageType>104</MessageType><Title>" + xml(data.messages.getProperty("evaluate.title")) + "</Title><Content>"
                + xml(data.messages.getProperty("evaluate.content")) + "</Content><EvaluateTags>" + xml(json(tags)) + "</EvaluateTags>";
    }

    /** The ratings of evaluate.tags: {type, name, its words split by |}. */
    private List<String[]> ratings() {
        List<String[]> out = new ArrayList<>();
        for (String t : data.messages.getProperty("evaluate.tags").split(",")) out.add(t.split(":"));
        return out;
    }

    /** The user's chat message that holds the text (and was sent at time, when given). */
    private static String[] chatMessage(Data.User u, String text, String time) {
        for (String[] x : u.messages) if (x[2].contains(text) && (time == null || x[0].equals(time))) return x;
        return null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The detail's fans bar (book.FansBar): the book's top three fans by fan value (tips and gifts, as 400141), and the tip page. */
    private Map<String, Object> fansBar(Data.Book b) {
        List<Data.User> fans = new ArrayList<>();
        for (Data.User x : data.users.values()) if (x.tips.containsKey(b.id)) fans.add(x);
        fans.sort((x, y) -> y.tips.get(b.id) - x.tips.get(b.id));
        List<Object> top = new ArrayList<>();
        for (Data.User x : fans.subList(0, Math.min(3, fans.size()))) top.add(m("headImg", x.headImg, "headFrameImg", ""));
        return m("topFansRank", top, "RewardUrl", "ndaction:torewardview(bookId=" + b.id + ")", "AddMoreUrl", "");
    }

    private List<Object> comments(Data.Book b, Data.User u, int from, int max) {
        List<Object> out = new ArrayList<>();
        for (int i = data.comments.size() - 1; i >= 0 && out.size() < max; i--) {
            Data.Comment c = data.comments.get(i);
            if (c.bookId != b.id || c.reports.contains(u.id)) continue;
            out.add(comment(c, u, replies(c, 0, Integer.MAX_VALUE)));
        }
        return out;
    }

    /** A note as Response_31002.PCommentEntity. */
    private Map<String, Object> noteMap(Data.Note n) {
        Data.User w = data.users.get(n.userId);
        return m("pCommentId", n.id, "content", n.content, "nick", w == null ? "" : w.nickName, "headImgUrl", "", "headFrameUrl", "",
                "IsSecret", n.secret ? 1 : 0, "IsVip", w != null && w.vip ? 1 : 0, "hasUpVote", 0, "upCount", "0", "IconList", List.of(),
                "dateTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(n.time)));
    }

    private Map<String, Object> comment(Data.Comment c, Data.User u, List<Object> replies) {
        Data.User s = data.users.get(c.userId);
        return m("CommentId", c.id, "Content", c.content, "Score", c.score, "SendTime",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(c.time)), "ChapterName", "", "isParagraph", false,
                "SenderId", c.userId, "SenderName", s == null ? "" : s.nickName, "HeadUrl", "", "headFrameUrl", "", "isVip", s != null && s.vip,
                "SupportNum", c.likes.size(), "HasSupport", c.likes.contains(u.id), "CommentNum", c.replies.size(), "replyList", replies);
    }

    /** A comment's replies, oldest first (ReplyCommentData). */
    private List<Object> replies(Data.Comment c, int from, int max) {
        List<Object> out = new ArrayList<>();
        for (int i = from; i < c.replies.size() && out.size() < max; i++) {
            String[] r = c.replies.get(i); // {replyId, userId, toName, content, time}
            Data.User s = data.users.get(Long.parseLong(r[1]));
            out.add(m("ReplyId", Integer.parseInt(r[0]), "SenderName", s == null ? "" : s.nickName, "ToName", r[2], "Content", r[3],
                    "ReplyTime", r[4], "HeadUrl", "", "headFrameUrl", "", "isVip", s != null && s.vip));
        }
        return out;
    }

    private Data.Comment commentById(String id) {
        for (Data.Comment c : data.comments) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    private String fileUrl(String base, Data.Book b, Data.Chapter c, Data.User u) {
        return base + "/file/" + b.id + "/" + c.id + ".zip" + (c.price > 0 ? "?u=" + u.id : "");
    }

    private Reply chapterList(Data.Book b, Map<String, String> q, Data.User u, String base) {
        if (b == null) return fail(10001, "No such book");
        int ps = Math.max(1, parseInt(q.get("ps"), 100)), total = b.chapters.size();
        int pages = (total + ps - 1) / ps, pi = Math.min(Math.max(1, parseInt(q.get("pi"), 1)), Math.max(pages, 1));
        List<Data.Chapter> page = b.chapters.subList(Math.min((pi - 1) * ps, total), Math.min(pi * ps, total));
        StringBuilder ids = new StringBuilder();
        for (Data.Chapter c : b.chapters) ids.append(c.id).append(':').append(c.price).append(',');
        String md5 = md5(ids.toString());
        List<Data.Chapter> sent = md5.equals(q.get("recordmd5")) ? List.of() : page;
        String normal = base + "/file/", vip = base + "?actionid=" + CHAPTER_BUY;
        List<Object> notes = new ArrayList<>();
        for (Data.Chapter c : sent) {
            notes.add(m("id", c.id, "name", c.title, "license", c.price > 0 ? "1" : "0", "coin", c.price,
                    "url", fileUrl(base, b, c, u).substring(normal.length()), "isLock", u.owns(b, c) ? 0 : 1));
        }
        Reply r = new Reply(m("caption", b.name, "normalBaseUrl", normal, "vipBaseUrl", vip, "pandanotes", notes, "md5", md5,
                "isfull", b.whole > 0 ? "3" : "0", "fullPrice", b.whole, "fullPrice_original", b.whole,
                "pageinfo", m("pageIndex", pi, "pageNum", pages, "pageSize", ps, "recordNum", total),
                "bookInfoDetail", m("bookName", b.name, "bookImg", coverUrl(base, b), "bookAuthor", b.author, "bookGenre", b.genre)));
        r.body = p -> {
            p.i(1).begin().s("%s coins").s(b.name).s(normal).s(vip).s("").i(sent.size());
            for (Data.Chapter c : sent) {
                p.begin().s(String.valueOf(c.id)).s(c.title).s(c.price > 0 ? "1" : "0").s(fileUrl(base, b, c, u).substring(normal.length()))
                        .s(String.valueOf(c.price)).s(String.valueOf(c.id)).s(String.valueOf(c.price)).s(String.valueOf(c.price)).s("")
                        .i(0).i(c.index).b(u.owns(b, c) ? 0 : 1).i(0).i(0).i(0).end();
            }
            p.i(1).begin().i(pi).i(pages).i(ps).i(total).end();
            p.s("0").s(b.whole > 0 ? "3" : "0").i(0).s("").i(0).s("").i(0).i(b.whole).i(b.whole).i(0).s(md5).b(0).s("").s("").i(0).s("").s("").b(0);
            p.i(1).begin().s(b.name).s(coverUrl(base, b)).s(b.author).s(b.genre).end();
            p.s(b.intro).i(0).end();
        };
        return r;
    }

    private Reply buyChapter(Data.Book b, Map<String, String> q, Data.User u, String base, LocalDate today) {
        Data.Chapter c = b == null ? null : b.chapter(parseInt(q.get("ChapterId"), -1));
        if (c == null) return fail(10001, "No such chapter");
        if (b.whole > 0 && !u.owns(b, c)) return fail(10001, "This book is sold whole: " + b.whole + " coins");
        int need = 0;
        if (!u.owns(b, c)) {
            if (u.money + u.giftMoney < c.price) {
                need = c.price - u.money - u.giftMoney;
            } else {
                pay(u, c.price);
                u.bought.computeIfAbsent(b.id, k -> new java.util.HashSet<>()).add(c.id);
                u.buys.add(new long[]{b.id, c.id, c.price, System.currentTimeMillis()});
            }
        }
        String url = need > 0 ? "" : fileUrl(base, b, c, u);
        int needed = need;
        Reply r = new Reply(m("downloadUrl", url, "money", u.money, "giftMoney", u.giftMoney, "need", needed));
        if (need > 0) {
            r.status = 10011;
            r.desc = "Not enough coins: " + need + " more needed";
        }
        String few = fewLines(c);
        Map<String, Object> panel = payPanel(b, c, u, base);
        if (need > 0) r.obj = m("downloadUrl", url, "money", u.money, "giftMoney", u.giftMoney, "need", needed, "forAmountNotEnough", notEnough(c, few),
                "uiType", 1, "halfScreenItem", panel);
        r.body = p -> {
            p.i(1).begin().s(url).s(url).i(0).s("").i(0).s("").s("").i(u.money).i(u.giftMoney).i(needed).i(0);
            if (needed > 0) { // Response_20002_AmountNotEnough (AmountNotEnough_Parser's order)
                p.i(1).begin().s(few).s("").s("ndaction:rechargecoin()").s(r.desc).s(needed + " more coins needed").end();
            } else {
                p.i(0);
            }
            p.b(0).i(0).i(0).i(needed > 0 ? 0 : 1).s(r.desc).s(r.desc).s("").s("").i(0).i(0).i(0).i(0).i(0).i(1);
            if (needed > 0) { // the half-screen panel (HalfScreenInfo_Parser's order): separator, items {style, button}, no auto row
                p.i(1).begin().s((String) panel.get("separator")).i(1).begin().i(6).i(1).begin().i(1).begin();
                Map<?, ?> btn = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) ((List<?>) panel.get("halfScreenItemList")).get(0)).get("data")).get("halfScreenBtn");
                for (String k : new String[]{"title", "price", "unLockStr", "originalPrice", "discount"}) p.s((String) btn.get(k));
                p.b(0).s("");
                p.s((String) btn.get("link")).s((String) btn.get("href")).end().i(0).end().end().i(0).end();
            } else {
                p.i(0);
            }
            p.i(0).b(0).i(0).s("").s("").i(0).s(String.valueOf(c.price)).end();
        };
        return r;
    }

    /** Every chapter of a book sold whole for its whole price, once (too few coins gives 10011); logged as one buy. */
    private Reply buyWhole(Data.Book b, Data.User u) {
        if (b == null || b.whole == 0) return fail(10001, "This book is not sold whole");
        if (b.chapters.stream().allMatch(c -> u.owns(b, c))) return new Reply(null);
        if (u.money + u.giftMoney < b.whole) return fail(10011, "Not enough coins: " + (b.whole - u.money - u.giftMoney) + " more needed");
        pay(u, b.whole);
        Data.Chapter first = null;
        for (Data.Chapter c : b.chapters) {
            if (u.owns(b, c)) continue;
            if (first == null) first = c;
            u.bought.computeIfAbsent(b.id, k -> new java.util.HashSet<>()).add(c.id);
        }
        u.buys.add(new long[]{b.id, first.id, b.whole, System.currentTimeMillis()});
        Reply r = new Reply(null); // 40121 is read as Void: no object
        r.desc = "Bought the whole book for " + b.whole + " coins";
        return r;
    }

    /** The half-screen pay panel: the price and balance, one unlock button (recharge first when coins are short). */
    private Map<String, Object> payPanel(Data.Book b, Data.Chapter c, Data.User u, String base) {
        if (b.whole > 0) { // a book sold whole: one whole-book button (style 1), which buys through 40121 (recharge first when coins are short)
            boolean enough = u.money + u.giftMoney >= b.whole;
            Map<String, Object> button = m("title", enough ? "Buy the whole book" : "Recharge to buy the whole book", "price", b.whole + " coins",
                    "remark", "All " + b.chapters.size() + " chapters", "originalPrice", "", "discount", "", "isDiscount", false,
                    "link", enough ? "" : "ndaction:rechargecoin()", "href", "");
            return m("separator", "This book is sold whole: " + b.whole + " coins unlock all its chapters. Balance: " + u.money + " coins, " + u.giftMoney + " gift coins",
                    "halfScreenItemList", List.of(m("style", 1, "data", m("halfScreenBtn", button))));
        }
        boolean enough = u.owns(b, c) || u.money + u.giftMoney >= c.price;
        Map<String, Object> button = m("title", enough ? "Unlock this chapter" : "Recharge to unlock", "price", c.price + " coins", "unLockStr", c.title,
                "originalPrice", "", "discount", "", "link", enough ? "" : "ndaction:rechargecoin()", "href", base + "?actionid=20004&typevalue=1");
        List<Object> items = new ArrayList<>(List.of(m("style", 6, "data", m("halfScreenBtn", button))));
        Map<String, Object> ad = watchAd(b, c);
        if (ad != null) items.add(m("style", 4, "data", m("admobAd", ad))); // style 4: the watch-ad row
        return m("separator", c.price + " coins unlock \"" + c.title + "\". Balance: " + u.money + " coins, " + u.giftMoney + " gift coins",
                "halfScreenItemList", items);
    }

    /**
     * The pay panel's watch-ad row (AdmobAdDto20018, ads.chapterWatch title:watches a day): the reader
     * position's (showPlace 3) reward video of ads.positions. No watch has been rewarded (the ad
     * stand-ins don't fill and the reward report 1033 is not served), so the count stays 0.
     */
    private Map<String, Object> watchAd(Data.Book b, Data.Chapter c) {
        String[] w = data.config.getProperty("ads.chapterWatch", "").split(":");
        for (String[] p : rows("ads.positions")) {
            if (w.length < 2 || !p[0].equals("3")) continue;
            for (String a : p[3].split(";")) {
                String[] x = a.split("\\|");
                if (!x[1].equals("3")) continue; // adType 3: a reward video
                int max = parseInt(w[1], 1);
                return m("showType", 1, "adShowType", 1, "adType", 3, "unitID", x[2], "titleFirstLine", w[0], "currentWatchNum", 0, "maxWatchNum", max,
                        "watchable", max > 0, "ndactionLink", "ndaction:requestadvertise(advertise=" + a + "&adpositionid=" + p[1] + "&bookId=" + b.id + "&chapterId=" + c.id + ")");
            }
        }
        return null;
    }

    /** The first lines of a chapter that a reader sees before buying it. */
    private static String fewLines(Data.Chapter c) {
        String[] lines = c.text.split("\n");
        return String.join("\n", java.util.Arrays.asList(lines).subList(0, Math.min(2, lines.length)));
    }

    private static Map<String, Object> notEnough(Data.Chapter c, String few) {
        return m("fewLines", few, "separator", "", "chargeUrl", "ndaction:rechargecoin()", "chargeTip", "Not enough coins", "chargeDesc", c.price + " coins unlock this chapter");
    }

    /** Action_20018_Response: the balance, a few lines and one unlock button (recharge first when coins are short). */
    private Reply chapterPayInfo(Data.Book b, Map<String, String> q, Data.User u, String base) {
        Data.Chapter c = b == null ? null : b.chapter(parseInt(q.get("ChapterId"), -1));
        if (c == null) return fail(10001, "No such chapter");
        int price = b.whole > 0 ? b.whole : c.price;
        boolean enough = u.owns(b, c) || u.money + u.giftMoney >= price;
        return new Reply(m("money", u.money, "giftMoney", u.giftMoney, "isMoneyEnough", enough, "uiType", 1, "status", 0, "userGroup", 0,
                "message", "Balance: " + u.money + " coins, " + u.giftMoney + " gift coins", "originalCoins", String.valueOf(price),
                "wholeBookBuyInfo", b.whole > 0 ? m("price", b.whole + " coins", "originalPrice", "", "description", "All " + b.chapters.size() + " chapters") : null,
                "forAmountNotEnough", notEnough(c, fewLines(c)), "halfScreenItem", payPanel(b, c, u, base), "admobAdNew", watchAd(b, c)));
    }

    private Reply batchOptions(Data.Book b, Map<String, String> q, Data.User u, String base) {
        if (b == null) return fail(10001, "No such book");
        List<Data.Chapter> open = unbought(b, b.whole > 0 ? Map.of() : q, u, Integer.MAX_VALUE);
        List<Object> options = new ArrayList<>();
        // a book sold whole offers one batch: the whole book for its price (its chapters' prices struck out)
        for (int n : b.whole > 0 ? List.of(open.size()) : new java.util.TreeSet<>(List.of(1, 5, open.size()))) {
            if (n == 0 || n > open.size()) continue;
            int sum = 0;
            for (Data.Chapter c : open.subList(0, n)) sum += c.price;
            int coins = b.whole > 0 ? b.whole : sum;
            String label = b.whole > 0 ? "The whole book" : n == 1 ? "Next chapter" : n == open.size() ? "All " + n + " remaining chapters" : "Next " + n + " chapters";
            boolean enough = u.money + u.giftMoney >= coins; // 2: buy now, 3: recharge (chargeUrl) first
            options.add(m("name", label, "coin", coins, "origin_Coin", sum, "discount", "", "isDefault", options.isEmpty(), "isHot", false,
                    "btnTextFirstLine", coins + " coins", "btnTextFirstLineIsPrice", true, "btnTextSecondText", label, "batchBuyStatus", enough ? 2 : 3,
                    "value", String.valueOf(n), "chargeUrl", enough ? "" : "ndaction:rechargecoin()"));
        }
        // status: 1 auto-buy is on for the book, 0 off (Response_10112; 2 would hide the toggle)
        return new Reply(m("status", u.autoBuy.contains(b.id) ? 1 : 0, "userCoins", u.money, "giftMoney", u.giftMoney, "trackPosition", "",
                "freeMessage", open.isEmpty() ? "All chapters are unlocked" : "", "batchBuyTypeList", options));
    }

    /**
     * 10111: the next 1, 5 and 10 chapters not yet bought, each fewer than all of them (the app adds
     * "all remaining" itself, its href's typevalue -1), at least one; each href is the buy check
     * (20004) of that many chapters. Nothing left to buy is 10001 (the app reads no empty list).
     */
    private Reply downloadOffers(Data.Book b, Data.User u, String base) {
        if (b == null) return fail(10001, "No such book");
        List<Data.Chapter> open = unbought(b, Map.of(), u, Integer.MAX_VALUE);
        if (open.isEmpty()) return fail(10001, "All chapters are unlocked");
        List<Map<String, Object>> offers = new ArrayList<>();
        // a book sold whole offers the whole book for its price (as 10112)
        for (int n : b.whole > 0 ? new int[]{open.size()} : new int[]{1, 5, 10}) {
            if (n > 1 && n >= open.size() && b.whole == 0) break;
            int coins = 0;
            for (Data.Chapter c : open.subList(0, n)) coins += c.price;
            if (b.whole > 0) coins = b.whole;
            String name = b.whole > 0 ? "The whole book" : n == 1 ? "Next chapter" : "Next " + n + " chapters";
            offers.add(m("autoID", String.valueOf(n), "name", name, "value", String.valueOf(n),
                    "discount", "", "href", base + "?actionid=20004&BookId=" + b.id + "&typevalue=" + n, "coin", coins));
        }
        Reply r = new Reply(m("pandaMulityWMLInfoList", offers));
        r.body = p -> {
            p.i(1).begin().i(offers.size());
            for (Map<String, Object> o : offers) {
                p.begin();
                for (String k : new String[]{"autoID", "name", "value", "discount", "href"}) p.s((String) o.get(k));
                p.i((Integer) o.get("coin")).end();
            }
            p.end();
        };
        return r;
    }

    private List<Data.Chapter> unbought(Data.Book b, Map<String, String> q, Data.User u, int max) {
        long from = parseInt(q.get("ChapterId"), 0);
        List<Data.Chapter> out = new ArrayList<>();
        for (Data.Chapter c : b.chapters) {
            if (c.id >= from && !u.owns(b, c) && out.size() < max) out.add(c);
        }
        return out;
    }

    /** MultiBuyCheckResponse: what typevalue chapters from ChapterId cost, and the href that buys them. */
    private Reply checkBatch(Data.Book b, Map<String, String> q, Data.User u, String base) {
        if (b == null) return fail(10001, "No such book");
        List<Data.Chapter> open = unbought(b, b.whole > 0 ? Map.of() : q, u, b.whole > 0 ? Integer.MAX_VALUE : Math.max(1, parseInt(q.get("typevalue"), 1)));
        if (open.isEmpty()) return fail(10001, "All chapters are unlocked");
        int coins = 0;
        for (Data.Chapter c : open) coins += c.price;
        if (b.whole > 0) coins = b.whole; // a book sold whole: all its chapters for its price (as 20011)
        if (u.money + u.giftMoney < coins) {
            Reply r = fail(10011, "Not enough coins: " + (coins - u.money - u.giftMoney) + " more needed");
            r.obj = m("money", u.money, "giftMoney", u.giftMoney, "need", coins - u.money - u.giftMoney);
            return r;
        }
        return new Reply(m("item", m("message", "Unlock " + open.size() + " chapter(s) for " + coins + " coins?",
                "href", base + "?actionid=20004&confirm=1&BookId=" + b.id + "&ChapterId=" + open.get(0).id + "&typevalue=" + open.size())));
    }

    /** MultiBuyResponse: pays for the chapters and lists each one's name and file. */
    private Reply buyBatch(Data.Book b, Map<String, String> q, Data.User u, String base) {
        if (b == null) return fail(10001, "No such book");
        List<Data.Chapter> open = unbought(b, b.whole > 0 ? Map.of() : q, u, b.whole > 0 ? Integer.MAX_VALUE : Math.max(1, parseInt(q.get("typevalue"), 1)));
        int coins = 0;
        for (Data.Chapter c : open) coins += c.price;
        if (b.whole > 0) coins = b.whole; // a book sold whole: all its chapters for its price (as 20011)
        if (u.money + u.giftMoney < coins) {
            Reply r = fail(10011, "Not enough coins");
            r.obj = m("money", u.money, "giftMoney", u.giftMoney, "need", coins - u.money - u.giftMoney);
            return r;
        }
        pay(u, coins);
        List<Object> items = new ArrayList<>();
        for (Data.Chapter c : open) {
            u.bought.computeIfAbsent(b.id, k -> new java.util.HashSet<>()).add(c.id);
            if (b.whole == 0 || c == open.get(0)) u.buys.add(new long[]{b.id, c.id, b.whole > 0 ? b.whole : c.price, System.currentTimeMillis()});
            items.add(m("name", c.title, "downloadUrl", fileUrl(base, b, c, u)));
        }
        return new Reply(m("items", items, "money", u.money, "giftMoney", u.giftMoney, "coin", coins));
    }

    /** Spends gift coins first, then coins. */
    private static void pay(Data.User u, int price) {
        int gift = Math.min(u.giftMoney, price);
        u.giftMoney -= gift;
        u.money -= price - gift;
    }

    private int sign(Data.User u, LocalDate day) {
        u.signDays.add(day);
        int reward = data.signRewards[(day.getDayOfWeek().getValue() - 1) % data.signRewards.length];
        u.giftMoney += reward;
        addPoints(u, "Sign-in " + day, reward);
        return reward;
    }

    /** Points: earned by sign-ins and tasks (as many as the gift coins they pay), spent on goods; each change is logged. */
    private static void addPoints(Data.User u, String title, int points) {
        u.points += points;
        u.pointLog.add(new Object[]{System.currentTimeMillis(), title, points});
    }

    private Map<String, Object> header(Data.User u) {
        return m("coin", u.money, "gift", u.giftMoney, "point", u.points, "coinNdAction", "ndaction:rechargecoin()", "giftNdAction", "", "pointNdAction", "",
                "content", data.config.getProperty("welfareRules", ""));
    }

    private Map<String, Object> signInfo(Data.User u, LocalDate today) {
        List<Object> dates = new ArrayList<>();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        boolean missed = false;
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            boolean signed = u.signDays.contains(d);
            missed |= d.isBefore(today) && !signed;
            int reward = data.signRewards[i % data.signRewards.length];
            dates.add(m("date", d.toString(), "days", String.valueOf(i + 1), "IsToday", d.equals(today),
                    "stat", signed ? 1 : d.isBefore(today) ? 2 : 0, // 2: a missed day that can be made up
                    "IsSpecialReward", i == 6, "rewardList", List.of(m("title", "Gift coins", "numStr", "+" + reward, "img", "", "rType", "NORMAL"))));
        }
        boolean signedToday = u.signDays.contains(today);
        return m("signId", 1, "taskId", 0, "taskType", 0, "hasSignToday", signedToday, "hasReSign", missed,
                "title", "Signed " + Data.streak(u, signedToday ? today : today.minusDays(1)) + " days in a row", "subTitle", "",
                "dateInfos", dates, "signGetReward", makeUp(u, today), "btnInfo", !signedToday ? m("btnType", 1, "btnTitle", "Sign in today")
                        : missed ? m("btnType", 2, "btnTitle", "Make up a missed day") : m("btnType", 0, "btnTitle", "Signed in today"),
                "fullSignReward", m("currValue", (int) dates.stream().filter(d -> ((Map<?, ?>) d).get("stat").equals(1)).count(), "needValue", 7,
                        "hasFinish", Data.streak(u, monday.plusDays(6)) >= 7, "hasGet", u.claimed.contains("week:" + monday),
                        "rewardList", List.of(m("title", "+" + data.config.getProperty("fullSignReward", "0"), "img", ""))));
    }

    /** The reminder's text: today's reward and the days signed this week, or today's sign-in and the days in a row. */
    private Reply signPush(Data.User u, LocalDate today) {
        boolean signed = u.signDays.contains(today);
        int reward = data.signRewards[(today.getDayOfWeek().getValue() - 1) % data.signRewards.length];
        long week = u.signDays.stream().filter(d -> !d.isBefore(today.with(DayOfWeek.MONDAY))).count();
        int streak = Data.streak(u, signed ? today : today.minusDays(1));
        String title = signed ? "Signed in today" : "Sign in today for +" + reward + " gift coins";
        String sub = week + " of 7 days signed this week" + (streak > 0 ? ", " + streak + " in a row" : "");
        // template 2: the standard notification; the link opens the welfare centre's sign-in
        return new Reply(m("pushTime", data.config.getProperty("signPushTime", "12:00"), "signPushIsOpen", u.signPush,
                "signPushInfo", m("id", 1, "template", 2, "title", title, "subTitle", sub, "titleColor", "", "subTitleColor", "",
                        "rightImg", "", "backgroundImg", "", "link", "ndaction:towelfarecenter()")));
    }

    /** The last missed day of this week before today, or null. */
    private static LocalDate missedDay(Data.User u, LocalDate today) {
        for (LocalDate d = today.minusDays(1); !d.isBefore(today.with(DayOfWeek.MONDAY)); d = d.minusDays(1)) {
            if (!u.signDays.contains(d)) return d;
        }
        return null;
    }

    /** The make-up offer (WelfareSignGetRewardDataVo) for the last missed day; its OK sends 5302 checkType 1. */
    private Map<String, Object> makeUp(Data.User u, LocalDate today) {
        LocalDate d = missedDay(u, today);
        if (d == null) return null;
        int reward = data.signRewards[(d.getDayOfWeek().getValue() - 1) % data.signRewards.length];
        return m("title", "Make up " + d.getDayOfWeek().toString().charAt(0) + d.getDayOfWeek().toString().substring(1).toLowerCase() + " " + d,
                "subTitle", "You missed day " + d.getDayOfWeek().getValue() + " of this week", "remark", "A missed day can be made up once",
                "btnTitle", "Make up", "btnEnable", true, "btnTitleIsPrice", false, "hasGet", false, "stauts", 0, "btnLink", "",
                "rewardList", List.of(m("title", "+" + reward + " gift coins", "img", "")));
    }

    private boolean taskDone(Data.User u, String[] t, LocalDate today) {
        switch (t[3]) {
            case "sign":
                return u.signDays.contains(today);
            case "read":
                for (long[] h : u.history.values()) {
                    if (h[1] >= today.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()) return true;
                }
                return false;
            default: // "shelf:N"
                return t[3].startsWith("shelf:") && u.shelf.size() >= Integer.parseInt(t[3].substring(6));
        }
    }

    private List<Object> tasks(Data.User u, LocalDate today) {
        List<Object> out = new ArrayList<>();
        for (String[] t : data.tasks) {
            int status = u.claimed.contains(today + ":" + t[0]) ? 2 : taskDone(u, t, today) ? 1 : 0;
            out.add(m("taskId", Integer.parseInt(t[0]), "taskType", 1, "taskStyleType", 0, "title", t[1], "taskStatus", status,
                    "rewardText", "+" + t[2] + " gift coins", "btnText", status == 2 ? "Claimed" : status == 1 ? "Claim" : "To do", "btnNdaction", t[4]));
        }
        return out;
    }

    static String coverUrl(String base, Data.Book b) {
        return base + "/cover/" + b.id + ".png";
    }

    /** The cover "<bookId>.png": a PNG of one colour, made from the book's id. */
    private byte[] cover(String rest) throws IOException {
        Data.Book b = data.book(rest.replace(".png", ""));
        if (b == null) return null;
        return png(70, 94, java.awt.Color.HSBtoRGB((b.id * 0.27f) % 1f, 0.5f, 0.8f));
    }

    /** The icon "<n>.png" (n a number) in a hue of its own, pale; "<n>-on.png", its selected state, deep. */
    private static byte[] icon(String rest) throws IOException {
        boolean on = rest.endsWith("-on.png");
        return png(48, 48, java.awt.Color.HSBtoRGB((parseInt(rest.replaceAll("\\D", ""), 0) * 0.23f) % 1f, on ? 0.9f : 0.45f, on ? 0.6f : 0.95f));
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /** The chapter file "<bookId>/<chapterId>.zip": a ZIP holding the chapter as one UTF-8 text. */
    private byte[] chapterZip(String rest, Map<String, String> q, String clientInfo) throws IOException {
        Matcher mt = Pattern.compile("(\\d+)/(\\d+)\\.zip").matcher(rest);
        if (!mt.matches()) return null;
        Data.Book b = data.book(mt.group(1));
        Data.Chapter c = b == null ? null : b.chapter(Long.parseLong(mt.group(2)));
        if (c == null) return null;
        Data.User u = null;
        if (q.containsKey("u")) {
            u = data.user(null, q.get("u"));
        } else if (clientInfo != null) {
            Matcher s = Pattern.compile("\"sid\"\\s*:\\s*\"([^\"]*)\"").matcher(clientInfo);
            Matcher id = Pattern.compile("\"userid\"\\s*:\\s*\"?(\\d+)").matcher(clientInfo);
            u = data.user(s.find() ? s.group(1) : null, id.find() ? id.group(1) : null);
        }
        if (c.price > 0 && (u == null || !u.owns(b, c))) return null;
        if (u != null) {
            u.history.remove(b.id);
            u.history.put(b.id, new long[]{c.id, System.currentTimeMillis()});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(c.index + ".txt"));
            zip.write(c.text.getBytes(StandardCharsets.UTF_8)); // the reader lays out the heading from the chapter's name
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's rewards (40017, the gift coins page): sign-in days and claimed daily tasks, newest first. */
    private List<Map<String, Object>> rewards(Data.User u) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String k : new java.util.TreeSet<>(u.claimed)) { // "date:taskId"
            String[] kv = k.split(":");
            for (String[] t : data.tasks) {
                if (kv.length == 2 && t[0].equals(kv[1])) all.add(m("resName", t[1], "rewardNum", "+" + t[2], "addTime", kv[0], "actionUrl", ""));
            }
        }
        for (LocalDate d : u.signDays) {
            all.add(m("resName", "Sign-in", "rewardNum", "+" + data.signRewards[(d.getDayOfWeek().getValue() - 1) % data.signRewards.length],
                    "addTime", d.toString(), "actionUrl", ""));
        }
        all.sort((a, b) -> String.valueOf(b.get("addTime")).compareTo(String.valueOf(a.get("addTime"))));
        return all;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object x : (Collection<?>) o) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(x));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(o).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
