package reader.changdu.com.reader.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import com.tormelin.welfare.databinding.WelfareSignGroupItemBinding;

import java.io.InputStream;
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
