/*
 * Shows a welfare info dialog from a WelfareInfoList: title, remarks, a detail image, a top image
 * and a button that closes it. The top image loads asynchronously, and when it arrives the white
 * card below it is pushed down and padded by half the image's height. Touching outside does not
 * close the dialog.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

public class WelfareInfoPopup extends BaseDialog<WelfareInfoPopup.WelfareInfoHolder> {

    public WelfareInfoPopup(BaseActivity activity, WelfareInfoList response) {
        super(activity);
        WelfareInfoHolder holder = getContentHolder();
        // The detail image goes straight into its view, while the top image is fetched as a Bitmap
        // so that its height can drive the card layout.
        ImageLoader.getInstance().pullForImageView(response.detailImgUrl, holder.imgUrl);
        ImageLoader.getInstance().getBitmap(activity, response.imgUrlTop, new ImageLoadCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onBitmapLoaded(String imgUrl, Bitmap bitmap) {
                // When bgView is missing from the layout, the loaded bitmap is not shown either.
                if (holder.bgView != null) {
                    getContentHolder().imgUrlTop.setImageBitmap(bitmap);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.bgView.getLayoutParams();
                    // Half the bitmap height becomes the minimum top margin and the top padding of
                    // the card. For a 240 px tall image and an 80 px margin, both become 120; with
                    // a margin already at 150, nothing changes, padding included.
                    int right = bitmap.getHeight() / 2;
                    if (layoutParams.topMargin < right) {
                        layoutParams.topMargin = right;
                        holder.bgView.setPadding(holder.bgView.getPaddingLeft(),
                                right,
                                holder.bgView.getPaddingRight(),
                                holder.bgView.getPaddingBottom());
                        // setLayoutParams is needed so that the changed margin triggers a new
                        // layout.
                        holder.bgView.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onFileLoaded(File file, Bitmap bitmap) {
                // File results are passed on to the shared default handling.
                ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
            }
        });
        holder.btnText.setText(response.btnName);
        holder.titleText.setText(response.title);
        holder.remarkText.setText(response.remark);
        holder.dayRemarkText.setText(response.dayRemark);
        holder.btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected WelfareInfoHolder createViewHolder() {
        return new WelfareInfoHolder();
    }

    @Override
    protected boolean shouldCloseOnTouchOutside() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_welfare_info, null);
    }

    /**
     * bind looks up the views in dialog_welfare_info and gives the button and the card their
     * rounded backgrounds, so the constructor can use them straight away.
     */
    public static class WelfareInfoHolder implements AbsPopupWindow.ContentHolder {
        public TextView btnText;
        public View bgView;
        public TextView dayRemarkText;
        public ImageView imgUrl;
        public ImageView imgUrlTop;
        public TextView remarkText;
        public TextView titleText;


        @Override
        public void bind(View contentView) {
            btnText = contentView.findViewById(R.id.btn);
            bgView = contentView.findViewById(R.id.bg);
            dayRemarkText = contentView.findViewById(R.id.dayRemark);
            imgUrl = contentView.findViewById(R.id.imgUrl);
            imgUrlTop = contentView.findViewById(R.id.imgUrlTop);
            remarkText = contentView.findViewById(R.id.remark);
            titleText = contentView.findViewById(R.id.title);

            // The button gets a #fc5c3a background with 17 dp corners and the card a white one
            // with 9 dp corners, both drawn in code.
            ViewCompat.setBackground(btnText, DrawableUtils.roundRect(contentView.getContext(), Color.parseColor("#fc5c3a"), DimenUtils.dpToPx(17)));
            ViewCompat.setBackground(bgView, DrawableUtils.roundRect(contentView.getContext(), Color.WHITE, DimenUtils.dpToPx(9)));
        }
    }
}
