/*
 * Lists payment-method tabs. Each row shows a check mark, selected when the tab's type equals the
 * adapter's selectedType, and an icon fetched asynchronously whose size comes from a size query
 * parameter in its URL. Row background, check drawable and icon URL all follow the reader's day or
 * night mode, read at bind time. refresh() rebinds a row from the data stored in its view tag, so
 * a mode switch can be applied without going through the adapter.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.response.Response_20002_Tab;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.ImageUrlUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.io.File;

import imagecallback.ImageLoadCallback;
import imagecallback.ImageLoadCallbackDefaults;
import imageloader.ImageLoader;

public class PayTabAdapter extends AbsRecycleViewAdapter<Response_20002_Tab, PayTabAdapter.PayTabViewHolder> {
    /**
     * Type of the selected tab; -1 matches no tab unless some tab's type is -1.
     */
    private int selectedType = -1;

    public PayTabAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(PayTabViewHolder holder, Response_20002_Tab item, int itemPosition, int layoutPosition) {
        super.bindItem(holder, item, itemPosition, layoutPosition);
        // Check state is decided here, after the holder has bound its data.
        holder.checkView.setSelected(selectedType == item.type);
    }

    public int getSelectedType() {
        return selectedType;
    }

    @NonNull
    @Override
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab));
    }

    public void setSelectedType(int selectedType) {
        // Only stores the value; rows already bound keep their check state until they are bound
        // again.
        this.selectedType = selectedType;
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<Response_20002_Tab> {
        public ImageView iconView;
        public ImageView checkView;

        public PayTabViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(R.id.check);
        }

        @Override
        public void bindData(Response_20002_Tab data, int position) {
            boolean isDay = ReadSettings.getInstance().isDayMode();
            // The stroke color is the reader's text color at 6% alpha by day and 20% at night, so
            // it follows the text theme.
            int bgColor = com.tormelin.commonlib.common.ColorUtils.applyAlpha(ReadSettings.getInstance().getTextColor(), isDay ? 0.06F : 0.2F);
            ViewCompat.setBackground(itemView, DrawableUtils.createStrokeDrawable(
                    itemView.getContext(),
                    Color.TRANSPARENT, bgColor,
                    com.tormelin.bookread.lib.util.StringUtils2.dpToPx(1.0F), com.tormelin.bookread.lib.util.StringUtils2.dpToPx(14.0F)
            ));
            // Stored so refresh() can rebind this row later without the adapter.
            itemView.setTag(R.id.style_click_wrap_data, data);
            checkView.setImageResource(isDay ? R.drawable.pay_tab_selector : R.drawable.pay_tab_selector_night);
            String url = isDay ? data.iconUrl : data.iconBlackUrl;

            int iconWidth = 0;
            int iconHeight = 0;

            // A size value such as "96|48" gives a 96 by 48 icon. Any parse failure is swallowed
            // and leaves zero, which selects wrap_content; this covers a null URL, a missing
            // second part and non-numbers.
            try {
                String iconSizeString = Uri.parse(url).getQueryParameter("size");
                if (!StringUtils.isEmpty(iconSizeString)) {
                    String[] arr = iconSizeString.split("\\|");
                    iconWidth = Integer.valueOf(arr[0]);
                    iconHeight = Integer.valueOf(arr[1]);
                }
            } catch (Throwable e) {
            }

            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            if (iconWidth > 0 && iconHeight > 0) {
                // Sizes are scaled by 160/480 before conversion to pixels, so 96|48 becomes 32 by
                // 16 dp; integer division truncates, so 100 gives 33 dp.
                layoutParams.width = com.tormelin.bookread.lib.util.StringUtils2.dpToPx(iconWidth * 160 / 480);
                layoutParams.height = com.tormelin.bookread.lib.util.StringUtils2.dpToPx(iconHeight * 160 / 480);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            String iconUrl = ImageUrlUtils.resolveUrl(url, 320);
            ImageLoader.getInstance().getBitmap(itemView.getContext(), iconUrl, new ImageLoadCallback() {

                @Override
                public void onFileLoaded(File file, Bitmap bitmap) {
                    ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
                }

                // Failed loads are ignored, leaving whatever image the view already shows.
                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onBitmapLoaded(String s, Bitmap bitmap) {
                    if (bitmap != null) {
                        // A positive density read from the bitmap's URL is set on the bitmap, so
                        // the ImageView scales it by that density.
                        int dpi = ImageUrlUtils.getDensity(s);
                        if (dpi > 0) {
                            bitmap.setDensity(dpi);
                        }

                        try {
                            iconView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            });
        }

        public void refresh() {
            // Rebinds with position 0, which bindData does not read, and picks up the current day
            // or night mode.
            Response_20002_Tab data = (Response_20002_Tab) itemView.getTag(R.id.style_click_wrap_data);
            if (data != null) {
                bindData(data, 0);
            }
        }
    }
}
