/*
 * Builds the sign-in board from a stub SocialApi that supports two platform ids, with the
 * last-used id stored in the "setting" preferences. The test then checks the number of rows, their
 * order, which row is marked selected, and that a tap hands that row's id to the callback.
 */
package com.tormelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.commonlib.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareViewImplTest {

    @Test
    public void authBoardListsSignInPlatformsInOrderAndMarksTheLastUsed() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // commit writes synchronously, so the board built below already reads 903 as the last-used
        // platform.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("auth_last", 903).commit();
        final List<Integer> clicked = new ArrayList<>();
        SocialApi api = new SimpleSocialApi() {
            @Override
            protected int getSocialPlatform() {
                return 0;
            }

            @Override
            public boolean isSupportAuth(int platformId) {
                // Only these two ids are supported, so the board holds exactly two rows and leaves
                // every other platform off.
                return platformId == 903 || platformId == 901;
            }

            @Override
            public void init(Context context) {
            }

            @Override
            public void onActivityResult(int p, int f, int req, int rsp, Intent data) {
            }
        };
        FrameLayout container = new FrameLayout(app);
        // clicked::add is the click callback; each tap appends the tapped platform id to the list.
        new ShareViewImpl(api).configAuthView(container, clicked::add);

        LinearLayout group = container.getChildAt(0).findViewById(R.id.itemGroup);
        assertEquals(2, group.getChildCount());
        // Facebook comes before Twitter (the board's fixed order); only Twitter was used last.
        assertFalse(((ViewGroup) group.getChildAt(0)).getChildAt(0).isSelected());
        assertTrue(((ViewGroup) group.getChildAt(1)).getChildAt(0).isSelected());
        // Tapping the second row, the marked one, reports 903; the list must hold that single
        // value and nothing else.
        group.getChildAt(1).performClick();
        assertEquals(List.of(903), clicked);
    }
}
