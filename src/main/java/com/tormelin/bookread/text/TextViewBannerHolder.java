/*
 * Shows the banner ad at the foot of the text reader for a ChapterInfo. isDataValid accepts data
 * only when the banner is enabled and the chapter carries banner ads. bindData then starts a
 * single load through the hosting activity's ad warehouse. showAd draws a loaded ad into the
 * banner container, shows a default placeholder on error and passes close events to the owner.
 * setBannerEnabled switches the banner from chapter, ad-switch and consent state, and releaseAd
 * cancels and drops everything.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.advertise.app.AdmobAdConverter;
import com.tormelin.advertise.view.AdvertiseWareHouseOwner;
import com.tormelin.advertise.view.ViewAdvertiseWareHouse;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.databinding.LayoutTextViewerBannerBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ChangduNormalAdvertiseAdapter;
import com.tormelin.bookread.text.advertise.ChapterAdHelper;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.content.response.AdmobAdDto;
import com.tormelin.frame.FrameState;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.ump.UmpHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import chapterdata.ChapterInfo;

public class TextViewBannerHolder extends AsyncViewStubHolder<ChapterInfo> {

    public interface AdCloseListener {
        void onAdClosed();
    }

    LayoutTextViewerBannerBinding bannerBinding;
    boolean bannerEnabled = true;
    /**
     * The ad currently shown; while it is set, bindData does not start another load.
     */
    com.tormelin.advertise.ContainerAdvertise loadedAd;
    /**
     * Pending warehouse request, cancelled before a new one is queued and on release.
     */
    ViewAdvertiseWareHouse.AdRequest2 advertiseRequest;

    /**
     * Taken from the hosting activity when it is an AdvertiseWareHouseOwner. Otherwise it stays
     * null, which makes loadBannerAds do nothing.
     */
    private ViewAdvertiseWareHouse adWareHouse;
    private final AdCloseListener closeListener;
    /**
     * Set on bind and cleared whenever setBannerEnabled changes the enabled state.
     */
    private boolean bannerShown = false;

    public TextViewBannerHolder(AsyncViewStub viewStub, AdCloseListener closeListener) {
        super(viewStub);
        this.closeListener = closeListener;

        Activity activity = ViewUtils.getActivity(viewStub);
        this.adWareHouse = null;
        if (activity instanceof AdvertiseWareHouseOwner) {
            AdvertiseWareHouseOwner owner = (AdvertiseWareHouseOwner) activity;
            this.adWareHouse = owner.getAdWareHouse();
        }
    }

    @Override
    protected void initView(View view) {

        bannerBinding = LayoutTextViewerBannerBinding.bind(view);
        // The theme is applied once the view is bound; updateTheme returns early before then.
        updateTheme();
    }

    /**
     * 显示默认广告
     */
    private void showDefaultAd() {
        if (bannerBinding == null) return;
        bannerBinding.defaultAdvertise.setVisibility(View.VISIBLE);
    }

    /**
     * 显示广告
     */
    private void showAd(com.tormelin.advertise.ContainerAdvertise loadedAd) {
        // Without a bound layout, the ad is not kept. It is handed to
        // AdvertiseManager.runOnMainThread, the same call releaseAd makes on a held ad.
        if (bannerBinding == null) {
            AdvertiseManager.runOnMainThread(loadedAd);
            return;
        }
        this.loadedAd = loadedAd;

        // Ad callbacks reach the holder through this weak reference and do nothing once it is
        // cleared.
        WeakReference<TextViewBannerHolder> holderWeakReference = new WeakReference<>(this);

        Bundle bundle = new Bundle();
        // Container height passed to the ad: 50 dp converted to pixels.
        bundle.putInt("AD_HEIGHT", ReaderUtils.dpToPx(50.0F));

        final FrameLayout child = bannerBinding.bannerAd;
        ChangduNormalAdvertiseAdapter advertiseListener = new ChangduNormalAdvertiseAdapter(ViewUtils.getActivity(child), data.positionId, "readFooter") {
            @Override
            public void onAdClose(AdRequest2 advertiseInfo) {
                super.onAdClose(advertiseInfo);
                TextViewBannerHolder holder = holderWeakReference.get();
                if (holder == null) return;
                if (holder.closeListener != null) holder.closeListener.onAdClosed();
            }

            @Override
            public void onAdError(AdvertiseError error) {
                super.onAdError(error);
                TextViewBannerHolder holder = holderWeakReference.get();
                if (holder == null) return;
                holder.showDefaultAd();
            }
        };

        loadedAd.showInContainer(child, bundle, advertiseListener);
    }

    /**
     * 加载 Banner 广告
     */
    private void loadBannerAds(List<AdmobAdDto> ads, int positionId) {
        if (bannerBinding == null) return;
        if (adWareHouse == null) return;

        // Any earlier request is cancelled first, so at most one request is pending.
        adWareHouse.cancelRequest(advertiseRequest);
        advertiseRequest = null;

        WeakReference<TextViewBannerHolder> holderWeakReference = new WeakReference<>(this);

        // DTOs become ad configs. The bundle tags the request with the readFooter position and the
        // chapter's position id.
        List<AdvertiseManager.AdvertiseConfig> adConfigs = AdmobAdConverter.convertContentDtos(ads);
        Bundle bundle = new Bundle();
        bundle.putString("position", "readFooter");
        bundle.putString("AD_POSITION_ID", String.valueOf(positionId));

        advertiseRequest = adWareHouse.enqueueRequest(adConfigs, bundle, new AdvertiseListener<ContainerAdvertise>() {
            @Override
            public void onAdLoaded(AdRequest2 request) {
                AdvertiseEvents.notifyAdInfo(this, request);
            }

            @Override
            public void onAdLoad(com.tormelin.advertise.ContainerAdvertise loadedAd) {
                TextViewBannerHolder holder = holderWeakReference.get();
                if (holder == null) return;
                holder.showAd(loadedAd);
            }

            @Override
            public void onAdError(AdvertiseError error) {
                TextViewBannerHolder holder = holderWeakReference.get();
                if (holder == null) return;

                AnalyticsReporter.reportAdvertiseError(error, "readFooter");
            }

            @Override
            public void onEvent(String event, Bundle extras) {
                AdvertiseEvents.notifyAdEvent(this, event, extras);
            }
        });
    }

    @Override
    protected boolean isDataValid(ChapterInfo data) {
        // A disabled banner rejects any data.
        if (!bannerEnabled) return false;
        return data != null && data.bannerAds != null && !data.bannerAds.isEmpty();
    }

    @Override
    protected void bindData(View content, ChapterInfo data) {
        List<AdmobAdDto> ads = data != null ? data.bannerAds : null;

        if (!bannerShown) bannerShown = true;

        boolean hasAds = ads != null && ads.size() > 0;
        // Loads only when no ad is held and FrameState reports ready; later binds reuse the ad
        // already shown.
        if (hasAds && (loadedAd == null) && FrameState.isReady()) {
            loadBannerAds(ads, data.positionId);
        }
    }

    /**
     * Does nothing before the layout is bound. Otherwise it releases the held ad, cancels the
     * pending request, drops the warehouse so no further loads start, and clears the container.
     */
    public void releaseAd() {
        if (bannerBinding == null) return;
        if (loadedAd != null) {
            AdvertiseManager.runOnMainThread(loadedAd);
            loadedAd = null;
        }
        if (adWareHouse != null) {
            adWareHouse.cancelRequest(advertiseRequest);
            advertiseRequest = null;
            adWareHouse = null;
        }
        bannerBinding.bannerAd.removeAllViews();
    }

    public void updateTheme() {
        if (view == null) return;
        // day is the inverse of night mode; the background colour comes from the same settings.
        boolean day = !ReadSettings.newInstance().isNightMode();
        view.setBackgroundColor(ReadSettings.newInstance().getBackgroundColor());

        ThemeTagApplier.applyThemeRecursive(view, day);
    }

    /**
     * Enabled only when chapter ads are not switched off, the chapter supports banners on content
     * and consent is not required. The field and refresh change only when the result differs from
     * the previous state.
     */
    public void setBannerEnabled(BookChapterInfo info) {
        boolean old = bannerEnabled;

        boolean bannerEnabled;
        bannerEnabled = !ChapterAdHelper.disabled
                && info != null
                && info.isSupportBannerInjectOnContent();

        // 注意GDPR的判断放在最后，只在前面的条件都满足时才执行
        bannerEnabled = bannerEnabled && !UmpHelper.INSTANCE.isConsentRequired();

        if (old != bannerEnabled) {
            bannerShown = false;
            this.bannerEnabled = bannerEnabled;
            // 隐藏或显示...
            refresh();
        }
    }
}
