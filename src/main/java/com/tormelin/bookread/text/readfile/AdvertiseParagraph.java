/*
 * Holds a chapter-end or page-insert ad inside the reading page as a clipped page view, and loads
 * and shows a native ad in it. prepareView marks the paragraph attached and posts a load. loadAd
 * reuses a cached ad on a chapter's first page; otherwise loadAdAt tries the configured ads in
 * order, moving to the next one after each error. A loaded ad is drawn by showAdResult, and its
 * exposure callback reveals the optional remove-ad panel and switches the placeholder background.
 * onPause clears the attached flag, cancels any pending request and empties the container. Every
 * async callback holds the paragraph weakly and checks the attached flag first.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.commonlib.utils.ClickUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.share.facebook.TextUtil;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.advertise.view.AdvertiseWareHouseOwner;
import com.tormelin.advertise.view.ViewAdvertiseWareHouse;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ChangduNormalAdvertiseAdapter;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.content.response.DelAdInfo;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdvertiseParagraph extends ClippedPageView<FrameLayout> {
    private FrameLayout adContainer;
    private FrameLayout adRootView;
	private TextView removeAdText;
	private View removeAdPanel;
	private ImageView defaultBg;
	/**
	 * Set once an ad has been exposed; it picks the placeholder colour and is reset in bindView.
	 */
	private boolean adLoaded = false;
	/**
	 * Tracks the orientation last applied to the layout, so the layout is only redone when a
	 * config's orientation differs.
	 */
	private boolean isVertical = false;
	private ContainerAdvertise advertiseResult;
    /**
     * Cleared in onPause; any load step or callback that finds it false stops.
     */
    private boolean attached = false;

	private AdvertiseData adData;
	ViewAdvertiseWareHouse wareHouse;
    /**
     * The pending request, kept so onPause can cancel it.
     */
    ViewAdvertiseWareHouse.AdRequest2 loadTask;

    /**
     * delAdInfo drives the remove-ad panel, adverts lists the candidate ad configs in the order
     * they are tried, and adPosition is passed to the ad adapter.
     */
    public static class AdvertiseData {
        public DelAdInfo delAdInfo;
        public List<AdvertiseManager.AdvertiseConfig> adverts;
        public int adPosition;
    }

    /** The chapter-end ad as the chapter info keeps it; the page reads it as AdvertiseData. */
    public static class AdvertiseParaData extends AdvertiseData {
    }

    /**
     * Runs from a posted callback through a weak reference, so a queued post does not keep a
     * discarded paragraph alive.
     */
    private static void refreshIfAlive(WeakReference reference) {
        AdvertiseParagraph paragraph = (AdvertiseParagraph)reference.get();
        if (paragraph == null) {
            return;
        }

        paragraph.loadAd();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        if (!attached) {
            return;
        }

        if (adContainer == null) {
            return;
        }

        // adData is dereferenced without a check, so it must be non-null whenever a load runs.
        List<AdvertiseManager.AdvertiseConfig> adverts = adData.adverts;
        if (null == wareHouse) {
            return;
        }

        if (isFirstPage()) {
            // Only the first page of a chapter may reuse the warehouse's cached ad for this config
            // list.
            ContainerAdvertise cachedAd = wareHouse.getCachedAd(adverts);
            if (cachedAd != null) {
                showAdResult(cachedAd);
                return;
            }
        }

        loadAdAt(adverts, 0);
    }

    /**
     * Runs once the ad is actually exposed: it drops the placeholder image, marks the ad loaded
     * and switches to the loaded-state background, then reports the content change.
     */
    private void onAdExposed() {
        int visibility = (hasDelAd() ? View.VISIBLE : View.GONE);
        removeAdPanel.setVisibility(visibility);
        if (visibility != View.GONE) {
            removeAdText.setText(adData.delAdInfo.delAdRemark);
            NdAction.reportSaExpose(adData.delAdInfo.delAdUrl);
        }
        defaultBg.setImageDrawable(null);
        adLoaded = true;
        updateDefaultBg(true);
        onContentChanged();
    }

    private void showAdResult(final ContainerAdvertise advertiseViewResult) {
        // The result is stored before the null check, so a null result also clears any earlier
        // one.
        this.advertiseResult = advertiseViewResult;
        if (advertiseViewResult == null) {
            return;
        }

        int visibility = (hasDelAd() ? View.VISIBLE : View.GONE);
        removeAdPanel.setVisibility(visibility);
        if (visibility != View.GONE) {
            removeAdText.setText(adData.delAdInfo.delAdRemark);
            NdAction.reportSaExpose(adData.delAdInfo.delAdUrl);
        }

        // Held weakly so the adapter's exposure callback does not keep this paragraph alive.
        final WeakReference advertiseParagraphWeakReference = new WeakReference<>(this);
        final Activity activity = ActivityUtils.getActivity(adContainer);
        final int position = adData.adPosition;
        // The same label pair is used as in loadAdAt, but with "Show" in place of "Load".
        final String position1 = (isFirstPage() ? "pageInsertShow" : "chapterEndNativeAdShow");
        advertiseViewResult.showInContainer(adContainer, null, new ChangduNormalAdvertiseAdapter(activity, position, position1) {
            @Override
            public void onAdExposure(AdRequest2 advertiseInfo) {
                super.onAdExposure(advertiseInfo);
                AdvertiseParagraph paragraph = (AdvertiseParagraph) advertiseParagraphWeakReference.get();
                if (paragraph != null) {
                    paragraph.onAdExposed();
                }
            }

            @Override
            public void onADClicked(AdRequest2 advertiseInfo) {
                super.onADClicked(advertiseInfo);
            }
        });
    }

    /**
     * Tries one config per request and recurses on error. With three configs, errors at 0 and 1
     * lead to tries at 1 and 2, and an error at 2 calls this with index 3, which fails the bounds
     * check and stops without showing anything.
     */
    private void loadAdAt(final List<AdvertiseManager.AdvertiseConfig> advertises, final int index) {
        if (!attached || adContainer == null || null == wareHouse) {
            return;
        }

        if (index < 0 || index >= advertises.size()) {
            return;
        }

        AdvertiseManager.AdvertiseConfig config = advertises.get(index);

        /* 首次寻找验证是否是竖版广告，只有第一页有可能是竖版 */
        boolean isFirstPage = isFirstPage();
        // Only a first page can switch orientation. A change resets the padding and reports a
        // content change so the page can be laid out again.
        if (isFirstPage && config.isVertical != isVertical) {
            setVertical(config.isVertical);
            onContentChanged();
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_SOURCE", "Core1");
        bundle.putBoolean("KEY_IS_VERTICAL", config.isVertical);
        final String position = (isFirstPage ? "pageInsertLoad" : "chapterEndNativeAdLoad");
        bundle.putString("position", position);

        // Each request carries one config, so fallback order is decided here and not by the
        // warehouse.
        ArrayList<AdvertiseManager.AdvertiseConfig> adverts = new ArrayList<>();
        adverts.add(config);

        final WeakReference advertiseParagraphWeakReference = new WeakReference<>(this);

        loadTask = wareHouse.enqueueRequest(adverts, bundle, new AdvertiseListener<ContainerAdvertise>() {
            @Override
            public void onAdError(AdvertiseError error) {
                AdvertiseParagraph paragraph = (AdvertiseParagraph)advertiseParagraphWeakReference.get();
                if (paragraph == null || !paragraph.attached) {
                    return;
                }

                AnalyticsReporter.reportAdvertiseError(error, position);
                // The error is reported under the load label before the next config is tried.
                paragraph.loadAdAt(advertises, index + 1);
            }

            @Override
            public void onAdLoad(ContainerAdvertise advertiseResult) {
                AdvertiseParagraph paragraph = (AdvertiseParagraph)advertiseParagraphWeakReference.get();
                if (paragraph == null || !paragraph.attached) {
                    return;
                }

                paragraph.showAdResult(advertiseResult);
            }

            @Override
            public void onAdLoaded(AdRequest2 adInfo) {
                AdvertiseEvents.notifyAdInfo(this, adInfo);
            }

            @Override
            public void onEvent(String event, Bundle arg) {
                AdvertiseEvents.notifyAdEvent(this, event, arg);
            }
        });
    }

	/**
	 * The warehouse comes only from a context that implements AdvertiseWareHouseOwner; otherwise
	 * it stays null and every load returns early.
	 */
	public AdvertiseParagraph(Context context, StringBuffer data, AdvertiseData advertiseParaData, TextPanel textPanel) {
		super(context, data, textPanel.getWidth());

		adData = advertiseParaData;

        wareHouse = ((context instanceof AdvertiseWareHouseOwner) ? ((AdvertiseWareHouseOwner)context).getAdWareHouse() : null);

		adContainer = (FrameLayout)view.findViewById(R.id.ad_container);
        defaultBg = (ImageView)view.findViewById(R.id.default_bg);
		resetBackground();
		removeAdText = (TextView)view.findViewById(R.id.remove_ad);
		removeAdPanel = view.findViewById(R.id.panel_remove_ad);
		// The remove-ad panel gets a rounded black background at 65% opacity, and the arrow is
		// tinted white.
		ViewCompat.setBackground(removeAdPanel, DrawableUtils.getRoundRectDrawable(removeAdPanel.getContext(), ColorUtils.withAlpha(0xFF000000, 0.65F), ReaderUtils.dpToPx(3.0F)));
        ((ImageView)view.findViewById(R.id.arrow)).setImageDrawable(ResourceExtractor.tintDrawable(0XFFFFFFFF, R.drawable.user_more_info_arrow));
	}

    private boolean hasDelAd() {
        // The remove-ad panel appears only when removal info exists, is flagged to show and has a
        // non-empty remark.
        return (adData != null && adData.delAdInfo != null && adData.delAdInfo.isShowDelAd && !TextUtil.isEmpty(adData.delAdInfo.delAdRemark));
    }

	private boolean isFirstPage() {
        // A start of zero or less means this element begins the page.
        return getStart() <= 0;
    }

	/**
	 * Shares the source's views, ad data and warehouse. adLoaded, isVertical, attached,
	 * advertiseResult and loadTask are not copied and start at their defaults.
	 */
	public AdvertiseParagraph(AdvertiseParagraph advertiseParagraph) {
		super(advertiseParagraph);

        adContainer = advertiseParagraph.adContainer;
        removeAdText = advertiseParagraph.removeAdText;
        removeAdPanel = advertiseParagraph.removeAdPanel;
        adData = advertiseParagraph.adData;
        wareHouse = advertiseParagraph.wareHouse;
        defaultBg = advertiseParagraph.defaultBg;
	}

    private void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
        view.setPadding(LayoutConstants.paddingLeft, 0, LayoutConstants.paddingRight, 0);
    }

	private void resetBackground() {
        updateDefaultBg(false);
	}

    private void updateDefaultBg(boolean showbanner) {
        // In day mode the background is always white at 45% opacity. In night mode it is a fixed
        // grey once an ad is shown, and white at 20% before that.
        int color = (ReadSettings.getInstance().isDayMode() ? ColorUtils.withAlpha(0xFFFFFFFF, 0.45F) : (showbanner ? Color.parseColor("#8C8C8D") : ColorUtils.withAlpha(0xFFFFFFFF, 0.2F)));
        ViewCompat.setBackground(defaultBg, DrawableUtils.getRoundRectDrawable(defaultBg.getContext(), color, ReaderUtils.dpToPx(4.0F)));
    }

	@Override
	protected int computeOffset(float fitHeight) {
        // Page-turn mode 0 uses no offset. Other modes centre a 400dp block with at least 30dp on
        // top. At 2.5 px per dp, a fitHeight of 1200px gives max(75, 100) = 100, and a fitHeight
        // of 1000px gives max(75, 0) = 75.
        if (ReadSettings.getInstance().getPageTurnMode() == 0) {
            return 0;
        }

        int height = ReaderUtils.dpToPx(400.0F);
        return Math.max(ReaderUtils.dpToPx(30.0F), (int)((fitHeight - height) / 2.0F));
	}

	@Override
	public void refreshLayer() {
        super.refreshLayer();
        // Reapplies the background and the ad styling after a day/night change.
        updateDefaultBg(adLoaded);
        boolean isDayMode = ReadSettings.getInstance().isDayMode();
        AdvertiseManager.applyStyleChange(adContainer, isDayMode);
	}

	@Override
	FrameLayout createView(Context context) {
		return (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_chapter_advertise, null);
	}

	@Override
	void bindView(FrameLayout view) {
		// Rebinding starts from the placeholder state; only a later exposure marks the ad loaded
		// again.
		adLoaded = false;
        defaultBg.setImageResource(R.drawable.icon_default_native_advertise);
        view.setPadding(LayoutConstants.paddingLeft, 0, LayoutConstants.paddingRight, 0);
		// 内容宽度
		int width = (int) (getWidth() - LayoutConstants.paddingLeft - LayoutConstants.paddingRight);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Existing layout params are changed in place rather than replaced.
		if (params == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			params.width = width;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

    @Override
    public void prepareView(ViewGroup parent) {
        super.prepareView(parent);
        // Set before the post so that the attached check in loadAd passes. Loading is only posted
        // when ActivityChecker.isEnabled() is true.
        attached = true;

        if (ActivityChecker.isEnabled()) {
            final WeakReference reference = new WeakReference<>(this);
            AppContext.post(parent, () -> refreshIfAlive(reference));
        }

        removeAdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps are filtered by ClickUtils.canClick, keyed on the view's hash code
                // with 1000 as its second argument.
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    return;
                }
                String url = "";
                if (null != adData && null != adData.delAdInfo) {
                    url = adData.delAdInfo.delAdUrl;
                }
                if (!com.tormelin.commonlib.utils.StringUtils.isEmpty(url)) {
                    // Nothing happens for an empty URL. Otherwise request_code 178 is added before
                    // the activity runs the action.
                    url = NdAction.addPara(url, "request_code", 178);

                    BaseActivity activity = (BaseActivity) ActivityUtils.getActivity(removeAdText);
                    activity.executeNdAction(url);
                }
            }
        });
        // The panel starts hidden and is only shown by showAdResult or onAdExposed.
        removeAdPanel.setVisibility(View.GONE);
    }

	@Override
	public void onPause() {
        super.onPause();
        // Cleared first, so load callbacks that arrive after this point are ignored.
        attached = false;

        if (null != loadTask) {
            if (null != wareHouse) {
                wareHouse.cancelRequest(loadTask);
            }
            loadTask = null;
        }

		if (null != advertiseResult) {
			// The held result is passed to AdvertiseManager.runOnMainThread and then dropped.
			AdvertiseManager.runOnMainThread(advertiseResult);
			advertiseResult = null;
		}

        if (adContainer != null) {
            adContainer.removeAllViews();
            // Only the constructors set adContainer, so after a pause any later load on this
            // instance stops at the container check.
            adContainer = null;
        }
	}
}
