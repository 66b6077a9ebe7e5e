/*
 * Builds the paywall panel shown inside the reader for a locked chapter. onFinishInflate finds the
 * views, wires the buttons and creates the lazily inflated holders: coin shop, insufficient
 * balance, two ad-watch holders, VIP speed and whole-book buy. bind() then reads either an
 * Action_20018_Response or a BuyResponse, decides which texts, buttons and holders show, and
 * finally hands the layout choice to a BatchPayPanel. Clicks end either in ReadActionReceiver
 * reloading the chapter with a type code, or in an action string run by the hosting BaseActivity.
 * Before any payment navigation, registerPayObserver installs an observer so a completed payment
 * comes back here. The static check-box fields are shared by all instances, so the "don't remind"
 * choice survives rebinds.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.commonlib.utils.ClickUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.TintContextWrapper;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayManager;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseBase;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.NormalAdvertiseHelper;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.advertise.RewardActivityAdvertise;
import com.tormelin.advertise.app.RewardAdTimes;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.content.response.ContentResponse.MulityWMLInfo;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.util.FontUtils;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.JsonResolver;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import commoninterface.CommonInterfaceParams;
import app.net.RequestUrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import com.tormelin.commonlib.view.SpanTextUtils;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;

/**
 * 购买界面
 */
public class PayInfoView extends LinearLayout implements ClippedPageView.ChildViewsProvider, CallbackHolder.Dismissible, View.OnClickListener, RefreshCallback {
	/**
	 * 批量购买的Action格式
	 */
	public static String batchActionFormat = "ndaction:dobatch(bookid=%s&chapterid=%s)";

	/**
	 * VIP加速解锁的tag
	 */
	public static final String VIP_SPEED_TAG = "UNLOCK_VIP_SPEED";
	/**
	 * 默认unlock tag
	 */
	private static final String UNLOCK_TAG = "unlock";
	private static final String TAG = "payInfoView";

	/** View tag的key */
	public static int tagKey = 152492640;
	/** 余额的版本 */
	public static int balanceVersion;
	/**
	 * Value of balanceVersion seen at the previous bind; when the public counter has moved since
	 * then, the next bind resets the check box to checked.
	 */
	private static int lastBalanceVersion;

	/**
	 * Integer tag stored under tagKey at the previous bind; a different tag on the next bind also
	 * resets the check box state.
	 */
	private static int lastTagValue;

	/** 是否勾选不在提示购买 */
	private static boolean checkHintSelected = true;

	/**
	 * Stored as the message text's click data only when a BuyResponse has resultState 10015; bind
	 * clears that tag first on every call.
	 */
	private static String NEW_USER_TAG = "DISPENSE_XML_ND_NEWUSER";

    public int grayColor = Color.parseColor("#8f8f8f");
    public int darkColor = Color.parseColor("#333333");

	/**
	 * Whole-book purchase holder; its visibility decides whether the check-box row shows and which
	 * branch the payment observer takes.
	 */
	WholeBookBuyHolder fullBuyPanel;

	/**
	 * VIP speed-unlock holder, fed through applySpeedDescription on every bind.
	 */
	VipSpeedView vipPanel;

	TextView unlockHintText;

	private TextView unlockButton;

	private TextView couponUnlockButton;

	TextView messageText;

	TextView coinsText;

	TextView giftsText;

	TextView balanceText;

	View giftIcon;

	View giftDivider;

	View checkHintPanel;

	TextView checkHintText;

	ImageView checkHintImage;

	ImageView refreshButton;

	/**
	 * Paywall paragraph this view belongs to; it is null until setParagraph runs, and most uses
	 * check for that first.
	 */
	private PayParagraph paragraph;

	/**
	 * Last bound response, either an Action_20018_Response or a BuyResponse; the refresh button
	 * tests it for the BuyResponse case.
	 */
	private Object response;

	/**
	 * Chapter from the last bind; supplies the book id for the no-hint store and the chapter
	 * recharge URL.
	 */
	public BookChapterInfo chapterInfo;

	/**
	 * 付费任务需要刷新的布局的集合
	 */
	private BasePayPanel[] panels;

	/** 状态管理器 */
	private BatchPayPanel stateController;

	/**
	 * 激励视频广告回调
	 */
	private RewardHandle rewardHandler;

	/**
	 * The four holders below are created over ViewStubs in onFinishInflate and are also collected
	 * into panels.
	 */
	private PayNotEnoughPanel payPanel;

	private WatchAdCountdownHolder watchAdsPanel;

	private WatchAdUnenabledHolder watchAdsUnEnablePanel;

	private CoinShopPanelHolder coinPackPanel;

	private boolean pendingFlag;
	/**
	 * 模式
	 * */
	private int mode = 1;

