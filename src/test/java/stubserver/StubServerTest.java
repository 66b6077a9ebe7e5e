package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.pay.Response_20006;
import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.beandata.readend.Response_400265;
import com.tormelin.reader.net.response.GetBuyListResponse;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.classify.ClassifyModuleWrapper;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.beandata.user.Action_1201;
import com.tormelin.welfare.data.Response_5300;
import com.tormelin.welfare.data.Response_5305;
import com.tormelin.net.JsonBaseDataResolver;
import com.tormelin.netutil.PacketReader;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer(0, Paths.get("stubs/server/data"));
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private byte[] get(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api?" + query).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A number field of the JSON reply. */
    private int json(String query, String field) throws Exception {
        String json = new String(get(query + "&showjson=1"), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"" + field + "\":(-?\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    private int balance(String sid) throws Exception {
        return json("actionid=1001&sid=" + sid, "money") + json("actionid=1001&sid=" + sid, "giftMoney");
    }

    @Test
    public void aChatAnswerTakesOneVote() throws Exception {
        assertEquals(10000, json("actionid=41000&Message=How+do+coins+work&sid=s1002", "StatusCode"));
        assertEquals(10000, json("actionid=41007&replyId=1&IsUp=1&sid=s1002", "StatusCode"));
        assertEquals(10001, json("actionid=41007&replyId=1&IsUp=0&sid=s1002", "StatusCode"));
        assertEquals(10001, json("actionid=41007&replyId=2&IsUp=1&sid=s1002", "StatusCode")); // no such answer
    }

    @Test
    public void purchaseLowersBalanceAndSecondSignInPaysNothing() throws Exception {
        // Ann (500 coins, 20 gift coins) buys a 30-coin chapter once; buying it again is free.
        assertEquals(520, balance("s1002"));
        assertEquals(10000, json("actionid=20002&BookId=101&ChapterId=101003&sid=s1002", "StatusCode"));
        assertEquals(490, balance("s1002"));
        assertEquals(10000, json("actionid=20002&BookId=101&ChapterId=101003&sid=s1002", "StatusCode"));
        assertEquals(490, balance("s1002"));
        // Bo (5 coins) can't pay 20: 10011 and nothing is taken.
        assertEquals(10011, json("actionid=20002&BookId=103&ChapterId=103002&sid=s1003", "StatusCode"));
        assertEquals(5, balance("s1003"));

        assertEquals(10000, json("actionid=6001&sid=s1003", "StatusCode"));
        int signed = balance("s1003");
        assertTrue(signed > 5);
        assertEquals(10001, json("actionid=6001&sid=s1003", "StatusCode"));
        json("actionid=5302&checkType=0&sid=s1003", "StatusCode");
        assertEquals(signed, balance("s1003"));
    }

    @Test
    public void bookSoldWholeIsBoughtOnlyWholeAndOnce() throws Exception {
        // Book 104 is sold whole (35 coins): no chapter alone, nothing taken from Bo's 5 coins.
        assertEquals(10001, json("actionid=20002&BookId=104&ChapterId=104002&sid=s1002", "StatusCode"));
        assertEquals(10011, json("actionid=20011&BookId=104&sid=s1003", "StatusCode"));
        assertEquals(5, balance("s1003"));
        // Ann pays it once and owns every paid chapter; the reader's whole-book buy (40121) then takes nothing.
        assertEquals(10000, json("actionid=20011&BookId=104&sid=s1002", "StatusCode"));
        assertEquals(485, balance("s1002"));
        assertEquals(10000, json("actionid=40121&bookid=104&sid=s1002", "StatusCode"));
        assertEquals(485, balance("s1002"));
        assertTrue(new String(get("actionid=20005&BookId=104&sid=s1002&showjson=1"), StandardCharsets.UTF_8).contains("[104002,104003]"));
    }

    @Test
    public void pointsAreEarnedBySigningAndTasksAndSpentInTheShop() throws Exception {
        // Bo has no points: the 10-point badge is refused with 10014.
        assertEquals(10014, json("actionid=3508&ShopItemId=1&sid=s1003", "StatusCode"));
        assertEquals(10000, json("actionid=6001&sid=s1003", "StatusCode"));
        int signed = json("actionid=5305&sid=s1003", "point");
        assertEquals(10000, json("actionid=5307&taskId=1&sid=s1003", "StatusCode"));
        assertEquals(signed + 5, json("actionid=5305&sid=s1003", "point"));
        assertEquals(10000, json("actionid=3508&ShopItemId=1&sid=s1003", "StatusCode"));
        assertEquals(signed - 5, json("actionid=5305&sid=s1003", "point"));
        assertEquals(10014, json("actionid=3508&ShopItemId=3&sid=s1003", "StatusCode")); // the 120-point lamp
        // The address is kept only whole.
        assertEquals(10001, json("actionid=3513&SendName=Bo&SendAddress=2%20Elm&sid=s1003", "StatusCode"));
        assertEquals(10000, json("actionid=3513&SendName=Bo&SendPhone=555&SendAddress=2%20Elm&sid=s1003", "StatusCode"));
        assertTrue(new String(get("actionid=3516&showjson=1&sid=s1003"), StandardCharsets.UTF_8).contains("\"sendAddress\":\"2 Elm\""));
        // No full week yet; a make-up signs one missed day of this week (none on a Monday).
        assertEquals(10001, json("actionid=5302&checkType=2&sid=s1003", "StatusCode"));
        boolean monday = java.time.LocalDate.now().getDayOfWeek() == java.time.DayOfWeek.MONDAY;
        assertEquals(monday ? 10001 : 10000, json("actionid=5302&checkType=1&sid=s1003", "StatusCode"));
    }

    @Test
    public void binaryRepliesReadBackWithPacketReader() throws Exception {
        // Page 2 of book 101 at 3 chapters a page holds its 4th chapter only.
        PacketReader pr = new PacketReader(get("actionid=1007&BookId=101&pi=2&ps=3&sid=s1003"));
        assertTrue(pr.a());
        assertEquals(1, pr.p());
        pr.u();
        pr.s();
        assertEquals("The Lighthouse Keeper's Daughter", pr.s());
        assertTrue(pr.s().endsWith("/api/file/"));
        pr.s();
        pr.s();
        assertEquals(1, pr.p());
        pr.u();
        assertEquals("101004", pr.s());
        assertEquals("Chapter 4 The Map", pr.s());
        assertEquals("1", pr.s());
        pr.v();
        assertEquals(1, pr.p());
        pr.u();
        assertEquals(2, pr.p());
        assertEquals(2, pr.p());
        assertEquals(3, pr.p());
        assertEquals(4, pr.p());
        pr.v();
        assertEquals("0", pr.s());

        // A refused purchase still carries its body: the coins the user has and what is missing.
        PacketReader buy = new PacketReader(get("actionid=20002&BookId=101&ChapterId=101004&sid=s1003"));
        assertEquals(10011, buy.f());
        assertEquals(1, buy.p());
        buy.u();
        assertEquals("", buy.s());
        buy.s();
        buy.p();
        buy.s();
        buy.p();
        buy.s();
        buy.s();
        assertEquals(5, buy.p());
        assertEquals(0, buy.p());
        assertEquals(25, buy.p());
    }

    /** A JSON reply read into the app's bean by the app's own resolver. */
    private <T> T bean(String query, Class<T> type) throws Exception {
        BaseData<T> data = new JsonBaseDataResolver().decode(type, get(query + "&showjson=1"));
        assertEquals(10000, data.StatusCode);
        return data.get();
    }

    @Test
    public void storeTabsReadIntoTheAppsBeans() throws Exception {
        Response140 store = bean("actionid=140", Response140.class);
        assertEquals(1, store.channels.get(0).channelType);
        assertEquals(2, store.channels.get(4).channelType);
        assertEquals(3, store.channels.get(5).channelType);
        // A page holds two lists; the next page starts after them and counts the books shown.
        Response141 page = bean("actionid=141&channelId=2&channel=Romance", Response141.class);
        assertEquals("A6", page.bookList.get(0).header.style);
        assertEquals(101, page.bookList.get(0).books.get(0).bookId);
        assertEquals(2, page.skip);
        assertEquals(2, page.skipBooks);
        assertEquals("A7", bean("actionid=141&skip=2&skipBooks=2", Response141.class).bookList.get(0).header.style);
        // The end page's books to read next (147 with 145's extData) are the others, not the one just read.
        Response141 end = bean("actionid=147&channel=Romance&BookId=101", Response141.class);
        assertEquals(3, end.bookList.get(0).books.size());
        assertTrue(end.bookList.get(0).books.stream().noneMatch(b -> b.bookId == 101));
        // Ann reads book 103: it heads the "most read" rank.
        new URL("http://127.0.0.1:" + server.port() + "/api/file/103/103001.zip?u=1002").openStream().close();
        RankModuleWrapper ranks = bean("actionid=143", RankModuleWrapper.class);
        assertEquals(103, ranks.module.get(0).itemList.get(0).BookId);
        assertEquals("1 readers", ranks.module.get(0).itemList.get(0).readNumText);
        assertTrue(bean("actionid=144&id=1&type=3&pageIndex=2", RankModuleWrapper.class).module.get(0).itemList.isEmpty());
        assertEquals("Romance", bean("actionid=146", ClassifyModuleWrapper.class).module.get(0).itemList.get(0).name);
    }

    @Test
    public void exitOfferOnlyWhenTheCoinsOpenNoChapterAndTheRemainOfferIsOfTheUnpaidItem() throws Exception {
        // Bo (5 coins) leaving book 103 (20 a chapter): the first item that opens one, 100 coins; Ann (520) and a free book: none.
        Response_400265 few = bean("actionid=400265&bookId=103&sid=s1003", Response_400265.class);
        assertTrue(few.isShow && few.tagChargeInfo.chargeItem.sumCoin == 100);
        assertTrue(!bean("actionid=400265&bookId=103&sid=s1002", Response_400265.class).isShow);
        assertTrue(!bean("actionid=400265&bookId=102&sid=s1003", Response_400265.class).isShow);
        // The guest (40 coins) left the $5 item on book 101: 540 coins open both paid chapters; no item costs $7.
        Response_3709 remain = bean("actionid=3709&money=5&bookId=101", Response_3709.class);
        assertEquals(540, remain.rightTicketReturn.baseNum);
        assertEquals("Enough for 2 more chapters of The Lighthouse Keeper's Daughter", remain.remark);
        assertEquals(10001, json("actionid=3709&money=7", "StatusCode"));
    }

    @Test
    public void shelfWelfareAndMyTabsReadIntoTheAppsBeans() throws Exception {
        // Ann adds book 103 (a reply the app reads as Void) and finds three books on her shelf.
        assertEquals(0, bean("actionid=9072&BookId=103&sid=s1002", Void.class) == null ? 0 : 1);
        BookshelfModule shelf = bean("actionid=9070&sid=s1002", BookshelfModule.class);
        assertEquals(3, shelf.BookSelves.size() + shelf.Tops.size());
        assertEquals("Clockwork Garden", shelf.BookSelves.get(1).Name);
        assertEquals(20, bean("actionid=5300&sid=s1002", Response_5300.class).getData().header.gift);
        assertTrue(!bean("actionid=6002&sid=s1002", Response_6002.class).hasSigned);
        json("actionid=6001&sid=s1002", "StatusCode");
        assertTrue(bean("actionid=6002&sid=s1002", Response_6002.class).hasSigned);
        int gift = bean("actionid=5305&sid=s1002", Response_5305.class).getHeader().gift;
        assertTrue(gift > 20);
        assertEquals(gift, bean("actionid=1201&sid=s1002", Action_1201.class).assetItems.get(1).num);
    }

    @Test
    public void payRulesCouponsOrdersAndRecords() throws Exception {
        // A coupon is usable for an item that costs at least its minimum and has not expired.
        Action_500371 forOne = bean("actionid=500371&payCfgId=1&sid=s1001", Action_500371.class);
        assertEquals(0, forOne.effectiveCoupons.size());
        Action_500371 forTen = bean("actionid=500371&payCfgId=3&sid=s1001", Action_500371.class);
        assertEquals(2, forTen.effectiveCoupons.size());
        assertEquals("Expired 2 days ago", forTen.ineffectiveCoupons.get(0).endTimeText);
        // An order names a known item (Content: Base64 JSON, + / = sent as ~ @ $); none pays anything.
        String known = java.util.Base64.getEncoder().encodeToString("{\"ItemId\":\"coins_500\"}".getBytes(StandardCharsets.UTF_8));
        String unknown = java.util.Base64.getEncoder().encodeToString("{\"ItemId\":\"coins_7\"}".getBytes(StandardCharsets.UTF_8));
        int before = balance("s1001");
        assertEquals(1, json("ActionID=120006&sid=s1001&Content=" + known.replace('=', '$'), "StatusCode"));
        assertEquals(0, json("ActionID=120006&sid=s1001&Content=" + unknown.replace('=', '$'), "StatusCode"));
        assertEquals(before, balance("s1001"));
        // Bought chapters come newest first as a binary page; auto-buy turns off through 7001.
        get("actionid=20002&BookId=103&ChapterId=103002&sid=s1002");
        get("actionid=20002&BookId=101&ChapterId=101003&sid=s1002");
        GetBuyListResponse buys = new GetBuyListResponse();
        buys.parseData(get("actionid=1004&pi=1&ps=1&sid=s1002"));
        assertEquals(2, buys.pageinfo.recordNum);
        assertEquals("The Lighthouse Keeper's Daughter", buys.items.get(0).bookName);
        assertEquals(30, buys.items.get(0).orderPrice);
        get("actionid=7001&ID=102&ActType=19&StateType=0&sid=s1001");
        assertEquals(103, bean("actionid=20006&sid=s1001", Response_20006.class).items.get(0).BookId);
        assertEquals(1, bean("actionid=20006&sid=s1001", Response_20006.class).items.size());
    }

    @Test
    public void downloadOffersAndSignReminderFollowTheUsersState() throws Exception {
        // 10111 as the reader parses it: Ann's next chapter of 101 not yet bought; none once she owns them all, none in a free book.
        com.tormelin.content.response.Response_10111 offers = new com.tormelin.content.response.Response_10111();
        offers.parseData(get("actionid=10111&BookId=101&sid=s1002"));
        assertEquals("Next chapter 30", offers.pandaMulityWMLInfoList.get(0).name + " " + offers.pandaMulityWMLInfoList.get(0).coin);
        get("actionid=20002&BookId=101&ChapterId=101003&sid=s1002");
        get("actionid=20002&BookId=101&ChapterId=101004&sid=s1002");
        assertEquals(10001, json("actionid=10111&BookId=101&sid=s1002", "StatusCode"));
        assertEquals(10001, json("actionid=10111&BookId=102&sid=s1002", "StatusCode"));
        // 1304: signed today, its text says so; switched off (1303), the reminder is off.
        get("actionid=6001&sid=s1003");
        String push = new String(get("actionid=1304&sid=s1003&showjson=1"), StandardCharsets.UTF_8);
        assertTrue(push, push.contains("\"title\":\"Signed in today\"") && push.contains("1 of 7 days signed this week, 1 in a row"));
        get("actionid=1303&signPushStatus=0&sid=s1003");
        assertTrue(new String(get("actionid=1304&sid=s1003&showjson=1"), StandardCharsets.UTF_8).contains("\"signPushIsOpen\":false"));
    }
}
