/*
 * Inflates generated view bindings, adapter rows, pay-panel stubs and resources under Robolectric,
 * then checks that the views, texts and visibilities their callers read are present and bound.
 * Data objects are filled field by field and traced through each adapter's bind or holder's
 * bindData into the views. Tests that drive code reading through AppContext call init first.
 */
package reader.changdu.com.reader.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.fans.FansRankAdapterData;
import com.tormelin.beandata.fans.FansRankResponse;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.bookread.text.readfile.DailyCoinBundleAdapter;
import com.google.android.ads.nativetemplates.TemplatePortraitView;
import com.tormelin.bookread.text.readfile.BalancePanelHolder;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.readfile.VipSpeedView;
import com.tormelin.bookread.text.readfile.WholeBookBuyHolder;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.reader.adapter.FansRankAdapter;
import com.tormelin.reader.adapter.SearchBookAdapter;
import com.tormelin.reader.message.adapter.CommentHolder;

import com.tormelin.welfare.databinding.WelfareSignGroupItemBinding;

import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.HalfScreenStyle;
import com.tormelin.bookread.text.readfile.ChapterPayBatchGridViewHolder;
import com.tormelin.content.response.ContentResponse;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import reader.changdu.com.reader.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingInflateTest {
    /**
     * Every test inflates from the Robolectric application; JUnit creates a fresh instance, and so
     * fresh fields, for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void bindsViewsAndIncludedLayouts() {
        // noDataLayout is an included layout, so its views are reached through its own nested
        // binding.
        ActGiftMoneyDetailLayoutBinding gift = ActGiftMoneyDetailLayoutBinding.inflate(inflater);
        assertNotNull(gift.giftList);
        assertNotNull(gift.noDataLayout.noneText);

        WelfareSignGroupItemBinding sign = WelfareSignGroupItemBinding.inflate(inflater);
        assertNotNull(sign.num1Group.num1Icon);
        assertNotNull(sign.num4Group.addFlag3);

        ActSplashLayoutBinding splash = ActSplashLayoutBinding.inflate(inflater);
        assertNotNull(splash.welcome.etAdvTimer);
        // the first start's reading choice is the stub's layout, found by the id the splash looks for
        ((ViewStub) splash.getRoot().findViewById(R.id.gender_stub)).inflate();
        assertNotNull(splash.getRoot().findViewById(R.id.gender).findViewById(R.id.jump));

        // Only the field is checked; inflating the binding fails if the view it binds is missing
        // from the layout.
        assertNotNull(CreditCenterLayoutBinding.inflate(inflater).moreExchanges);
    }

    @Test
    public void mendedRowsBindThroughTheirHolders() {
        // river fills every field, while stone sets only name and author, so the second bind
        // covers the case with no status.
        SearchBookData river = new SearchBookData();
        river.name = "River Song";
        river.author = "Ann";
        river.introduce = "A river runs";
        river.keyWord = "river";
        river.bookStatusTip = "Ongoing";
        SearchBookData stone = new SearchBookData();
        stone.name = "Stone";
        stone.author = "Bo";
        SearchBookAdapter adapter = new SearchBookAdapter(Arrays.asList(river, stone));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // One holder is bound to row 0 and then to row 1, as recycling does, so values left over
        // from river would show up in stone's bind.
        BaseHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("Ann", row.getTextView(R.id.author).getText().toString());
        assertEquals("Ongoing", row.getTextView(R.id.status).getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("Stone", row.getTextView(R.id.book_name).getText().toString());
        // Stone has no bookStatusTip, so the status view that river's bind showed is hidden again.
        assertEquals(View.GONE, row.getTextView(R.id.status).getVisibility());

        // The store classify tabs are bound by the ids its click handler switches on.
        StoreClassifyLayoutBinding classify = StoreClassifyLayoutBinding.inflate(inflater);
        // The tab must carry the id the click handler switches on, not only be present in the
        // layout.
        assertEquals(R.id.tab_1, classify.tab1.getId());

        // The fans rank's top block: three head views, each with its name and fan points; an unranked slot says so.
        AppContext.init(RuntimeEnvironment.getApplication()); // as the start does: the texts are read through it
        FansRankAdapter fans = new FansRankAdapter();
        FansRankAdapterData top = new FansRankAdapterData();
        // The first fan goes to the middle head (Ann, 30 points), the second to the left (Bo), and
        // the third, with 0 points, fills the right slot, which shows "Not ranked" instead of Cy's
        // name.
        top.tops = Arrays.asList(fan("Ann", 30), fan("Bo", 20), fan("Cy", 0));
        fans.setData(Arrays.asList(top));
        BaseHolder block = fans.onCreateViewHolder(list, fans.getItemViewType(0));
        fans.onBindViewHolder(block, 0);
        // The label is formatted from the first fan's value: 30 becomes "Fan points: 30".
        assertEquals("Fan points: 30", block.getTextView(R.id.middle_jifen).getText().toString());
        assertEquals("Bo", block.getTextView(R.id.left_name).getText().toString());
        assertEquals("Not ranked", block.getTextView(R.id.right_name).getText().toString());

        // The service chat's evaluation message holds the tag grids, the comment field and its button.
        assertNotNull(new CommentHolder(inflater.inflate(R.layout.sms_detail_msg_type_104, null), null, null, null).commentInput);

        // The reader's coin bundle card holds the image and texts BuyPanelViews casts, and the
        // native ad template's root is the class AdmobNativeImpl casts, holding what it binds.
        DailyCoinBundleAdapter bundles = new DailyCoinBundleAdapter(context);
        // Only the tip is checked below; the coin amounts and texts just give the card a full
        // bonus to bind.
        ChargeBonus bonus = new ChargeBonus();
        bonus.allGetCoins = 650;
        bonus.tip = "Best value";
        bonus.atOnceGet = "650 coins at once";
        bonus.dailyGet = "50 gift coins a day";
        bundles.setDataList(Arrays.asList(bonus));
        // The adapter's own view-holder type is not named here, so a raw cast lets the plain
        // ViewHolder calls below compile; the unchecked warning is suppressed.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> cards = (RecyclerView.Adapter) bundles;
        // View type 0 is used; the card's layout does not depend on it here.
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(list, 0);
        cards.onBindViewHolder(card, 0);
        assertEquals("Best value", ((TextView) card.itemView.findViewById(R.id.right_top_text)).getText().toString());
        // The cast fails with ClassCastException if the layout's root is not TemplatePortraitView.
        TemplatePortraitView ad = (TemplatePortraitView) inflater.inflate(R.layout.layout_native_template_portrait, null);
        assertNotNull(ad.getNativeAdView());

        // The desk widget inflates as RemoteViews, which refuses any class it does not allow.
        new RemoteViews(context.getPackageName(), R.layout.book_shelf_app_widget_layout)
                .apply(context, new FrameLayout(context));
    }

    /**
     * Builds a rank entry from just a nickname and a fan-point value, the two fields the top block
     * shows.
     */
    private static FansRankResponse fan(String nick, int value) {
        FansRankResponse fan = new FansRankResponse();
        fan.nick = nick;
        fan.fansValue = value;
        return fan;
    }

    @Test
    public void valuesServeTheReplacementServerAndFormatArguments() throws Exception {
        // Both host urls must resolve to the same address.
        assertEquals(context.getString(R.string.host_url_1), context.getString(R.string.host_url_2));
        assertTrue(context.getResources().getBoolean(R.bool.use_google));
        assertEquals("Author: Ann", context.getString(R.string.book_detail_author, "Ann"));
        // The listener timer choices hold exactly six entries.
        assertEquals(6, context.getResources().getStringArray(R.array.listener_timers).length);

        // The nd_action raw file is read as Java properties: each lowercased action name maps to
        // the full class name of its handler.
        Properties actions = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.nd_action)) {
            actions.load(in);
        }
        assertEquals("com.tormelin.reader.ndaction.RechargeCoinNdAction", actions.getProperty("rechargecoin"));
    }

    /** A paid chapter's pay panels: each stub inflates the layout its holder reads, and the holder binds it. */
    @Test
    public void payPanelStubsHoldWhatTheirHoldersBind() {
        AppContext.init(RuntimeEnvironment.getApplication()); // as the start does: the reader's settings read it
        // The cast only checks the root class; a different root throws ClassCastException.
        assertNotNull(((PayParaView) inflater.inflate(R.layout.layout_chapter_pay, null)));
        ViewGroup panel = (ViewGroup) inflater.inflate(R.layout.layout_chapter_pay_d, null);

        // Each holder takes its panel's ViewStub, and getView returns the view that stub inflated.
        BalancePanelHolder balance = new BalancePanelHolder((ViewStub) panel.findViewById(R.id.panel_balance));
        BalancePanelHolder.BalanceData coins = new BalancePanelHolder.BalanceData();
        coins.coins = 40;
        coins.gifts = 5;
        balance.bindData(coins);
        // 40 coins are shown as "40"; the 5 gift coins are not checked here.
        assertEquals("40", ((TextView) balance.getView().findViewById(R.id.coins)).getText().toString());

        WholeBookBuyHolder whole = new WholeBookBuyHolder((ViewStub) panel.findViewById(R.id.full_buy));
        WholeBookBuy book = new WholeBookBuy();
        book.price = "300 coins";
        book.description = "The whole book";
        // The book has a price but no original price, so the crossed-out origin view stays GONE.
        whole.bindData(book);
        assertEquals("300 coins", ((TextView) whole.getView().findViewById(R.id.coin)).getText().toString());
        assertEquals(View.GONE, whole.getView().findViewById(R.id.origin).getVisibility());

        VipSpeedView vip = new VipSpeedView((ViewStub) panel.findViewById(R.id.panel_vip));
        // An info with no description leaves the stub uninflated, so getView returns null.
        vip.bindData(new SpeedDescriptionInfo());
        assertEquals(null, vip.getView());
        SpeedDescriptionInfo speed = new SpeedDescriptionInfo();
        speed.description = "VIPs read on at once";
        vip.bindData(speed);
        // With a description set the stub is inflated, but the vip_tip view stays hidden.
        assertEquals(View.GONE, vip.getView().findViewById(R.id.vip_tip).getVisibility());

        // the half-screen panel's batch grid: its stub's root is the list its holder fills with the choices
        ViewStub gridStub = new ViewStub(context, R.layout.layout_chapter_pay_grid_batch_buy);
        // A ViewStub can only inflate when it has a parent, so it is placed in a FrameLayout
        // first.
        new FrameLayout(context).addView(gridStub);
        ChapterPayBatchGridViewHolder grid = new ChapterPayBatchGridViewHolder(gridStub);
        HalfScreenModel batch = new HalfScreenModel();
        // Style 2 is the batch style whose list the grid holder fills.
        batch.style = 2;
        batch.data = new HalfScreenStyle();
        ContentResponse.MulityWMLInfo five = new ContentResponse.MulityWMLInfo();
        five.name = "5 chapters";
        five.value = "5";
        five.href = "buy5";
        five.coin = 120;
        five.origin_Coin = 150;
        ContentResponse.MulityWMLInfo rest = new ContentResponse.MulityWMLInfo();
        rest.name = "All 12 chapters";
        rest.value = "12";
        rest.href = "buy12";
        rest.coin = 250;
        batch.data.pandaMulityWMLInfoList = Arrays.asList(five, rest);
        grid.bindData(batch);
        RecyclerView choices = (RecyclerView) grid.getView();
        // RecyclerView creates its children only during layout, so the list is measured 720 wide
        // with unbounded height and then laid out, letting every choice appear.
        choices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        choices.layout(0, 0, 720, choices.getMeasuredHeight());
        // Two choices give two child rows.
        assertEquals(2, choices.getChildCount());
        View first = choices.getChildAt(0);
        assertEquals("5 chapters", ((TextView) first.findViewById(R.id.chapters)).getText().toString());
        assertEquals("120", ((TextView) first.findViewById(R.id.coins)).getText().toString());
        // The five-chapter choice has origin_Coin 150, shown as "150"; the whole-rest choice sets
        // none, so its origin view is GONE.
        assertEquals("150", ((TextView) first.findViewById(R.id.origin)).getText().toString());
        assertEquals(View.GONE, choices.getChildAt(1).findViewById(R.id.origin).getVisibility());
    }
}