	/**
	 * 用户是否点击购买
	 */
	private boolean userClicked = false;

	/**
	 * Posted with a 1500 ms delay when the coin-pack countdown ends; it is kept as a single
	 * instance so the handler can remove a pending copy before posting again.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			ReadActionReceiver.sendChapterReloadByType(2);
		}
	};

	/**
	 * Either ad holder may still be null before inflation finishes, so each one is checked
	 * separately.
	 */
	public void refreshWatchAds() {
		if (watchAdsPanel != null)
			watchAdsPanel.refresh();
		if (watchAdsUnEnablePanel != null)
			watchAdsUnEnablePanel.refresh();
	}

	/**
	 * Hands the pay action to the paragraph's onItemHidden; does nothing while no paragraph is
	 * set.
	 */
	public void executeHalfScreenAction(PayActionData payAction) {
		if (paragraph != null) {
			paragraph.onItemHidden(payAction);
		}
	}

	/**
	 * 取消段落中的任务
	 * @param mayInterruptIfRunning
	 */
	private void cancelTask(boolean mayInterruptIfRunning) {
		// The flag goes straight to interruptGroup: cancelPayTask passes true, while the
		// ad-listener and countdown callbacks pass false.
		if (this.paragraph != null) {
			this.paragraph.interruptGroup(mayInterruptIfRunning);
		}
	}

