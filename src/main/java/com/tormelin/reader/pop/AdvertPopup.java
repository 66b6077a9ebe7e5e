/*
 * Shows a full-image advert dialog built from an already decoded bitmap, with a close button and a
 * clickable image. The constructor wires both views to onClick and sizes the image from the screen
 * and the bitmap. It reports an exposure while the dialog is being built, not when it is shown.
 * Tapping the image forwards the link to ActionClickHelper and dismisses the dialog one second
 * later, and onDismissed detaches and drops the bitmap.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.AppContext;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public class AdvertPopup extends BaseDialog<AdvertPopup.AdvertHolder> implements View.OnClickListener {
    private Bitmap bitmap;
    private String link;

    /**
     * Exposure key; when it is null or empty, no exposure is reported.
     */
    private String trackPosition;

    public AdvertPopup(Context context, String link,String track, Bitmap bitmap) {
        super(context);
        this.link = link;
        this.trackPosition = track;
        this.bitmap = bitmap;

        AdvertHolder holder = getContentHolder();
        holder.closeButton.setOnClickListener(this);
        holder.advertImage.setOnClickListener(this);

        // 宽高比
        ViewGroup.LayoutParams params = holder.advertImage.getLayoutParams();
        int[] screen = ReaderUtils.getScreenSize();
        // Width is 70% of the screen width, and height keeps the bitmap's aspect ratio but is
        // capped at 80% of the screen height. For a 1080x1920 screen and a 600x800 bitmap: width
        // 756, scaled height 800*756/600 = 1008, cap 1536, so height 1008. The product is computed
        // in int before dividing.
        params.width = (int) (screen[0] * 0.7f);
        params.height =  (int) Math.min(screen[1] * (0.8f), ((bitmap.getHeight() * params.width) / bitmap.getWidth()));
        holder.advertImage.setImageBitmap(bitmap);

        if (!TextUtils.isEmpty(this.trackPosition)) {
            AnalyticsReporter.reportExposureByKey(this.trackPosition, null);
        }
    }

    @Override
    protected boolean shouldCloseOnTouchOutside() {
        return false;
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        AdvertHolder holder = getContentHolder();
        if (null == holder) {
            return;
        }
        // Clearing both the image view and the field lets the bitmap be released once the dialog
        // is gone.
        if (null != holder.advertImage) {
            holder.advertImage.setImageBitmap(null);
        }
        bitmap = null;
    }

    @Override
    protected AdvertHolder createViewHolder() {
        return new AdvertHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.simple_advert_dialog, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // A click is handled only when isFastClick returns true for this view id with a 1000 ms
        // window; otherwise it is only reported to analytics. Every path ends with
        // trackViewOnClick.
        if (!ClickUtils.isFastClick(viewId, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (viewId) {
            // 关闭
            case R.id.advert_close: {
                dismiss();
            }
            break;
            // 图片点击
            case R.id.advert: {
                ActionClickHelper.trackAction(v, link);

                // The posted dismiss holds the dialog only weakly, so a pending runnable does not
                // keep it alive; if the dialog was already collected, nothing runs.
                final WeakReference<AdvertPopup> dialogWeakReference = new WeakReference<AdvertPopup>(this);
                AppContext.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdvertPopup dialog = dialogWeakReference.get();
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                }, 1000);
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class AdvertHolder implements AbsPopupWindow.ContentHolder {
        ImageView advertImage;
        View closeButton;

        @Override
        public void bind(View contentView) {
            advertImage = contentView.findViewById(R.id.advert);
            closeButton = contentView.findViewById(R.id.advert_close);
        }
    }
}
