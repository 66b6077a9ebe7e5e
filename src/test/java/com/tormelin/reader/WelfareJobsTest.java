/*
 * Runs the welfare features of the reader app end to end against one local test server that is
 * started once for the whole class, so the guest's sign-ins, claimed rewards and points carry from
 * each test into the next. The single-letter prefixes fix the order under NAME_ASCENDING, and
 * later tests depend on earlier ones: b_ expects the sign-in task done by a_, d_ expects points
 * earned earlier, and i_ expects the login from h_. Each test drives real screens through view ids
 * and visible texts. It then checks the server's own JSON answers through api(), with gift() and
 * points() reading single numbers out of them.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.welfare.ui.view.CommonIndicatorAdapter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The welfare jobs from the start, in order on one server run (the guest's sign-in
 * days, rewards and points carry from one to the next): the shelf's weekly popup signs today, the
 * welfare tab's cells and tasks, a make-up, the rules, the reminder switch, the points screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.welfarejobs")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelfareJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    /**
     * Opens the shelf's weekly sign popup and signs today through its cell. It then checks both
     * the cell and the server, and that the server refuses a direct second sign-in.
     */
    @Test
    public void a_weekPopupOnTheShelfSignsTodayOnce() throws Exception {
        Activity main = AppStartTour.start(null);
        click(main.getWindow().getDecorView(), "shelf_sign");
        // The id is looked up by name at runtime so the test does not depend on the app's
        // generated R class; the lambda below captures this int.
        int list = main.getResources().getIdentifier("week_item_list", "id", main.getPackageName());
        // The condition also requires the list inside the popup, because a different popup may be
        // the latest one before the weekly popup appears.
        AppStartTour.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list) != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the weekly sign popup opens", popup);
        RecyclerView days = (RecyclerView) find(popup.getContentView(), "week_item_list");
        // One cell per day of the week.
        assertEquals(7, days.getAdapter().getItemCount());
        today(days).performClick();
        // Each cell carries its SignItem as its view tag, so the sign-in shows up as that item's
        // hasSigned turning true. today() is re-run on each check because cells can be rebound.
        AppStartTour.until(() -> ((Response_6002.SignItem) today(days).getTag()).hasSigned);
        assertTrue("today's cell is marked signed", ((Response_6002.SignItem) today(days).getTag()).hasSigned);
        // Action 5300 is the server's weekly sign state; the UI result alone would not prove the
        // server recorded the sign-in.
        assertTrue(api(5300).contains("\"hasSignToday\":true"));
        // Calls the sign action 6001 directly, bypassing the UI; the expected StatusCode is the
        // one the message names as a refusal.
        assertTrue("a second sign-in the same day is refused", api(6001).contains("\"StatusCode\":10001"));
    }

    /**
     * The welfare tab's jobs on one screen (the tab shows once a process): the sign cells, a task's
     * reward, a make-up of a missed day, the rules.
     */
    @Test
    public void b_theWelfareTabsCellsTasksMakeUpAndRules() throws Exception {
        Activity main = AppStartTour.start(null);
        AppStartTour.clickTab(main, "welfare");
        View root = main.getWindow().getDecorView();
        AppStartTour.until(() -> search(root, "Checked in today") != null);
        // Screen texts are joined with newlines, so "+30\n7" matches a "+30" text immediately
        // followed by a "7" text in screen order.
        String text = String.join("\n", AppStartTour.screen(main, "welfare"));
        // Sign cells: each day's number (today's label) and reward, no layout placeholder.
        assertTrue(text, text.contains("Checked in today") && text.contains("+30\n7"));
        // These are layout placeholder texts that would only show if a cell were never bound with
        // server data.
        assertFalse(text, text.contains("Num1") || text.contains("Num21") || text.contains("\nTitle\n"));

        // Tasks: the sign-in task (done by a_) pays its reward once.
        int gift = gift();
        // Scrolls every list to its last item so the task rows are created and shown; search() and
        // withText() skip views that are not shown.
        scroll(root, true);
        assertTrue(AppStartTour.screen(main, "tasks").contains("Read a chapter"));
        tap(withText(root, "Claim"));
        // A separate final copy is needed because gift is reassigned later in this method, so the
        // lambda below cannot capture it.
        int paid = gift + 5;
        AppStartTour.until(() -> gift() == paid && search(root, "Claimed") != null);
        assertEquals(gift + 5, gift());
        scroll(root, true);
        // Tapping the already-claimed row must not pay again; the fixed settle gives any request
        // time to land before the unchanged total is asserted.
        tap(withText(root, "Claimed"));
        AppStartTour.settle(2000);
        assertEquals("claimed once", gift + 5, gift());

        // Rules: the question button opens the server's rules text.
        click(root, "question_img_top");
        AppStartTour.settle(1000);
        // dialogText() collects every text in the dialog, so the phrase may come from any view in
        // it.
        assertTrue(dialogText(main, "rule_dialog").contains("a missed day of this week can be made up once"));
        ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("rule_dialog")).dismissAllowingStateLoss();

        // Make-up: a missed day's cell offers its reward; OK signs that day once.
        if (LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY) return; // no missed day yet this week
        // Reached only from Tuesday on, when at least yesterday is earlier in the same week.
        gift = gift();
        LocalDate day = LocalDate.now().minusDays(1);
        scroll(root, false);
        // The number of "Make up" offers is counted before the tap, so the wait below can detect
        // exactly one offer disappearing.
        int missed = count(root, "Make up");
        // Taps the first "Make up" text found in depth-first order and climbs to its clickable
        // cell.
        tap(withText(root, "Make up"));
        AppStartTour.until(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("sign_obtain_list_dialog") != null);
        assertTrue(dialogText(main, "sign_obtain_list_dialog").contains("Make up"));
        DialogFragment offer = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("sign_obtain_list_dialog");
        click(offer.getDialog().getWindow().getDecorView(), "ok_btn");
        // The expected reward is yesterday's entry in the weekly table, indexed by ISO day number
        // minus one. Example: today Thursday, so yesterday is Wednesday, value 3, index 2, reward
        // 10.
        int reward = new int[]{5, 5, 10, 10, 15, 15, 30}[day.getDayOfWeek().getValue() - 1];
        // Final copy for the lambda, for the same reason as paid above.
        int madeUp = gift + reward;
        AppStartTour.until(() -> gift() == madeUp && count(root, "Make up") == missed - 1);
        assertEquals(gift + reward, gift());
        // The server must now list yesterday's date with its day number, not marked as today, and
        // with stat 1.
        assertTrue(api(5300).contains("\"date\":\"" + day + "\",\"days\":\"" + day.getDayOfWeek().getValue() + "\",\"IsToday\":false,\"stat\":1"));
        scroll(root, false);
        assertEquals("the made-up day is no longer offered", missed - 1, count(root, "Make up"));
    }

    /**
     * Scans only the cells the RecyclerView currently has as children, returning the first whose
     * SignItem tag is marked as today. It fails the test when none is.
     */
    private static View today(RecyclerView days) {
        for (int i = 0; i < days.getChildCount(); i++) {
            Object item = days.getChildAt(i).getTag();
            if (item instanceof Response_6002.SignItem && ((Response_6002.SignItem) item).isToday) return days.getChildAt(i);
        }
        throw new AssertionError("no cell for today");
    }

    /**
     * Turns the daily sign reminder off in the notification settings. It then checks that the
     * server stored the change and that a fresh start shows it.
     */
    @Test
    public void c_theReminderSwitchIsKeptByTheServer() throws Exception {
        AppStartTour.start(null);
        Activity settings = AppStartTour.open(new Intent(RuntimeEnvironment.getApplication(),
                com.tormelin.reader.activity.NotificationSettingActivity.class));
        View sw = find(settings.getWindow().getDecorView(), "everyday_sign_selected");
        // Before the click the switch must reflect the server's initial value, which is on.
        assertTrue("on as the server keeps it", sw.isSelected());
        sw.performClick();
        // Action 1001 is the user info that also holds giftMoney; its isOpenSignPush flag is the
        // stored reminder choice.
        AppStartTour.until(() -> api(1001).contains("\"isOpenSignPush\":false"));
        assertTrue(api(1001).contains("\"isOpenSignPush\":false"));
        AppStartTour.start(null); // the user loads again: the server's choice is copied
        Activity again = AppStartTour.open(new Intent(RuntimeEnvironment.getApplication(),
                com.tormelin.reader.activity.NotificationSettingActivity.class));
        // A new settings activity is opened, so its switch state can only come from what the new
        // start loaded.
        assertFalse(find(again.getWindow().getDecorView(), "everyday_sign_selected").isSelected());
    }

    /**
     * Redeems goods in the points shop, first with too few points and then with enough. It then
     * saves a delivery address and finds the exchange and points entries in the records screens.
     */
    @Test
    public void d_pointsBuyGoodsAndAreLogged() throws Exception {
        Activity main = AppStartTour.start(null);
        int points = points();
        // At least 10 is required because the badge redeemed below costs 10.
        assertTrue("points from the sign-ins and the task", points >= 10);
        Activity shop = AppStartTour.open(new Intent(RuntimeEnvironment.getApplication(), com.tormelin.reader.activity.ExchangeActivity.class));
        AppStartTour.until(() -> search(shop.getWindow().getDecorView(), "Reading lamp") != null);
        // The lamp costs more than the guest has, so after Redeem the points must stay the same.
        tap(withText(shop.getWindow().getDecorView(), "Reading lamp")); // 120 points: too few
        AppStartTour.settle(500);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Redeem"));
        AppStartTour.settle(2000);
        // Compared after a fixed settle, because there is no change to wait for when the exchange
        // is refused.
        assertEquals(points, points());
        tap(withText(shop.getWindow().getDecorView(), "Reading badge")); // 10 points
        AppStartTour.settle(500);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Redeem"));
        // Successful redeem: the server's point total drops by exactly the badge's price.
        AppStartTour.until(() -> points() == points - 10);
        assertEquals(points - 10, points());

        Activity address = AppStartTour.open(new Intent(RuntimeEnvironment.getApplication(), com.tormelin.reader.activity.ExchangeAddressActivity.class));
        ((TextView) find(address.getWindow().getDecorView(), "addr_name")).setText("Ann");
        ((TextView) find(address.getWindow().getDecorView(), "addr_phone")).setText("555 0100");
        ((TextView) find(address.getWindow().getDecorView(), "address")).setText("1 Book Lane");
        // Saving must reach the server; action 3516 returns the stored address, checked by the
        // street text.
        click(address.getWindow().getDecorView(), "save");
        AppStartTour.until(() -> api(3516).contains("1 Book Lane"));
        assertTrue(api(3516).contains("1 Book Lane"));

        // The records, from the my tab: exchanges (my_exchange_rl), the points log (credit_ll).
        AppStartTour.clickTab(main, "my");
        // The exchange records screen is opened from the my tab's row; AppStartTour.follow()
        // yields the activity it starts.
        click(main.getWindow().getDecorView(), "my_exchange_rl");
        Activity records = AppStartTour.follow(main, 1);
        AppStartTour.until(() -> search(records.getWindow().getDecorView(), "Reading badge") != null);
        assertTrue(AppStartTour.screen(records, "exchanges").contains("Reading badge"));
        // Clicked on main's views again because the records activity was opened from main, not
        // from inside records.
        click(main.getWindow().getDecorView(), "credit_ll");
        Activity log = AppStartTour.follow(main, 1);
        AppStartTour.until(() -> search(log.getWindow().getDecorView(), "Exchanged: Reading badge") != null);
        String text = String.join("\n", AppStartTour.screen(log, "points-log"));
        // The log must show the exchange with its -10 and a sign-in entry carrying today's ISO
        // date, since LocalDate.toString() gives yyyy-MM-dd.
        assertTrue(text, text.contains("Exchanged: Reading badge") && text.contains("-10") && text.contains("Sign-in " + LocalDate.now()));
    }

    /**
     * Shows the VIP gift book page to the guest. It then checks that the server refuses the
     * guest's direct take of book 101.
     */
    @Test
    public void e_vipGiftBooksAreListedAndTakenByVipsOnly() throws Exception {
        AppStartTour.start(null);
        Activity vip = AppStartTour.open(new Intent(RuntimeEnvironment.getApplication(), com.tormelin.reader.activity.VipTaskActivity.class));
        AppStartTour.until(() -> search(vip.getWindow().getDecorView(), "Clockwork Garden") != null);
        String text = String.join("\n", AppStartTour.screen(vip, "vip-task"));
        assertTrue(text, text.contains("Clockwork Garden") && text.contains("A gift book is yours to read whole and goes on your shelf."));
        assertTrue("the guest is no VIP", api(33003, "BookId=101").contains("\"StatusCode\":10001"));
    }

    /**
     * Claims the newcomer gift and a newcomer task reward, checking that the server refuses a
     * second take of each, then toggles the newcomer reminder.
     */
    @Test
    public void f_theNewcomerGiftIsTakenOnce() throws Exception {
        AppStartTour.start(null);
        Activity page = AppStartTour.open(new Intent(RuntimeEnvironment.getApplication(), com.tormelin.reader.activity.NewWelfareActivity.class));
        AppStartTour.until(() -> search(page.getWindow().getDecorView(), "Welcome gift") != null);
        String text = String.join("\n", AppStartTour.screen(page, "newcomer"));
        assertTrue(text, text.contains("Welcome gift") && text.contains("+30 gift coins"));
        int gift = gift();
        click(page.getWindow().getDecorView(), "pick_gift");
        // Final copy for the lambda, because gift is reassigned below.
        int picked = gift + 30;
        AppStartTour.until(() -> gift() == picked);
        assertEquals(gift + 30, gift());
        // Action 3902 is the gift take; calling it again directly must be refused.
        assertTrue("once", api(3902).contains("\"StatusCode\":10001"));

        // A newcomer task done today (a_'s sign-in) pays its extra once (3903); the reminder toggles (3904).
        gift = gift();
        tap(withText(page.getWindow().getDecorView(), "Take"));
        // Final copy for the lambda, as above.
        int taken = gift + 5;
        AppStartTour.until(() -> gift() == taken);
        assertEquals(gift + 5, gift());
        assertTrue("once", api(3903, "TaskId=1").contains("\"StatusCode\":10001"));
        // Reads the current state first, so the check works whether the reminder starts on or off:
        // the click must flip it.
        boolean on = api(3901).contains("\"isOpen\":true");
        click(page.getWindow().getDecorView(), "daily_notify_state");
        AppStartTour.until(() -> on != api(3901).contains("\"isOpen\":true"));
        assertEquals(!on, api(3901).contains("\"isOpen\":true"));
    }

    /**
     * The points centre (CreditCenterFragment) in the fragment wrapper, as the app hosts a page:
     * today's cell signs once, a good from its pager lowers the points, "More goods" opens the shop.
     */
    @Test
    public void g_theCreditCentreSignsOnceAndExchangesPoints() throws Exception {
        // Hosts the points centre fragment inside the wrapper activity. It signs today from the
        // week strip, redeems a good and checks the text that "More goods" launches the shop.
        Activity main = AppStartTour.start(null);
        // The wrapper is told which fragment to show through the frag_key extra, which carries the
        // fragment class.
        Intent intent = new Intent(main, com.tormelin.reader.activity.FragmentWrapperActivity.class)
                .putExtra("frag_key", com.tormelin.reader.fragment.CreditCenterFragment.class);
        Activity centre = AppStartTour.open(intent);
        View root = centre.getWindow().getDecorView();
        AppStartTour.until(() -> search(root, "Keep 3 books on your shelf") != null && search(root, "Reading badge") != null);
        assertTrue(AppStartTour.screen(centre, "credit-centre").contains("Keep 3 books on your shelf"));
        RecyclerView week = (RecyclerView) find(root, "sign_week");
        for (int i = 0; i < week.getChildCount(); i++) {
            // Each week cell holds its DateInfo under the style_click_wrap_data tag key; only the
            // cell marked as today is clicked. Only cells currently laid out as children are
            // checked.
            com.tormelin.beandata.credit.DateInfo day = (com.tormelin.beandata.credit.DateInfo) week.getChildAt(i).getTag(
                    root.getResources().getIdentifier("style_click_wrap_data", "id", centre.getPackageName()));
            if (day.isToday) week.getChildAt(i).performClick();
        }
        AppStartTour.until(() -> api(5300).contains("\"hasSignToday\":true"));
        assertTrue("signed today", api(5300).contains("\"hasSignToday\":true"));
        // Action 3503 with IsSignIn=1 is this screen's sign request; repeated directly, it must be
        // refused.
        assertTrue("a second sign-in the same day is refused", api(3503, "IsSignIn=1").contains("\"StatusCode\":10001"));

        int points = points();
        tap(withText(root, "Reading badge")); // 10 points
        AppStartTour.settle(1000);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Redeem"));
        // Waits for the on-screen credit text to match the new total, so the UI refresh is tested
        // as well as the server.
        AppStartTour.until(() -> String.valueOf(points - 10).equals(((TextView) find(root, "txt_credit")).getText().toString()));
        assertEquals(points - 10, points());
        assertEquals(String.valueOf(points - 10), ((TextView) find(root, "txt_credit")).getText().toString());

        click(root, "more_exchanges");
        // Robolectric records the started intent without running it, so only the target class is
        // compared.
        assertEquals(com.tormelin.reader.activity.ExchangeActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** The VIP take path (33002/33003): a VIP (ann logs in) takes a gift book once. */
    @Test
    public void h_aVipTakesAGiftBookOnce() throws Exception {
        // Logs in through the login screen; h_ and i_ then run as this logged-in VIP user instead
        // of the guest.
        Activity main = AppStartTour.start(null); // the my tab shows once a process (d_): its login screen by its intent
        assertEquals("Logged in", MyTab.login(AppStartTour.open(new Intent(main, com.tormelin.reader.activity.LoginActivity.class)), "ann", "ann123"));
        // The first bookId in the VIP book list for user 1002 is captured so the final check
        // targets the same book.
        java.util.regex.Matcher book = java.util.regex.Pattern.compile("\"bookId\":\"(\\d+)\"").matcher(api(33002, "userid=1002"));
        assertTrue(book.find());
        Activity vip = AppStartTour.open(new Intent(main, com.tormelin.reader.activity.VipTaskActivity.class));
        // Claim appears only once the server's book list has been shown.
        AppStartTour.until(() -> search(vip.getWindow().getDecorView(), "Claim") != null); // the server's answer, on a slow machine too
        tap(withText(vip.getWindow().getDecorView(), "Claim"));
        AppStartTour.until(() -> ShadowDialog.getLatestDialog() != null && search(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK") != null);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        AppStartTour.until(() -> search(vip.getWindow().getDecorView(), "Sent") != null);
        assertTrue(AppStartTour.screen(vip, "vip-taken").contains("Sent"));
        // A direct second take of the same book must be refused with the server's message.
        assertTrue("taken once", api(33003, "userid=1002", "BookId=" + book.group(1)).contains("You already took this book"));
    }

    /**
     * The daily reminder: the start reads 1304 and sets its alarm; fired, it asks the server for its
     * text of that day's sign-in state. The start's user (ann, whom h_ logged in, in this process)
     * signs in on another device between two days' fires.
     */
    @Test
    public void i_theSignReminderShowsTheServersTextOfTheDayItFires() throws Exception {
        // Fires the sign reminder twice, once before and once after the user signs in directly
        // through the server. It checks the notification's title and text each time.
        Activity main = AppStartTour.start(null);
        // The logged-in user's id, used for the server calls and for the reminder's last-shown
        // time.
        long user = com.tormelin.commonlib.user.UserManager.getInstance().getUserInfo().userId;
        // Today's reward from the same weekly table used in b_; the first reminder's title must
        // name it.
        int reward = new int[]{5, 5, 10, 10, 15, 15, 30}[LocalDate.now().getDayOfWeek().getValue() - 1];
        assertEquals("0 of 7 days signed this week", fireReminder(main, "Sign in today for +" + reward + " gift coins"));
        // The sign-in is made directly on the server, not through the app, so only the server can
        // tell the second reminder about it.
        assertTrue(api(6001, "userid=" + user).contains("\"StatusCode\":10000"));
        // one reminder a day: the first was yesterday's
        com.tormelin.reader.sign.SignPreferences.setLastSignTipTime(user, System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Same table; the text now counts the sign just made.
        assertEquals("1 of 7 days signed this week, 1 in a row", fireReminder(main, "Signed in today"));
    }

    /** The welfare banner's dots (its colours: white for the banner shown, a translucent white for the others). */
    @Test
    public void j_theBannerDotsMarkTheBannerShown() {
        // Built with white as the selected colour and the translucent white as the other colour,
        // as the class comment describes.
        CommonIndicatorAdapter<String> dots = new CommonIndicatorAdapter<>(RuntimeEnvironment.getApplication(),
                Color.WHITE, Color.parseColor("#66ffffff"), 20, 20, 10);
        // The second item is selected, so child 1 should draw white and child 0 translucent.
        dots.setDataAndSelected(List.of("first", "second"), "second");
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(dots);
        // Measuring and laying out by hand creates and binds the dot views without attaching the
        // list to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 20);
        int[] alpha = new int[2];
        // Each dot is drawn into its own 20 by 20 bitmap and only the alpha of its centre pixel is
        // kept.
        for (int i = 0; i < 2; i++) {
            Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            list.getChildAt(i).draw(new Canvas(b));
            alpha[i] = Color.alpha(b.getPixel(10, 10));
        }
        // 0x66 is the alpha of the unselected colour and 0xff is the alpha of opaque white.
        assertEquals(0x66, alpha[0]);
        assertEquals(0xff, alpha[1]);
    }

    /** Fires the reminder's alarm as the system does, waits for its notification with that title and gives its text. */
    private static String fireReminder(Activity main, String title) throws Exception {
        // Only alarms whose saved intent carries the reminder's action are fired; every matching
        // one is fired.
        android.app.AlarmManager alarms = main.getSystemService(android.app.AlarmManager.class);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (com.tormelin.reader.sign.SignNotificationHelper.ACTION_SIGN_NOTIFICATION.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                shadowOf(alarms).fireAlarm(a);
            }
        }
        // The supplier looks the notification up by its id on each call, because a later post with
        // that id replaces the earlier notification.
        java.util.function.Supplier<android.app.Notification> shown = () -> shadowOf(main.getSystemService(android.app.NotificationManager.class))
                .getNotification(com.tormelin.reader.sign.SignNotificationHelper.NOTIFICATION_ID);
        // The title check lets the second call in i_ wait for the new notification instead of
        // reading the previous day's one.
        AppStartTour.until(() -> shown.get() != null && title.equals(shown.get().extras.getString(android.app.Notification.EXTRA_TITLE)));
        assertNotNull("the reminder shows", shown.get());
        assertEquals(title, shown.get().extras.getString(android.app.Notification.EXTRA_TITLE));
        return shown.get().extras.getString(android.app.Notification.EXTRA_TEXT);
    }

    /**
     * Counts shown TextViews whose trimmed text equals the given one, through the whole tree; a
     * hidden view contributes 0 together with all its children.
     */
    private static int count(View v, String text) {
        if (!v.isShown()) return 0;
        int n = v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    /**
     * Asserts that the dialog fragment with that tag exists, then joins every text under its
     * dialog window with newlines.
     */
    private static String dialogText(Activity main, String tag) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        List<String> texts = new ArrayList<>();
        AppStartTour.texts(d.getDialog().getWindow().getDecorView(), texts);
        return String.join("\n", texts);
    }

    /** Scrolls each list to its end or its top, as a user swipes to the tasks or back. */
    private static void scroll(View v, boolean down) throws Exception {
        // Visits the tree recursively and scrolls each RecyclerView that has an adapter.
        // settle(300) runs after every view visited, not once per call.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            ((RecyclerView) v).scrollToPosition(down ? ((RecyclerView) v).getAdapter().getItemCount() - 1 : 0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i), down);
        }
        AppStartTour.settle(300);
    }

    /**
     * giftMoney from the user info answer (1001).
     */
    private static int gift() {
        return field(api(1001), "giftMoney");
    }

    /**
     * point from action 5305's answer.
     */
    private static int points() {
        return field(api(5305), "point");
    }

    /**
     * Takes the first occurrence of "name": followed by an optional minus and digits. For example,
     * a "point":-10 field yields -10. If the field is missing, the test fails and shows the whole
     * JSON.
     */
    private static int field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":(-?\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The server's answer for the guest (the app's user), as JSON. */
    private static String api(int action, String... params) {
        // Extra parameters are appended with &. For example, api(33003, "userid=1002",
        // "BookId=101") ends in actionid=33003&userid=1002&BookId=101.
        String q = "http://127.0.0.1:18089/api?showjson=1&actionid=" + action + (params.length > 0 ? "&" + String.join("&", params) : "");
        try (InputStream in = new URL(q).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so api() can be called inside the lambdas passed to
            // AppStartTour.until().
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static View find(View root, String idName) {
        // Resolves the id name in the app's package at runtime; when no view has it, the assertion
        // fails with the name.
        int id = root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = root.findViewById(id);
        assertNotNull(idName, v);
        return v;
    }

    private static void click(View root, String idName) {
        find(root, idName).performClick();
    }

    /** Clicks the view or the nearest parent that listens for clicks (a row, a cell). */
    private static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // When no view on the way up has a click listener, the loop stops at the root and clicks
        // that.
        v.performClick();
    }

    /** The shown view whose text is exactly the given one. */
    private static View withText(View v, String text) {
        // Fails the test naming the text, instead of returning null like search().
        View found = search(v, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View search(View v, String text) {
        // Depth-first and returns the first match; hidden views and their subtrees are skipped, so
        // text on another tab or an unscrolled row is not found.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = search(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
