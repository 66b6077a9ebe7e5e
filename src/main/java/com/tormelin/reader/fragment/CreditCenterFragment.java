/*
 * Credit center screen: it binds the credit, sign-in week, task, exchange and banner views and
 * sends user actions to the CreditRepository view model. Each creditData emission runs fillData,
 * which refills every adapter and banner, while each dialogData emission opens a
 * SignLotteryDialog. Loads start from onFragmentLoad, pull-to-refresh, an argument flag, an
 * exchange result or an ad reward. The needScrollToTask flag, set from arguments or by the
 * exchange flow, is consumed by one delayed scroll to the daily task title, and selectedTaskItem
 * links a task click to a later ad reward.
 */
package com.tormelin.reader.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.advertise.AdEvent;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.Banner;
import com.tormelin.beandata.credit.DateInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.beandata.credit.JiFenTaskItem;
import com.tormelin.commonlib.ad.BaseAdListener;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import imageloader.ImageLoader;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.reader.activity.ExchangeActivity;
import com.tormelin.reader.activity.ExchangeAddressActivity;
import com.tormelin.reader.activity.JifenRemarkActivity;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.tormelin.reader.adapter.BannerPageViewAdapter;
import com.tormelin.reader.adapter.CreditTaskAdapter;
import com.tormelin.reader.adapter.SignBannerAdapter;
import com.tormelin.reader.adapter.SignExchangesViewPagerAdapter;
import com.tormelin.reader.adapter.SignWeekAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.credit.ExchangeHelper;
import com.tormelin.reader.credit.listener.CreditChangeListener;
import com.tormelin.reader.dialog.SignLotteryDialog;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.reader.net.response.Response_3503;
import com.tormelin.reader.net.response.Response_40048;
import com.tormelin.reader.statistics.StatisticsHelper;
import com.tormelin.reader.viewmodel.CreditCenterViewModel;
import com.tormelin.reader.viewmodel.CreditRepository;
import com.tormelin.reader.viewmodel.LoadCallback;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;

import reader.changdu.com.reader.databinding.CreditCenterLayoutBinding;

/**
 * 积分中心页面
 */
public class CreditCenterFragment extends BaseFragment<CreditCenterLayoutBinding> implements View.OnClickListener {

	/**
	 * Daily task list adapter; baseTaskAdapter below drives the base task list, and both share one
	 * click listener.
	 */
	CreditTaskAdapter taskAdapter;
	SignBannerAdapter bannerAdapter;
	private SignExchangesViewPagerAdapter exchangeAdapter;
	private BannerPageViewAdapter bannerPagerAdapter;

	SignWeekAdapter signWeekAdapter;
	private CreditCenterViewModel creditViewModel;
	ExchangeHelper exchangeHelper = new ExchangeHelper();
	CreditTaskAdapter baseTaskAdapter;

	/**
	 * Three fixed banner images; fillData shows only as many as there are banners and hides the
	 * rest.
	 */
	RoundedImageView[] bannerViews;

	/**
	 * Set on every task click, including to null, and cleared by fillData; onAdRewarded uses it to
	 * choose between a task ad reward and a general ad reward.
	 */
	private JiFenTaskItem selectedTaskItem;
	/**
	 * One-shot flag: scrollToTaskIfNeeded schedules a scroll only while it is true and then resets
	 * it.
	 */
	public boolean needScrollToTask = false;

