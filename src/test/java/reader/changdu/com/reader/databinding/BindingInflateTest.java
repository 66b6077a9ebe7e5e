package reader.changdu.com.reader.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.search.SearchBookData;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.reader.adapter.SearchBookAdapter;

import com.tormelin.welfare.databinding.WelfareSignGroupItemBinding;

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
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void bindsViewsAndIncludedLayouts() {
        ActGiftMoneyDetailLayoutBinding gift = ActGiftMoneyDetailLayoutBinding.inflate(inflater);
        assertNotNull(gift.giftList);
        assertNotNull(gift.noDataLayout.noneText);

        WelfareSignGroupItemBinding sign = WelfareSignGroupItemBinding.inflate(inflater);
        assertNotNull(sign.num1Group.num1Icon);
        assertNotNull(sign.num4Group.addFlag3);

        ActSplashLayoutBinding splash = ActSplashLayoutBinding.inflate(inflater);
        assertNotNull(splash.welcome.etAdvTimer);
    }

    @Test
    public void mendedRowsBindThroughTheirHolders() {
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
        BaseHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("Ann", row.getTextView(R.id.author).getText().toString());
        assertEquals("Ongoing", row.getTextView(R.id.status).getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("Stone", row.getTextView(R.id.book_name).getText().toString());
        assertEquals(View.GONE, row.getTextView(R.id.status).getVisibility());

        // The store classify tabs are bound by the ids its click handler switches on.
        StoreClassifyLayoutBinding classify = StoreClassifyLayoutBinding.inflate(inflater);
        assertEquals(R.id.tab_1, classify.tab1.getId());

        // The desk widget inflates as RemoteViews, which refuses any class it does not allow.
        new RemoteViews(context.getPackageName(), R.layout.book_shelf_app_widget_layout)
                .apply(context, new FrameLayout(context));
    }

    @Test
    public void valuesServeTheReplacementServerAndFormatArguments() throws Exception {
        assertEquals(context.getString(R.string.host_url_1), context.getString(R.string.host_url_2));
        assertTrue(context.getResources().getBoolean(R.bool.use_google));
        assertEquals("Author: Ann", context.getString(R.string.book_detail_author, "Ann"));
        assertEquals(6, context.getResources().getStringArray(R.array.listener_timers).length);

        Properties actions = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.nd_action)) {
            actions.load(in);
        }
        assertEquals("com.tormelin.reader.ndaction.RechargeCoinNdAction", actions.getProperty("rechargecoin"));
    }
}
