/*
 * Keeps a reference to the ViewPager and the index of the selected dot. pageCount reads the
 * pager's adapter on every call and prefers AbsPagerAdapter's page count, so a looping adapter's
 * many positions fold onto its real pages. A page-change listener turns the selected position into
 * a dot index by modulo and redraws, and a data-set observer on the pager's adapter redraws when
 * the pages change. That observer is registered only if the pager already has its adapter when
 * setViewPager is called.
 */
package com.tormelin.reader.view.page;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.reader.adapter.AbsPagerAdapter;

/**
 * Row of page dots: a horizontal list whose adapter draws one dot per page.
 */
public class CirclePageIndicator extends RecyclerView {
    private ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Shows a dot for each page of the pager (each distinct page of a looping one), the current one filled. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Example: a looping adapter with 3 real pages at position 301 gives dot 301 % 3 = 1; with
        // no pages the index stays 0, which avoids a division by zero.
        current = pageCount() == 0 ? 0 : viewPager.getCurrentItem() % pageCount();
        final Adapter<ViewHolder> dots = new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each dot is 6dp square with half that as margin on each side, so neighbouring
                // dots sit 6dp apart.
                int size = (int) (6 * parent.getResources().getDisplayMetrics().density);
                View dot = new View(parent.getContext());
                MarginLayoutParams lp = new MarginLayoutParams(size, size);
                lp.setMargins(size / 2, 0, size / 2, 0);
                dot.setLayoutParams(new LayoutParams(lp));
                return new ViewHolder(dot) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                // The selected dot is opaque white; the others are white at alpha 0x66.
                shape.setColor(position == current ? Color.WHITE : Color.argb(0x66, 0xff, 0xff, 0xff));
                holder.itemView.setBackground(shape);
            }

            @Override
            public int getItemCount() {
                return pageCount();
            }
        };
        setAdapter(dots);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = pageCount();
                current = count == 0 ? 0 : position % count;
                dots.notifyDataSetChanged();
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    dots.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Reads the pager's adapter on every call instead of caching a count, so the number of dots
     * follows changes to the data.
     */
    private int pageCount() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter instanceof AbsPagerAdapter) {
            return ((AbsPagerAdapter<?>) adapter).getPageCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }
}