	/**
	 * Argument keys read in initView for the scroll flag and the title visibility.
	 */
	public static String SCROLL_TO_TASK_AREA = "PARA_SCROLL_TO_TASK_AREA";
	public static String BACK = "PARA_BACK";

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this)
				.statusBarDarkFont(true)
				.titleBar(R.id.status_bar)
				.init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.credit_center_layout;
	}

	@Override
	protected void initView() {
		bannerViews = new RoundedImageView[]{
			binding.banner1,
			binding.banner2,
			binding.banner3
		};

		binding.baseTask.setExpanded(true);

        binding.backBtn.setOnClickListener(view -> {
			if (getActivity() != null) {
				getActivity().finish();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

		binding.list.setExpanded(true);

		// Only pull-down refresh is enabled; there is no paging.
		binding.refreshLayout.setEnableLoadMore(false);
		binding.refreshLayout.setEnableAutoLoadMore(false);
		binding.refreshLayout.setEnableOverScrollBounce(false);

		CreditRepository creditRepository = getViewModel(CreditRepository.class);
		// Refresh ends on both success and error; fillData also calls finishRefresh when new data
		// arrives.
		binding.refreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refreshLayout -> {
			creditRepository.loadData(new LoadCallback() {
				@Override
				public void onSuccess() {
					refreshLayout.finishRefresh();
				}

				@Override
				public void onError(String errMsg) {
					refreshLayout.finishRefresh();
					Toaster.showShort(errMsg);
				}
			});
		});

		for (RoundedImageView view : bannerViews) {
			// Keeps a 670:240 ratio over the width minus 20dp margins each side. Example: width
			// 1080 px with 20dp = 60 px gives (1080 − 120) × 240 / 670 = 343 after integer
			// division.
			view.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DimenUtils.dpToPx(20.0F) * 2) * 240 / 670;
		}


		View.OnClickListener taskClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JiFenTaskItem tag = (JiFenTaskItem) view.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);

				// Recorded before the checks below, so a click on an already claimed task still
				// becomes the current selection.
				selectedTaskItem = tag;

				if (tag == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}

				// Already claimed tasks do nothing beyond click tracking.
				if (tag.hasGetReward) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}

				// Unfinished task: the click is logged and its link opened with a
				// CreditAdListener, whose onAdRewarded claims the reward and reloads.
				if (!tag.hasFinished){
					Analytics.logEventWithValue("ClickDayTask", "点击每日任务去完成", null, String.valueOf(tag.id));
					if (!TextUtils.isEmpty(tag.link)) {
						handleLink(tag.link, new CreditAdListener());
					}
				} else {
					// Finished but unclaimed: the reward is claimed directly.
					creditRepository.claimTaskReward(tag);
				}

				// Tracking is reported on every path, including the early returns above.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		taskAdapter = new CreditTaskAdapter(getActivity());
		taskAdapter.setActionListener(taskClickListener);
		baseTaskAdapter = new CreditTaskAdapter(getActivity());
		baseTaskAdapter.setActionListener(taskClickListener);

		binding.txtCredit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(v.getContext(), JifenRemarkActivity.class);
				startActivity(in);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Any exchange result, success or not, reloads all credit data.
		exchangeHelper.setCreditChangeListener(new CreditChangeListener() {
			@Override
			public void onExchangeResult(boolean success, boolean changed, String message) {
				getViewModel(CreditRepository.class).loadData(null);
			}
		});

		binding.list.setAdapter(taskAdapter);
		binding.baseTask.setAdapter(baseTaskAdapter);

		bannerAdapter = new SignBannerAdapter(getActivity());

		signWeekAdapter = new SignWeekAdapter(getActivity());
		binding.signWeek.setAdapter(signWeekAdapter);
		// Seven columns, so each row of the grid is one week.
		binding.signWeek.setLayoutManager(new GridLayoutManager(getActivity(), 7));
		signWeekAdapter.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DateInfo tag = (DateInfo) view.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
				// Only dates the adapter reports as signable start a sign request; the loading
				// overlay stays until either callback.
				if (signWeekAdapter.isSignable(tag)){
					showLoading();
					creditRepository.sign(new LoadCallback() {
						@Override
						public void onSuccess() {
							hideLoading();
						}

						@Override
						public void onError(String errMsg) {
							hideLoading();
							Toaster.showShort(errMsg);
						}
					});
				}

				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Banner tag = (Banner) view.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);

				if (tag != null) {
					openLink(tag.href);
				}

				SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

		for (RoundedImageView view : bannerViews) {
			view.setOnClickListener(listener);
		}

		exchangeAdapter = new SignExchangesViewPagerAdapter();
		// Each exchange page shows three shop items.
		exchangeAdapter.setPageItemCount(3);
		binding.exchanges.setAdapter(exchangeAdapter);
		binding.exchanges.setTouchDraggable(true);
		binding.exchanges.setAutoScroll(true);
		binding.indicator.setViewPager(binding.exchanges);
		exchangeAdapter.setOnItemClickListener(new AbsPagerAdapter.ItemClickListener<JiFenShopItem>() {
			@Override
			public void onItemClick(View view, JiFenShopItem item) {
				Analytics.logEventWithValue("JiFenExChangeRecommend", "点击积分兑换--推荐位", null, String.valueOf(item.id));
				// The delivery address is loaded before each exchange; if the helper reports that
				// more credit is needed, the page scrolls to the task area.
				creditRepository.loadAddress(new CreditRepository.AddressCallback() {
					@Override
					public void onAddressLoaded(AddressInfo address) {
						exchangeHelper.setAddress(address);
						exchangeHelper.exchange(CreditCenterFragment.this, item, new ExchangeHelper.ExchangeCallback() {
							@Override
							public void onNeedScrollToTask() {
								requestScrollToTask();
							}
						});
					}
				});
			}
		});

		bannerPagerAdapter = new BannerPageViewAdapter();
		binding.banners.setAdapter(bannerPagerAdapter);
		binding.banners.setTouchDraggable(true);
		bannerPagerAdapter.setOnItemClickListener(new AbsPagerAdapter.ItemClickListener<Banner>() {
			@Override
			public void onItemClick(View view, Banner item) {
				openLink(item.href);
			}
		});
		binding.bannersIndicator.setViewPager(binding.banners);

		binding.moreExchanges.setOnClickListener(this);

		// Keeps three pages off screen, and the adapter itself supplies the page transform.
		binding.banners.setOffscreenPageLimit(3);
		binding.banners.setPageTransformer(true, bannerPagerAdapter);

		// Height is 260/1080 of screen width: 1080 px gives 260, 720 px gives 173.
		binding.banners.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 260 / 1080;

		// Raw Observer, so each emission is cast to Response_3503 and refills the whole page.
		creditRepository.creditData.observe(this, new Observer() {
			@Override
			public void onChanged(Object o) {
				updateUserInfo((Response_3503) o);
			}

			public void updateUserInfo(Response_3503 responseData) {
				fillData(responseData);
			}
		});

		creditRepository.dialogData.observe(this, new Observer() {
			@Override
			public void onChanged(Object o) {
				showDialog((Response_40048) o);
			}

			public void showDialog(Response_40048 responseData) {
				// The dialog is given the creditData LiveData along with the lottery response.
				new SignLotteryDialog((BaseActivity) getActivity(), creditRepository.creditData, responseData).show();
			}
		});

		//查看积分时直接展示积分任务
		boolean needBackTitle = false;
		// Arguments may request an immediate load, a scroll to the task area and a visible back
		// title; with no arguments none of these happen.
		if (getArguments() != null) {
			if (getArguments().getBoolean("KEY_NEED_LOAD_DATA_ON_CREATE",false)) {
				//去积分页，立即加载数据
				loadCreditData();
			}
			needScrollToTask = getArguments().getBoolean(SCROLL_TO_TASK_AREA, false);
			needBackTitle = getArguments().getBoolean(BACK, false);
		}
		binding.title.setVisibility(needBackTitle ? View.VISIBLE : View.GONE);

		binding.scrollContent.setOnScrollListener(new ScrollListenerView.ScrollListener() {
			@Override
			public void onScrollChanged(int dy) {
				StatisticsHelper.onScroll();
			}
		});

	}

	/**
	 * Hides the loading overlay on success and error but never shows it itself, so callers that
	 * want it must show it first.
	 */
	private void loadCreditData() {
		CreditRepository creditRepository = getViewModel(CreditRepository.class);
		creditRepository.loadData(new LoadCallback() {
			@Override
			public void onSuccess() {
				hideLoading();
			}

			@Override
			public void onError(String errMsg) {
				hideLoading();
				Toaster.showShort(errMsg);
			}
		});
	}

	public void fillData(Response_3503 data) {
		// Clears the selected task, so a reward reported after this refill goes through
		// claimAdReward instead of the task claim.
		binding.refreshLayout.finishRefresh();
		selectedTaskItem = null;

		binding.headAvatar.setHeadUrl(data.headUrl);
		binding.headAvatar.setVip(data.isVip,data.headFrameUrl);
		// If smiley parsing throws, the raw nickname is shown instead.
		try {
			binding.account.setText(Smileyhelper.getInstance().parseSmiley(data.nick));
		} catch (Throwable e) {
			e.printStackTrace();

			binding.account.setText(data.nick);
		}
		ImageLoader.getInstance().pullForImageView(data.vipImg, binding.vipImg);
		binding.txtCredit.setText(String.valueOf(data.myJiFen));
		// Singular string for 0 and 1 days, plural only above 1.
		binding.tvContinue.setText(
			String.format(getResources().getString(data.signDays>1?com.fenberen.pay.base.R.string.n_days:com.fenberen.pay.base.R.string.n_day),data.signDays));
		signWeekAdapter.setData(data.dateInfos);
		exchangeAdapter.setData(data.shopItems);
		taskAdapter.setData(data.taskItems);
		bannerPagerAdapter.setData(data.games);
		// The game banner panel is hidden when the list is null or empty.
		binding.panelBanners.setVisibility(data.games == null || data.games.size() == 0 ? View.GONE : View.VISIBLE);

		bannerAdapter.setData(data.banners);
		int size = data.banners == null ? 0 : data.banners.size();
		// Example: two banners show views 0 and 1 and hide view 2; banners beyond the third are
		// ignored.
		for (int i = 0; i < bannerViews.length; i++) {
			boolean valid = i < size;
			bannerViews[i].setVisibility(valid ? View.VISIBLE : View.GONE);
			if (valid) {
				Banner banner = data.banners.get(i);
				bannerViews[i].setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, banner);
				ImageLoader.getInstance().pullForImageView(banner.imgUrl, bannerViews[i]);
			}
		}

		// Posted so the jump to page 1 runs after this refill; the null check skips it if binding
		// has been cleared by then.
		binding.banners.post(new Runnable() {
			@Override
			public void run() {
				if (binding == null) {
					return;
				}

				binding.banners.setCurrentItem(1, true);
			}
		});

		// Consumes a pending scroll request now that the task list has data.
		scrollToTaskIfNeeded();

		bindBaseTasks(data);
	}

	/**
	 * Divider, title and list are shown or hidden together; when the list is empty the adapter
	 * keeps its old items, but they stay hidden.
	 */
	private void bindBaseTasks(Response_3503 data) {
		boolean baseTaskVisible = data.baseTaskItems != null && !data.baseTaskItems.isEmpty();
		binding.dividerBaseTask.setVisibility(baseTaskVisible ? View.VISIBLE : View.GONE);
		binding.titleBaseTask.setVisibility(baseTaskVisible ? View.VISIBLE : View.GONE);
		binding.baseTask.setVisibility(baseTaskVisible ? View.VISIBLE : View.GONE);
		if (baseTaskVisible) {
			baseTaskAdapter.setData(data.baseTaskItems);
		}
	}

	/**
	 * If binding is null the flag stays set, so the next fillData performs the scroll.
	 */
	public void requestScrollToTask() {
		needScrollToTask = true;

		scrollToTaskIfNeeded();
	}

	private void scrollToTaskIfNeeded() {
		if (!needScrollToTask || binding == null) {
			return;
		}

		// 延迟滚动到每日任务标题处
		binding.banners.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (binding == null) {
					return;
				}

				binding.scrollContent.smoothScrollTo(0, binding.titleDailyTask.getTop());
			}
		}, 500);

		needScrollToTask = false;
	}

	@Override
	public boolean isFeatureEnabled() {
		return false;
	}

	@Override
	protected void initListeners() {
		// Credit and base-task changes update only those views instead of refilling the whole
		// page.
		getViewModel(CreditRepository.class).setCreditUpdateListener(new CreditRepository.CreditUpdateListener() {
			@Override
			public void onCreditChanged(int credit) {
				if (binding == null) {
					return;
				}

				binding.txtCredit.setText(String.valueOf(credit));
			}

			@Override
            public void onTaskDataChanged(Response_3503 data) {
				bindBaseTasks(data);
			}
		});
	}

	@Override
	public void onFragmentLoad() {

		// Posted to the view's queue so the load runs after the current frame; with no view
		// nothing is loaded.
		if (null != getView()){
			getView().post(new Runnable() {
				@Override
				public void run() {
					loadCreditData();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An address picked in ExchangeAddressActivity is stored in exchangeHelper for the next
		// exchange.
		if (requestCode == ExchangeActivity.addressRequestCode && data != null) {
			Serializable serializable = data.getSerializableExtra(ExchangeAddressActivity.addressExtraKey);
			if (serializable instanceof AddressInfo) {
				if (exchangeHelper != null) {
					exchangeHelper.setAddress((AddressInfo) serializable);
				}
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Only the more_exchanges button is registered with this listener in initView.
		if (v.getId() == R.id.more_exchanges) {
			Analytics.logEvent("JiFenExChangeMore", "点击积分兑换--更多按钮进入积分兑换");
			ExchangeActivity.start(getActivity());
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Only a reward reaches this fragment; every other ad callback is ignored.
	 */
	private class CreditAdListener extends BaseAdListener implements AdListener {

		@Override
		public void onAdEvent(AdEvent event) {
		}

		@Override
		public void onAdClicked(final AdSdkType sdkType, AdType type, final String adPositionId, final String seed) {

		}

		@Override
		public void onAdLoaded(final AdSdkType sdkType, AdType type, final String adPositionId, final String seed) {

		}

		@Override
		public void onAdShown(final AdSdkType sdkType, AdType type, final String adPositionId, final String seed) {

		}

		@Override
		public void onAdRewarded(final AdSdkType sdkType, AdType type, final String adPositionId, final String seed) {

			// Whatever the response, the whole page is reloaded after the claim.
			CreditRepository.ActionCallback callback = new CreditRepository.ActionCallback() {
				@Override
				public void onResult(BaseResponse response) {
					loadCreditData();
				}
			};

			CreditRepository repository = CreditCenterFragment.this.getViewModel(CreditRepository.class);
			if (repository != null) {
				// A task click before the ad makes this a task reward; otherwise it is claimed as
				// a general ad reward.
				if (selectedTaskItem != null) {
					repository.claimTaskAdReward(callback);
				} else {
					repository.claimAdReward(callback);
				}
			}

		}

		@Override
		public void onAdClosed(AdSdkType sdkType, AdType type, String advertisingPosition, String advertisingCode) {

		}

	}

}
