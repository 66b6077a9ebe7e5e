/*
 * Checks that a BaseAdapter subclass binds each item through convert, passes the click listener an
 * item view whose tag is its item, and keeps its count and positions right after removeItem.
 */
package com.tormelin.commonlib.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseAdapterTest {

    @Test
    public void bindsTheListAndReportsTheClickedItem() {
        List<Object> clicked = new ArrayList<>();
        BaseAdapter<String> adapter = new BaseAdapter<String>(new ArrayList<>(Arrays.asList("a", "b")), android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        // The listener records the clicked view's tag, so the check below shows that each item
        // view is tagged with its item.
        adapter.setItemClickListener(v -> clicked.add(v.getTag()));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // A RecyclerView creates no child views until it is measured and laid out; the 400 by 800
        // area is expected to hold both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("b"), clicked);

        // Removing position 0 shifts "b" to position 0.
        adapter.removeItem(0);
        assertEquals(1, adapter.getItemCount());
        assertEquals("b", adapter.getItem(0));
    }
}
