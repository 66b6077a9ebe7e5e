/*
 * Drives a CommonNavigator under Robolectric with a small anonymous ItemAdapter and counts the
 * children of its title container. The adapter takes its size from the count field on every
 * getCount call, so the test can change the size between two checks: 1 child right after
 * setAdapter, then 3 once count is raised and notifyDataChanged is called.
 */
package widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.view.widget.DrawablePagerIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A navigator given an ItemAdapter shows its titles, and shows them again when the adapter reports a change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemAdapterTest {
    /**
     * A field rather than a local, because the anonymous adapter may capture only effectively
     * final locals; as a field, the test can still raise it after the adapter is handed over.
     */
    private int count = 1;

    @Test
    public void navigatorFollowsTheAdapter() {
        ItemAdapter adapter = new ItemAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public ContentItem createItem(Context context, int position) {
                return new ScaleTransitionPagerTitleView(context);
            }

            @Override
            public ItemView createView(Context context) {
                return new DrawablePagerIndicator(context);
            }
        };
        CommonNavigator navigator = new CommonNavigator(RuntimeEnvironment.getApplication());
        navigator.setAdapter(adapter);
        assertEquals(1, navigator.getTitleContainer().getChildCount());

        count = 3;
        adapter.notifyDataChanged();
        assertEquals(3, navigator.getTitleContainer().getChildCount());
    }
}
