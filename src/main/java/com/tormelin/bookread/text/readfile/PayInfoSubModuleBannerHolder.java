/*
 * Shows one subscription banner image in the pager and dims it in night mode. onBind asks
 * ImageLoaderProvider for the banner bitmap, and the callbacks reach the holder only through a
 * weak reference. Results are dropped when the holder is gone or its view's activity is destroyed.
 * showBitmap sets the image, or clears it on failure, and then releases the shared update
 * listener. onUpdate applies the night overlay when the day-mode flag is on, and onRefresh hands
 * the holder to the holder callback.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.ItemCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoaderProvider;

public class PayInfoSubModuleBannerHolder extends PayInfoSubModuleAdapter.PayInfoSubModuleHolder {
    ImageView bannerView;

    public PayInfoSubModuleBannerHolder(View itemView, ClippedPageView.Releasable viewUpdateListener, boolean dayNightAvailable, ItemCallBack<PayInfoSubModuleAdapter.PayInfoSubModuleHolder> holderCallBack) {
        super(itemView, viewUpdateListener, dayNightAvailable, holderCallBack);
        bannerView = (ImageView) findView(R.id.banner);
        // Runs after bannerView is found because onUpdate dereferences it, so the night overlay is
        // in place before the first bind.
        onUpdate();
    }

    /**
     * Receives null from a failed load, which clears the image, and the listener is released in
     * both cases.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bannerView == null) {
            return;
        }
        bannerView.setImageBitmap(bitmap);
        if (updateListener != null) {
            updateListener.release();
        }
    }

    @Override
    public void onUpdate() {
        if (itemView == null) {
            return;
        }
        Context context = itemView.getContext();
        // When the flag is off the foreground is never touched; in night mode it becomes a 40%
        // black, 8dp-rounded mask, and day mode removes it.
        if (dayModeWork) {
            bannerView.setForeground(ReadSettings.getInstance().isDayMode() ? null : DrawableUtils.createRoundRect(context, ColorUtils.withAlpha(Color.BLACK, 0.4f), ReaderUtils.dpToPx(8.0f)));
        }
    }

    @Override
    public void onRefresh() {
        if (holderCallBack != null) {
            holderCallBack.onCallBack(this);
        }
    }

    @Override
    public void onBind(SubscribeModule data, int itemPosition) {
        // A weak reference lets a pending image load finish without keeping a discarded holder
        // alive.
        WeakReference<PayInfoSubModuleBannerHolder> holderRef = new WeakReference<>(this);
        // A module without a banner still makes a request, with an empty string as the address.
        ImageLoaderProvider.get().getBitmap(itemView.getContext(), data.banner == null ? "" : data.banner.img, new ImageLoadCallback() {
            @Override
            public void onFailed() {
                PayInfoSubModuleBannerHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                // Skips the update once the view's activity is destroyed.
                if (ActivityUtils.isDestroyed(holder.bannerView)) {
                    return;
                }
                holder.showBitmap(null);
            }

            @Override
            public void onFileLoaded(File file, Bitmap bm) {
                // Whole-file results are handled by the library's default behaviour, not by this
                // holder.
                ImageLoadCallbackDefaults.onFileLoaded(this, file, bm);
            }

            @Override
            public void onLoaded(String resource, Bitmap bm) {
                PayInfoSubModuleBannerHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }
                if (ActivityUtils.isDestroyed(holder.bannerView)) {
                    return;
                }
                holder.showBitmap(bm);
            }
        });

    }
}
