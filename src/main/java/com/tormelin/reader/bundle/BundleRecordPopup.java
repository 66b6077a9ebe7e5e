/*
 * A popup window that shows the purchase records from a Response_3708 reply in a height-limited
 * recycler list. The AbsPopupWindow base asks createContentView for the inflated layout and
 * createContentHolder for a holder, whose bind looks up the list and attaches a fresh
 * BundleRecordAdapter. setData then hands response.buyCards to that adapter.
 */
package com.tormelin.reader.bundle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.view.MaxHeightRecyclerView;
import com.jr.cdxs.ereader.R;

public class BundleRecordPopup extends AbsPopupWindow<BundleRecordPopup.BundleRecordHolder> {

    public BundleRecordPopup(Context context) {
        super(context);
    }

    /**
     * The adapter is assigned only in BundleRecordHolder.bind, so this relies on the holder having
     * been bound first. The response must also be non-null.
     */
    public void setData(Response_3708.NewResponse3708 response) {
        getContentHolder().adapter.setDataList(response.buyCards);
    }

    @Override
    protected BundleRecordHolder createContentHolder() {
        return new BundleRecordHolder();
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    protected View createContentView(Context context) {
        // The layout is inflated with no parent, so the root's layout params are not resolved
        // against any container.
        return LayoutInflater.from(context).inflate(R.layout.bundle_record_list_layout, null);
    }

    @Override
    protected int getBackgroundAlpha() {
        return 0;
    }

    /**
     * This holder creates the adapter and keeps the only reference to it; setData reaches it
     * through getContentHolder().
     */
    public static class BundleRecordHolder implements AbsPopupWindow.ContentHolder {
        public MaxHeightRecyclerView listView;
        private BundleRecordAdapter adapter;

        @Override
        public void bind(View view) {
            listView = view.findViewById(R.id.bundle_list);
            adapter = new BundleRecordAdapter(view.getContext());
            listView.setAdapter(adapter);
        }
    }
}