	/**
	 * Builds a parameter map for the book and asks CommonInterfaceManager to resolve it. The
	 * result field starts as the Integer 3500, and a request is sent only if that call replaces it
	 * with a String URL; any other outcome sends nothing.
	 */
	private void requestBuy() {
		Map<String, String> params = new HashMap<>();
		params.put("S0", chapterInfo.bookId);
		params.put("S1", "30020002");
		params.put("action", "buy");

		CommonInterfaceParams interfaceParams = new CommonInterfaceParams();
		interfaceParams.params = params;
		interfaceParams.result = 3500;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, interfaceParams);
		if (interfaceParams.result instanceof String) {
			HttpHelper.Companion.getInstance()
					.newRequest()
					.responseClass(Void.class)
					.resolver(JsonResolver.class)
					.url((String) interfaceParams.result)
					.requestCode(3500)
					.flag(true)
					.request();
		}
	}

	/**
	 * Besides feeding the VIP panel, this retags the unlock button: a non-empty description makes
	 * its click a VIP speed unlock, otherwise a plain unlock. A null info, for example, leaves
	 * UNLOCK_TAG.
	 */
	private void applySpeedDescription(SpeedDescriptionInfo speedDescription) {
		vipPanel.bindData(speedDescription);

		boolean enable = speedDescription != null && !com.tormelin.commonlib.utils.StringUtils.isEmpty(speedDescription.description);
		if (unlockButton != null) {
			unlockButton.setTag(R.id.style_click_wrap_data, enable ? VIP_SPEED_TAG : UNLOCK_TAG);
		}
	}

	/**
	 * Unwraps a TintContextWrapper, which appcompat can place around the context, to reach the
	 * activity; returns null for any other kind of context.
	 */
	private BaseActivity getBaseAct() {
		Context context = getContext();
		if(getContext() instanceof TintContextWrapper) {
			context = ((TintContextWrapper)getContext()).getBaseContext();
		}

		if(context instanceof BaseActivity)
			return (BaseActivity) context;

		return null;
	}

	/**
	 * Both ad holders always receive the same ad object from the current response.
	 */
	private void updateAdmob(AdmobAdDto20018 admobAdNew) {
		watchAdsPanel.bindData(admobAdNew);
		watchAdsUnEnablePanel.bindData(admobAdNew);
	}

	/**
	 * Nothing runs when the view has no activity or the activity is not a BaseActivity; exceptions
	 * from the action are logged instead of thrown.
	 */
	private void executeAction(String action) {
		Activity act = ActivityUtils.getActivity(this);
		if (act != null) {
			try {
				if (act instanceof BaseActivity) {
					((BaseActivity) act).executeNdAction(action, null);
				}
			} catch (Exception e) {
				LogUtils.error(e);
			}
		}
	}

	/**
	 * Shared by all constructors. setWillNotDraw(false) runs before the edit-mode return, so the
	 * layout preview draws too.
	 */
	private void init(Context context) {
		setWillNotDraw(false);
		if (isInEditMode()) {
			return;
		}
		LocaleUtils.applyLocale(context);
		// Created at construction time rather than in onFinishInflate, so the handler exists even
		// for views built in code.
		rewardHandler = new RewardHandle();
	}

	/**
	 * @param originalText 提示文本
	 * @param expirationPromotion 原价，以删除线显示
	 */
	public static CharSequence formatCoinsText(CharSequence originalText, String expirationPromotion) {
		// The original text is returned unchanged when there is no promotion price, or when the
		// SpanTextUtils matcher finds nothing.
		boolean active = !StringUtils.isEmpty(expirationPromotion);
		int start = -1, end = -1;
		{
			boolean matched = false;
			if(active) {
				Matcher m = SpanTextUtils.getMatcher(originalText);
				matched = m.find();

				if (matched) {
					start = m.start();
					end = m.end();
				}
			}
			if(!matched)
				return originalText;
		}

		boolean isNight = ReadSettings.getInstance().isNightMode();
		SpannableStringBuilder builder = new SpannableStringBuilder();

		// The first and last characters of the match are dropped. If the match covers positions 4
		// to 8, characters 5 to 7 become the bold red amount. That amount is followed by a space,
		// the struck-through promotion price, another space, and the text from position 8 on.
		CharSequence subSeq = originalText.subSequence(start + 1, end -1);

		SpannableString ss = new SpannableString(subSeq);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, subSeq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Night mode uses the brighter of the two reds.
		String color = isNight ? "#ff2122" : "#d22a2a";
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, subSeq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(ss);
		builder.append(" ");

		ss = new SpannableString(expirationPromotion);
		ss.setSpan(new StrikethroughSpan(), 0, expirationPromotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The struck price gets a translucent dark colour only at night; by day it keeps the
		// TextView's own colour.
		if(isNight)
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#99333333")), 0, expirationPromotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(ss);
		builder.append(" ");

		// Only the text after the match is appended; characters before the match start are not
		// carried into the result.
		builder.append(originalText.toString().substring(end));

		return builder;
	}

	/**
	 * The faded colour keeps the RGB of the settings text colour, with the alpha taken from 255 *
	 * 0.6 cast to int, about 153 (0x99). An opaque #333333 therefore fades to roughly 0x99333333.
	 * Themed children are recoloured first, then the five texts get either the full or the faded
	 * colour.
	 */
	public void applyTheme() {
		int grayColor = ReadSettings.getInstance().getTextColor();
		int lightGrayColor = Color.argb((int) (255 * 0.6), Color.red(grayColor),
				Color.green(grayColor), Color.blue(grayColor));
		boolean dark = ReadSettings.getInstance().isNightMode();
		// The second argument is true in day mode and false at night.
		ThemeTagApplier.applyThemeRecursive(this, !dark);
		unlockHintText.setTextColor(lightGrayColor);
		messageText.setTextColor(grayColor);
		balanceText.setTextColor(lightGrayColor);
		coinsText.setTextColor(grayColor);
		giftsText.setTextColor(grayColor);
	}

	/**
	 * Reads the field once into a local and forwards only to panels that also implement
	 * RefreshCallback; before inflation the array is null and nothing happens.
	 */
	@Override
	public void onRefresh() {
		BasePayPanel[] panels = this.panels;
		if (panels != null) {
			int cnt = panels.length;
			for (int i = 0; i < cnt; i++) {
				BasePayPanel panel = panels[i];
				if (panel instanceof RefreshCallback) {
					((RefreshCallback) panel).onRefresh();
				}
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Toggles the check box and copies the new state into the static flag, so the next bind
		// can restore it. The paragraph then receives the state through setAutoUnlockNext and is
		// told its content changed.
		if (v.getId() == R.id.panel_check_hint) {
			// 不再提示
			checkHintImage.setSelected(!checkHintImage.isSelected());
			checkHintSelected = checkHintImage.isSelected();

			if(paragraph != null){
				paragraph.setAutoUnlockNext(checkHintImage.isSelected());
				paragraph.onContentChanged();
			}
		}
      // Tracking runs for every click routed here, not only for the check-box row.
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onFinishInflate() {
		// Every view and holder is assigned here, so bind, refreshSkin, isCoinPackReady and
		// applyTheme all assume inflation has finished; in edit mode they stay null.
		super.onFinishInflate();
		if (isInEditMode()) {
			return;
		}

		unlockButton = (TextView) findViewById(R.id.unlock);
		couponUnlockButton = (TextView) findViewById(R.id.coupon_unlock);
		checkHintText = (TextView) findViewById(R.id.check_hint);
		checkHintPanel = findViewById(R.id.panel_check_hint);
		checkHintImage = (ImageView) findViewById(R.id.img_check_hint);
		coinsText = (TextView) findViewById(R.id.coins);
		giftsText = (TextView) findViewById(R.id.gifts);
		giftIcon = findViewById(R.id.gift_icon);
		giftDivider = findViewById(R.id.gift_divider);
		unlockHintText = (TextView) findViewById(R.id.unlock_hint);
		unlockHintText.setTypeface(FontUtils.getTypeface(getContext()));
		messageText = (TextView) findViewById(R.id.msg_unlock);
		balanceText = (TextView) findViewById(R.id.banlance);
		refreshButton = (ImageView) findViewById(R.id.refresh);

		// This view is passed in both constructor roles; bind ends by letting this controller pick
		// the panel state.
		stateController = new BatchPayPanel(this, this);

		payPanel = new PayNotEnoughPanel((ViewStub) findViewById(R.id.panel_pay_stub), new PayNotEnoughPanel.PayNotEnoughListener() {
			@Override
			public void openPayUrl(String action) {
				AnalyticsLoader.getInstance().logEvent("ClickNewRechargeItem");
				registerPayObserver();

				// An http action gets the pay id and pay type of the channel PayManager returns
				// for code type 15, then is wrapped as a toweb action. When no such channel
				// exists, and for every non-http action, the string runs unchanged.
				if(action.startsWith("http")) {
					// 网页充值附加支付渠道参数
					PayConfigs.Channel payChannel = PayManager.getInstance().getPayChannelItemByPayCodeType(15, -1);
					if(payChannel != null) {
						RequestUrlBuilder rb = new RequestUrlBuilder();
						rb.setBaseUrl(action);
						rb.putParam("payid", payChannel.PayId);
						rb.putParam("paytype", payChannel.PayType);
						action = rb.getDefaultUrl();
						action = new NdAction.UrlBuilder("toweb").setUrl(action).build();

						executeAction(action);
						return;
					}
				}
				executeAction(action);
			}

			@Override
			public String getChargeUrl() {
				return RechargePayHelper.buildChapterRechargeUrl(chapterInfo) ;
			}

			@Override
			public void release() {
				PayInfoView.this.cancelPayTask();
			}
		});
		// One listener is shared by both ad holders; cancelling there stops queued paragraph tasks
		// without interrupting running ones.
		WatchMultiAdPartAbsHolder.WatchAdListener watchAdListener = new WatchMultiAdPartAbsHolder.WatchAdListener() {
			@Override
			public void onCancelPay() {
				PayInfoView.this.cancelTask(false);
			}
		};
		watchAdsPanel = new WatchAdCountdownHolder((ViewStub) findViewById(R.id.panel_watch_ads_stub), watchAdListener);

		watchAdsUnEnablePanel = new WatchAdUnenabledHolder((ViewStub) findViewById(R.id.panel_watch_ads_un_enable_stub), watchAdListener);

		coinPackPanel = new CoinShopPanelHolder((ViewStub) findViewById(R.id.panel_coin_pack_stub), new CoinShopPanelHolder.CoinShopListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void trackDuration(long v) {
				// RechargeItemActions receives the end of the pay-position timing here; the start
				// is reported in trackEvent below.
				RechargeItemActions.onPayPositionEnd(this, v);
			}

			@Override
			public void onMoreClick(View cell) {
				registerPayObserver();

				// The "more" entry ignores the clicked cell and opens the chapter recharge page
				// built from chapterInfo.
				String action = RechargePayHelper.buildChapterRechargeUrl(chapterInfo);
				executeAction(action);
			}

			@Override
			public void onSvipClick(View cell, StoreSvipDto data, ThirdPayInfo payInfo, String paySource) {
				AnalyticsLoader.getInstance().logEvent("ClickNewRechargeItem");
				// Each purchase click registers the payment observer before navigating, so the
				// paid result returns to this view.
				registerPayObserver();

				String path = RechargePayHelper.getSvipPayUrl(data, paySource, payInfo, TrackConstants.HALF_SCREEN_D);
				executeAction(path);
			}

			@Override
			public void onCoinBundleClick(View cell, ChargeItem_3707 data, ThirdPayInfo payInfo, String paySource) {
				AnalyticsLoader.getInstance().logEvent("ClickNewRechargeItem");
				if(payInfo == null) {
					int code = data.code;
				}
				registerPayObserver();

				String path = RechargePayHelper.getChargeItemPayUrl(data, paySource, payInfo, TrackConstants.HALF_SCREEN_D);
				executeAction(path);
			}

			@Override
			public void onMonthlyClick(View cell, ChargeBonus data, ThirdPayInfo payInfo, String sensorData) {
				AnalyticsLoader.getInstance().logEvent("ClickNewRechargeItem");
				if(payInfo == null) {
					int code = data.code;
				}
				registerPayObserver();

				String path = RechargePayHelper.getBonusPayUrl(data, sensorData, payInfo, TrackConstants.HALF_SCREEN_D);
				executeAction(path);
			}

			@Override
			public void onCardClick(View cell, Response_3708.CardInfo data, ThirdPayInfo payInfo, String paysource) {
				registerPayObserver();
				RechargeItemActions.onRechargeItemClick(this, cell, data, payInfo, paysource);
			}

			@Override
			public void release() {
				PayInfoView.this.cancelPayTask();
			}

			@Override
			public void onSubModuleBound(CountdownStoreHolder c, ThirdPayInfo payInfo, String paysource) {
				RechargeItemActions.onVipViewBound(this, c, payInfo, paysource);
			}

			@Override
			public void onExpose(ArrayList<String> bookIds) {

			}

			@Override
			public void onBonusExpose(ArrayList<String> bookIds) {

			}

			@Override
			public void trackEvent(long startTime) {
				RechargeItemActions.onPayPositionStart(this, startTime);
			}

			@Override
			public void onTrackExpose(ArrayList<String> bookIds) {

			}

			@Override
			public void onItemExpose(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
				ExposureReporter.reportRechargeExposureIfVisible(contentView, paragraph == null ? null : paragraph.getChapterInfo(), leftTime, rechargeSensorsData, elementId, true);
			}
		});
		// The countdown listener holds this view only weakly, so a running countdown does not keep
		// the view alive. Each callback stops when the view is gone or its activity is destroyed.
		WeakReference<View> weakView = new WeakReference<>(this);
		coinPackPanel.setCountDownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
			@Override
			public void onTick(CustomCountDowView view, long lastTime) {
				PayInfoView infoView = (PayInfoView) weakView.get();
				if (infoView == null) return;
				if (ViewUtils.isActivityDestroyed(view)) return;
				// Each tick cancels pending paragraph tasks without interrupting running ones.
				infoView.cancelTask(false);
			}

			@Override
			public void onFinish(CustomCountDowView view) {
				// 倒计时结束
				ChapterCache.clear();

				// The chapter cache is cleared before the weak-reference check, so it happens even
				// when the view is gone.
				PayInfoView infoView = (PayInfoView) weakView.get();
				if (infoView == null) return;
				if (ViewUtils.isActivityDestroyed(view)) return;
				view.setVisibility(GONE);
				// Removing before posting keeps at most one copy of this runnable queued, even if
				// onFinish fires more than once.
				if (AppContext.handler != null) {
					AppContext.handler.removeCallbacks(infoView.refreshRunnable);
					AppContext.handler.postDelayed(infoView.refreshRunnable, 1500);
				}
			}
		});

		View.OnClickListener agreeClickListener = new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// A second click on the same view within 1000 ms is ignored, but it is still
				// tracked at the end.
				if (ClickUtils.canClick(v.hashCode(),1000)) {
					// Only ever set to true. Once set, the refresh button reloads with type 4
					// instead of 2 while the bound response is a BuyResponse.
					userClicked = true;
					registerPayObserver();

					Object action = v.getTag(R.id.style_click_wrap_data);
					if (action != null) {
						String tag = action.toString();
						// The plain unlock tag, or the VIP tag in any letter case, reloads with
						// type 1. Only the plain unlock tag with the box checked stores the
						// no-hint choice first. Any other tag is run as an action string.
						if (UNLOCK_TAG.equals(tag) || VIP_SPEED_TAG.equalsIgnoreCase(tag)) {
							if (checkHintImage.isSelected() && UNLOCK_TAG.equals(tag)) {
								if (chapterInfo != null) {
									// 如果点了不再提示,存储购买不在提示
									ChapterLoader.addBuyNoHint(chapterInfo.bookId);
								}
							}
							// 普通购买或者快速购买
							ReadActionReceiver.sendChapterReloadByType(1);
							// Tracked here because the early return skips the call at the end of
							// the method.
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}

						executeAction(tag);
					}
				}
             SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		unlockButton.setOnClickListener(agreeClickListener);

		// Coupon unlock has no debounce: it stores the no-hint choice whenever the box is checked
		// and always reloads with type 4.
		couponUnlockButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// 如果点了不再提示,存储购买不在提示
				if(checkHintImage.isSelected() && chapterInfo != null) {
					ChapterLoader.addBuyNoHint(chapterInfo.bookId);
				}
				ReadActionReceiver.sendChapterReloadByType(4);
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		checkHintPanel.setOnClickListener(this);

		vipPanel = new VipSpeedView((ViewStub) findViewById(R.id.panel_vip));

		fullBuyPanel = new WholeBookBuyHolder((ViewStub) findViewById(R.id.full_buy));

		View.OnClickListener refreshClickListener = new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Debounced by view id for 1200 ms.
				if (ClickUtils.canClick(v.getId(),1200)) {
					// 快速自动购买或者刷新
					boolean isRefresh = true;
					// Reload type 4 is used only for a BuyResponse after the user has pressed
					// unlock; every other case uses type 2.
					if (response instanceof BuyResponse && userClicked) {
						isRefresh = false;
					}
					ReadActionReceiver.sendChapterReloadByType(isRefresh ? 2 : 4);
				}
             SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		refreshButton.setOnClickListener(refreshClickListener);

		// onRefresh visits the holders in this order; the VIP and whole-book holders are not
		// included.
		panels = new BasePayPanel[]{coinPackPanel, payPanel, watchAdsPanel, watchAdsUnEnablePanel};
		// Must come last, since it colours the text views found above.
		applyTheme();
	}

	/**
	 * 设置付费段落
	 * @param paragraph
	 */
	public void setParagraph(PayParagraph paragraph) {
		// Holders not yet created are skipped, so a paragraph set before inflation reaches only
		// this field, not the holders.
		this.paragraph = paragraph;
		if(fullBuyPanel != null)
			fullBuyPanel.setPayInfo(paragraph);
		if(vipPanel != null)
			vipPanel.setPayInfo(paragraph);
		if(coinPackPanel != null)
			coinPackPanel.setPayInfo(paragraph);
	}

	/**
	 * Resets each holder's content: the coin pack refreshes, the pay panel resets, the countdown
	 * ad holder reattaches and the disabled ad holder is unbound with null.
	 */
	public void releasePanels(ViewGroup parent) {
		if(coinPackPanel != null)
			coinPackPanel.refreshContent();

		if(payPanel != null)
			payPanel.onPanelReset();

		if(watchAdsPanel != null)
			watchAdsPanel.reattach();

		if(watchAdsUnEnablePanel != null)
			watchAdsUnEnablePanel.bindView(null);
	}

	/**
	 * 绑定回执
	 * @param response 收到回执进行显示
	 * @param info 章节信息
	 */
	public void bind(Object response, BookChapterInfo info) {
		this.response = response;
		this.chapterInfo = info;

		// Cleared first so NEW_USER_TAG stays only when this response sets it again.
		messageText.setTag(R.id.style_click_wrap_data, null);

		int status; // 回执状态
		ArrayList<MulityWMLInfo> list = null;// 套餐信息
		boolean isShowSpeed = false;// 是否是vip加速购买
		String action = "";
		Response_20002_AmountNotEnough forAmountNotEnough = null;
		int money = 0;
		int giftMoney = 0;
		String message = "";
		String originalCoins = "";
		String separator = "";
		ChapterExclusivelyGiftResponse couponUnlockInfo = null;
		AdmobAdDto20018 adsInfo = null;
		WholeBookBuy wholeBookBuyInfo;
		// Precondition: any response that is not an Action_20018_Response is cast to BuyResponse,
		// so a third type throws ClassCastException.
		if(response instanceof  Action_20018_Response) {
			Action_20018_Response buyResponse = (Action_20018_Response)response;
			status = buyResponse.status;

			// The unlock text is set only when the balance covers the price; otherwise the
			// shortfall data drives the shop and pay panels further down.
			if (buyResponse.isMoneyEnough) {
				// 余额足够才显示按钮
				action = ResourceExtractor.getString(R.string.unlock_now);
			} else {
				// 不足够显示余额不足提示
				forAmountNotEnough = buyResponse.forAmountNotEnough;
			}

			list = buyResponse.pandaMulityWMLInfoList;
			// Two different fields: the plain speedDescription string sets isShowSpeed, while
			// speedDescriptionNew retags the unlock button.
			isShowSpeed = !com.tormelin.commonlib.utils.StringUtils.isEmpty(buyResponse.speedDescription);
			applySpeedDescription(buyResponse.speedDescriptionNew);

			// 余额信息
			money = buyResponse.money;
			giftMoney = buyResponse.giftMoney;
			message = buyResponse.message;
			originalCoins = buyResponse.originalCoins;
			if(buyResponse.forAmountNotEnough != null)
				separator = buyResponse.forAmountNotEnough.separator;

			couponUnlockInfo = buyResponse.chapterExclusivelyGiftResponse;

			adsInfo = buyResponse.admobAdNew;

			wholeBookBuyInfo = buyResponse.wholeBookBuyInfo;
		} else {
			BuyResponse buyResponse = (BuyResponse)response;

			adsInfo = buyResponse.admobAdNew;

			// resultState 10015 shows a continue-reading button and tags the message; every other
			// state passes the shortfall data on.
			if (buyResponse.resultState == 10015) {
				// 新人标签
				messageText.setTag(R.id.style_click_wrap_data,NEW_USER_TAG);
				action = ResourceExtractor.getString(R.string.continue_read);
			} else {
				// 不足够显示余额不足提示
				forAmountNotEnough = buyResponse.forAmountNotEnough;
			}

			status = buyResponse.status;
			isShowSpeed = !com.tormelin.commonlib.utils.StringUtils.isEmpty(buyResponse.speedDescription);
			message = buyResponse.message;
			originalCoins = buyResponse.originalCoins;
			if(buyResponse.forAmountNotEnough != null) {
				separator = buyResponse.forAmountNotEnough.separator;
			}

			applySpeedDescription(buyResponse.speedDescriptionNew);
			// 余额信息
			money = buyResponse.money;
			giftMoney = buyResponse.giftMoney;
			couponUnlockInfo = buyResponse.chapterExclusivelyGiftResponse;

			wholeBookBuyInfo = buyResponse.wholeBookBuyInfo;
		}

		// 显示整本书购买
		fullBuyPanel.bindData(wholeBookBuyInfo);

		// 根据显示action为空，按钮不可用
		boolean showButton = !com.tormelin.commonlib.utils.StringUtils.isEmpty(action);
		// An empty action hides the button; for example, an Action_20018_Response with
		// isMoneyEnough false leaves the action empty.
		unlockButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
		if(showButton) {
			unlockButton.setText(action);
		}

		updateAdmob(adsInfo);

		// 更新兑换券信息
		boolean isShowCoupon = couponUnlockInfo != null && couponUnlockInfo.useExclusivelyGift;
		// The coupon button needs both the gift info and its useExclusivelyGift flag.
		couponUnlockButton.setVisibility(isShowCoupon ? View.VISIBLE : View.GONE);
		if (isShowCoupon) {
			couponUnlockButton.setText(couponUnlockInfo.exclusivelyGiftStr);
		}

		// 书币显示信息
		coinsText.setText(String.valueOf(money));
		giftsText.setText(String.valueOf(giftMoney));
		// 提示语
		boolean isShowMessage = !com.tormelin.commonlib.utils.StringUtils.isEmpty(message);
		messageText.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
		if(isShowMessage) {
			// formatCoinsText shows originalCoins struck through only when that price is non-empty
			// and the message contains a match.
			messageText.setText(formatCoinsText(message, originalCoins));
		}
		boolean showHint = !com.tormelin.commonlib.utils.StringUtils.isEmpty(separator);
		unlockHintText.setVisibility(showHint ? View.VISIBLE : View.GONE);
		if (showHint) {
			unlockHintText.setText(separator);
		}
		// Relies on fullBuyPanel.bindData having run above, so isVisible reflects this response;
		// the row hides for whole-book buy or VIP speed.
		checkHintPanel.setVisibility(fullBuyPanel.isVisible() || isShowSpeed ? View.GONE : View.VISIBLE);

		// The view must carry an Integer tag under tagKey before bind; without one, the unboxing
		// throws NullPointerException.
		int flag = (int) getTag(tagKey);
		// The saved check state is reused only when both the tag and balanceVersion match the
		// previous bind. For example, a tag changing from 3 to 4 resets it to checked.
		boolean refreshBalance = balanceVersion != lastBalanceVersion;
		if((flag == lastTagValue) && (!refreshBalance)){
			// flag值状态和最后一次的一样，使用上一次的选择框状态
		}else{
			// flag值或余额版本变化,重置选择状态
			checkHintSelected = true;
		}
		checkHintImage.setSelected(checkHintSelected);
		// Snapshot used for the comparison on the next bind.
		lastBalanceVersion = balanceVersion;
		lastTagValue = flag;
		checkHintImage.setSelected(true);

		// 绑定商店数据
		Response_20002_NewShopScreen shopWays = forAmountNotEnough != null ? forAmountNotEnough.newShopScreen : null;
		// Shop and pay panels receive null when the response carries no shortfall data.
		coinPackPanel.bindData(shopWays);
		// 绑定不足的余额信息
		payPanel.bindData(forAmountNotEnough);

		// Last step: the controller decides the final layout from the button flag, VIP flag,
		// package list and status.
		stateController.showPanel(showButton, isShowSpeed, list, status);
	}

	/**
	 * 忽略发送辅助功能事件时出现的异常
	 * @param event
	 */
	@Override
	public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
		// Any Throwable from the platform is logged rather than propagated.
		try {
			super.sendAccessibilityEventUnchecked(event);
		} catch (Throwable cause) {
			LogUtils.error(cause);
		}
	}

	/**
	 * 勾选了不再提示时，保存本书购买不再提示
	 */
	public void saveBuyNoHint() {
		if (checkHintImage.isSelected()) {
			if (chapterInfo != null) {
				ChapterLoader.addBuyNoHint(chapterInfo.bookId);
			}
		}
	}

	/**
	 * 刷新各面板及文字颜色
	 */
	public void refreshSkin() {
		// Each holder rechecks its visibility before the theme colours are reapplied.
		stateController.refreshTheme();
		payPanel.refreshVisibility();
		coinPackPanel.refreshVisibility();
		watchAdsPanel.refreshVisibility();
		watchAdsUnEnablePanel.refreshVisibility();
		fullBuyPanel.refreshVisibility();
		vipPanel.refreshVisibility();
		applyTheme();
	}

	/**
	 * Reward-ad callback object for this view. Load, close and event callbacks are forwarded to
	 * helper classes, and an error hides the host's wait indicator. Handler message 9088 reloads
	 * the chapter with type 2; other messages are ignored.
	 */
	public class RewardHandle extends NdActionHandler implements RewardVediolAdvertiseListener {

		private AdmobAdDto20018 admob;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 9088:
					ReadActionReceiver.sendChapterReloadByType(2);
					break;
				default:
					break;
			}
		}
		@Override
		public void onAdLoad(RewardActivityAdvertise var) {
			NormalAdvertiseHelper.notifyError(this, var);
		}
		@Override
		public void onADClicked(AdRequest2 advertiseInfo) {

		}
		@Override
		public void onAdReward(AdRequest2 advertiseInfo) {
			// A granted reward is reported to RewardAdTimes.
			RewardAdTimes.notifyReward();
		}

		@Override
		public void onAdExposure(AdRequest2 advertiseInfo) {

		}

		@Override
		public void onPayEvent(AdRequest2 advertiseInfo) {
			NormalAdvertiseHelper.notifyClosed(this, advertiseInfo);
		}

		@Override
		public void onAdClose(AdRequest2 advertiseInfo) {
		}

		@Override
		public void onEvent(String adSource, Bundle bundle) {
			AdvertiseEvents.notifyAdEvent(this, adSource, bundle);
		}

		@Override
		public void onAdLoaded(AdRequest2 advertiseInfo) {
			AdvertiseEvents.notifyAdInfo(this, advertiseInfo);
		}

		@Override
		public void onAdError(AdvertiseError error) {
			// The activity is resolved once for the check and again for the call; nothing happens
			// when none is found.
			if(getBaseAct() != null){
				getBaseAct().hideWait();
			}
		}

		/**
		 * An overload taking AdRequest2, not an override; it only hides the wait indicator.
		 */
		public void onAdLoad(AdRequest2 adsObject) {
			if(getBaseAct() != null){
				getBaseAct().hideWait();
			}
		}
	}

	@Override
	public View[] getChildViews() {
		return ViewListHelper.buildViewArray(this);
	}

	@Override
	public void onChildClick() {
		// A child click only reapplies the theme colours.
		this.applyTheme();
	}

	/**
	 * On notification, a visible whole-book panel passes a refreshing pay action of type 1 to the
	 * paragraph. Otherwise the chapter reloads with type 17. In that second path, the book's
	 * no-hint entry is first removed when the unlock button is not plainly tagged and the box is
	 * unchecked.
	 */
	private void registerPayObserver() {
		GoogleRechargeObservable.getInstance().setTempObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// 付费成功后发送的回执
				if (fullBuyPanel != null && fullBuyPanel.isVisible()) {
					// 如果是整本购买的界面，刷新本地状态
					PayActionData itemAction = new PayActionData();
					itemAction.payType = 1;
					itemAction.refresh = true;
					paragraph.onItemHidden(itemAction);
				} else {
					if (unlockButton != null && !UNLOCK_TAG.equals(unlockButton.getTag(R.id.style_click_wrap_data))) {
						// 未勾选不再提示时，移除本书的不再提示缓存
						if (checkHintImage != null && !checkHintImage.isSelected()) {
							if (chapterInfo != null) {
								ChapterLoader.removeBuyNoHint(chapterInfo.bookId);
							}
						}
					}
					ReadActionReceiver.sendChapterReloadByType(17);
				}
			}
		});
	}

	/**
	 * 取消付费任务
	 */
	public void cancelPayTask() {
		// Unlike the ad and countdown callbacks, this interrupts running paragraph tasks too.
		cancelTask(true);
	}

	/**
	 * 重新加载章节
	 */
	@Override
	public void onDismiss() {
		// Dismissal reloads with the same type 2 as the delayed refresh.
		ReadActionReceiver.sendChapterReloadByType(2);
	}

	/**
	 * 金币包面板是否就绪
	 * @return
	 */
	public boolean isCoinPackReady() {
		// Forwards the coin-pack holder's touch-interception state; requires onFinishInflate to
		// have run.
		return coinPackPanel.isInterceptingTouch();
	}

	/**
	 * Every constructor ends in init, so locale and reward handler are set up however the view is
	 * created.
	 */
	public PayInfoView(Context context) {
		super(context);
		init(context);
	}

	public PayInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PayInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * This four-argument form needs API 21, as both annotations state.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public PayInfoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

}
