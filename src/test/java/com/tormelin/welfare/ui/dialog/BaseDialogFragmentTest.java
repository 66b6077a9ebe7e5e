/*
 * Shows a BaseDialogFragment subclass that sets outside-tap cancelling and the dim amount in
 * onCreate, before any Dialog exists. Once the fragment manager has run the show, the test checks
 * that both choices were applied to the created dialog.
 */
package com.tormelin.welfare.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDialogFragmentTest {

    /** As the reader's pay dialogs do: outside taps and dim are set in onCreate, before the dialog exists. */
    public static class NoticeDialog extends BaseDialogFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelableOnTouchOutside(false);
            setDimAmount(0.85f);
        }

        @Override
        public int getLayoutId() {
            // The layout id is 0, and createContentView builds a plain View, so the test needs no
            // layout resource.
            return 0;
        }

        @Override
        protected View createContentView(LayoutInflater inflater) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void choicesMadeInOnCreateReachTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoticeDialog notice = new NoticeDialog();
        notice.show(activity.getSupportFragmentManager(), "notice");
        // show only commits a transaction; idling the main looper runs it, so getDialog below is
        // not null.
        ShadowLooper.idleMainLooper();

        Dialog dialog = notice.getDialog();
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // dimAmount is a float, so it is compared within 0.001 of 0.85.
        assertEquals(0.85f, dialog.getWindow().getAttributes().dimAmount, 0.001f);
    }
}
