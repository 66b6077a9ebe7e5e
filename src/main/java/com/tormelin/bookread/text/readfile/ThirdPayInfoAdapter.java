/*
 * Binds pay channels as tabs. Each bind draws a rounded stroke border, marks the check image
 * selected from the base adapter's selection, shows the tip when enabled and non-empty, and starts
 * loading the icon. addSelected adds to the selection by default; after setSingleChoice(true) it
 * goes through setSelectedItem instead. Day or night drawables come from isDayMode, which follows
 * the reader setting only when isDayModeWork is on. Each icon that lands on a tab still bound to
 * the same item also triggers release() on the Releasable, if one is set.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;

import java.util.List;

import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

/**
 * The pay channels as tabs: each shows its icon, is checked while selected and may carry the
 * channel's tip in a corner. When an icon arrives the Releasable is told, so a pay panel drawn
 * into the page is drawn again.
 */
public class ThirdPayInfoAdapter extends AbsRecycleViewAdapter<ThirdPayInfo, ThirdPayInfoAdapter.PayTabViewHolder> {

    /**
     * Set through setReleasable or setHost, and told to release after each icon is shown.
     */
    private ClippedPageView.Releasable releasable;
    private boolean singleChoice;
    private boolean showTip = true;
    /**
     * 0 means the derived default, so an explicit stroke colour of 0 (transparent) cannot be
     * chosen.
     */
    private int strokeColor;

    public ThirdPayInfoAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab));
    }

    @Override
    public void bindItem(PayTabViewHolder holder, ThirdPayInfo item, int itemPosition, int layoutPosition) {
        super.bindItem(holder, item, itemPosition, layoutPosition);
        boolean day = isDayMode();
        // Default stroke is the reader's text colour passed through applyAlpha with 0.06 by day
        // and 0.2 at night.
        int stroke = strokeColor != 0 ? strokeColor
                : ColorUtils.applyAlpha(ReadSettings.getInstance().getTextColor(), day ? 0.06F : 0.2F);
        ViewCompat.setBackground(holder.itemView, DrawableUtils.createStrokeDrawable(holder.itemView.getContext(),
                Color.TRANSPARENT, stroke, DimenUtils.dpToPx(1.0F), DimenUtils.dpToPx(14.0F)));
        // The check and tip views are optional in the inflated layout; findViewById leaves them
        // null when the layout lacks them.
        if (holder.checkView != null) {
            holder.checkView.setSelected(isSelected(item));
            holder.checkView.setImageResource(day ? R.drawable.pay_tab_selector : R.drawable.pay_tab_selector_night);
        }
        if (holder.tipView != null) {
            boolean tip = showTip && !TextUtils.isEmpty(item.tip);
            holder.tipView.setVisibility(tip ? View.VISIBLE : View.GONE);
            if (tip) {
                holder.tipView.setText(item.tip);
            }
        }
        ImageLoader.getInstance().getBitmap(holder.itemView.getContext(), item.imgUrl, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // Holders are recycled, so a bitmap arriving after the tab was rebound to another
                // item is dropped by an identity check. In that case release is not called either.
                if (bitmap == null || holder.getData() != item) {
                    return;
                }
                holder.iconView.setImageBitmap(bitmap);
                if (releasable != null) {
                    releasable.release();
                }
            }
        });
    }

    /** Day colours unless the adapter follows the reader's day/night setting and it is night. */
    public boolean isDayMode() {
        // Example: with isDayModeWork false this returns true even at night; with it true, it
        // mirrors ReadSettings.
        return !isDayModeWork() || ReadSettings.getInstance().isDayMode();
    }

    /** Replaces the channels; with resetSelection the selection is cleared too. */
    public void setData(List<ThirdPayInfo> list, boolean resetSelection) {
        if (resetSelection) {
            // Clearing before setDataList makes the new list bind with nothing checked; without
            // the flag, selectedItems is left as it is here.
            selectedItems.clear();
        }
        setDataList(list);
    }

    public void setDataArray(List<ThirdPayInfo> list, boolean resetSelection) {
        setData(list, resetSelection);
    }

    public List<ThirdPayInfo> getPayInfos() {
        return getData();
    }

    public void setSelected(ThirdPayInfo item) {
        setSelectedItem(item);
    }

    @Override
    public void addSelected(ThirdPayInfo item) {
        if (singleChoice) {
            setSelectedItem(item);
        } else {
            super.addSelected(item);
        }
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setReleasable(ClippedPageView.Releasable releasable) {
        this.releasable = releasable;
    }

    public void setHost(ClippedPageView.Releasable host) {
        setReleasable(host);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * setShowLabel and setShowBadge set the same flag, so the later call wins.
     */
    public void setShowLabel(boolean show) {
        this.showTip = show;
    }

    public void setShowBadge(boolean show) {
        this.showTip = show;
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ThirdPayInfo> {
        public ImageView iconView;
        public ImageView checkView;
        public TextView tipView;

        public PayTabViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(R.id.check);
            tipView = itemView.findViewById(R.id.corner);
        }
    }
}
