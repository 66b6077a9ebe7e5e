/*
 * Binds two book tags into the detail tag adapter inside a hand-laid-out RecyclerView. It then
 * checks the second row's label and that clicking it hands the very same tag object to the
 * listener.
 */
package com.tormelin.reader.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jr.cdxs.ereader.R;
import com.tormelin.beandata.book.BookTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookDetailTagAdapterTest {

    private static BookTag tag(String name) {
        BookTag tag = new BookTag();
        tag.tagName = name;
        return tag;
    }

    @Test
    public void bindsTheTagsAndReportsTheClickedOne() {
        List<Object> clicked = new ArrayList<>();
        BookDetailTagAdapter adapter = new BookDetailTagAdapter(RuntimeEnvironment.getApplication());
        BookTag romance = tag("Romance");
        adapter.setDataList(Arrays.asList(tag("Fantasy"), romance));
        // The adapter stores each row's BookTag under the style_click_wrap_data tag key, so the
        // listener reads it from the clicked view.
        adapter.setItemClickListener(v -> clicked.add(v.getTag(R.id.style_click_wrap_data)));

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // Measuring and laying out by hand binds the rows without a window; 800 pixels is tall
        // enough for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("Romance", ((TextView) list.getChildAt(1).findViewById(R.id.tag)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        // assertSame checks object identity, not just an equal tag name.
        assertSame(romance, clicked.get(0));
    }
}
