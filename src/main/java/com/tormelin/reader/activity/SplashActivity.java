/*
 * Runs the launch screen. It schedules a jump to MainActivity and loads a splash advert through
 * SplashViewModel. On first install without the use_google flag, it asks for the reader's gender
 * before leaving. Every route ends in delayJump, which removes any pending jumpRunnable before
 * posting it on a main-looper handler, so the last scheduled delay decides when the splash closes.
 * proceed is the shared exit step for empty advert data, advert errors, dismissal, the skip timer
 * and resuming, while adDismissed ties advert dismissal to onPause and onResume so the splash
 * moves on only while in the foreground.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.lifecycle.Observer;

import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseBase;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseEvents;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.NormalAdvertiseHelper;
import com.tormelin.advertise.SplashAdvertiseListener;
import com.tormelin.advertise.app.AdmobAdConverter;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.dialog.PrivacyDialogHelper;
import com.tormelin.reader.net.json.Response_1035;
import com.tormelin.reader.viewmodel.SplashViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.ActSplashLayoutBinding;

public class SplashActivity extends BaseViewModelActivity<ActSplashLayoutBinding> {
	/**
	 * Values saved through AppPrefs.setGender; GENDER_SKIP records that no gender was chosen.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int GENDER_SKIP = -1;

	private Handler handler;

	/**
	 * Delay for the first jump and for empty advert data.
	 */
	private long defaultDelayMillis = 2000L;

	/**
	 * elapsedRealtime taken in initView; onAdError compares against it to decide whether to wait.
	 */
	private Long startTime;

	@Override
	public int getLayoutId() {
		return R.layout.act_splash_layout;
	}

	protected ActSplashLayoutBinding createBinding() {
		return ActSplashLayoutBinding.inflate(getLayoutInflater());
	}

	@Override
	public void onBackPressed() {

	}

	private void setupViews() {
	}

	/**
	 * Set by onResume and cleared by onPause. Whichever of dismissal or resume comes second is the
	 * one that proceeds.
	 */
	private boolean adDismissed = false;

	/**
	 * Cancels the pending jump first, so while the advert runs only its listener, the skip button
	 * or onResume move the splash on.
	 */
	private void showSplashAd(Response_1035 data) {
		if (handler != null) {
			handler.removeCallbacks(jumpRunnable);
		}

		// No advert data: proceed after the default 2000 ms.
		if (data == null || data.adInfos == null || data.adInfos.isEmpty()) {
			proceed(defaultDelayMillis);
			return;
		}

		List<AdvertiseManager.AdvertiseConfig> configs = AdmobAdConverter.convertUnits(data.adInfos);

		AdvertiseManager.showAdvertise((ViewGroup) findViewById(R.id.ad_group), configs, AdvertiseManager.createPositionBundle("splashAdLoad"), 0, new SplashAdvertiseListener() {
			@Override
			public void onADDismissed() {
				// Proceeds only if the flag is already set, meaning the activity is resumed; a
				// dismissal while paused sets the flag, and onResume then proceeds.
				if (adDismissed) {
					proceed(0L);
				} else {
					adDismissed = true;
				}
			}

			@Override
			public void onAdError(AdvertiseError error) {
				// Waits a full 2000 ms if the error comes less than 2000 ms after initView,
				// otherwise jumps at once. For example, an error at 500 ms closes the splash at
				// about 2500 ms, and one at 3000 ms closes it immediately.
				long delayMillis = 0L;
				if (startTime > 0) {
					if ((SystemClock.elapsedRealtime() - startTime) < 2000) {
						delayMillis = 2000L;
					}
				}
				proceed(delayMillis);
			}

			@Override
			public void onADClicked(AdRequest2 advertiseInfo) {

			}

			@Override
			public void onADTick(long timeUntilFinished) {

			}

			@Override
			public void onAdClose(AdRequest2 adRequest) {
				NormalAdvertiseHelper.notifyLoaded(this, adRequest);
			}

			@Override
			public void onAdExposure(AdRequest2 advertiseInfo) {

			}

			@Override
			public void onAdLoad(AdvertiseBase v) {
				NormalAdvertiseHelper.notifyError(this, v);
			}

			@Override
			public void onAdLoaded(AdRequest2 advertiseInfo) {

			}

			@Override
			public void onEvent(String action, Bundle eventExtra) {
				AdvertiseEvents.notifyAdEvent(this, action, eventExtra);
			}

			@Override
			public void onPayEvent(AdRequest2 adRequest) {
				NormalAdvertiseHelper.notifyClosed(this,adRequest);
			}
		});
	}

	/**
	 * Uploads the privacy choice on every call. It then either shows gender selection (first
	 * install without use_google), where the jump waits for a choice, or schedules the jump with
	 * the given delay.
	 */
	private void proceed(long delayMillis) {
		PrivacyDialogHelper.uploadPrivacyChoice(this);

		boolean firstInstall = AppPrefs.getInstance().isFirstInstall();
		if (firstInstall && !ResourceExtractor.getBoolean(com.fenberen.pay.base.R.bool.use_google)) {
			showGenderSelection();
		} else {
			delayJump(delayMillis);
		}
	}

	/**
	 * Saves the choice and jumps without delay.
	 */
	private void selectGender(int gender) {
		AppPrefs.getInstance().setGender(gender);
		delayJump(0);
	}

	/**
	 * Does nothing before initView creates the handler.
	 */
	private void delayJump(long delayMillis) {
		if (handler != null) {
			handler.removeCallbacks(jumpRunnable);
			handler.postDelayed(jumpRunnable, delayMillis);
		}
	}

	private void showGenderSelection() {
		// The stub is inflated once; when a view with id gender already exists, listeners are not
		// attached again, so repeated calls from proceed have no further effect.
		View genderLayout = findViewById(R.id.gender);
		if (genderLayout == null) {
			ViewStub stub = findViewById(R.id.gender_stub);
			genderLayout = stub.inflate();

			// Sets top_bar of the inflated layout as the ImmersionBar title bar.
			ImmersionBar.with(this).titleBar(R.id.top_bar).init();

			genderLayout.findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					v.setSelected(true);
					selectGender(GENDER_MALE);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			genderLayout.findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					v.setSelected(true);
					selectGender(GENDER_FEMALE);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			genderLayout.findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					v.setSelected(true);
					selectGender(GENDER_SKIP);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	@Override
	public void initView() {
		// When the launch only brought an existing task to the front, the splash closes at once.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		handler = new Handler(Looper.getMainLooper());
		setupViews();

		// On first install without use_google, the gender screen appears; otherwise a 2000 ms jump
		// is posted, which the proceed call below replaces with a 5000 ms one.
		boolean firstInstall = AppPrefs.getInstance().isFirstInstall();
		if(firstInstall && !ResourceExtractor.getBoolean(com.fenberen.pay.base.R.bool.use_google)){
			showGenderSelection();
		}else{
			delayJump(defaultDelayMillis);
		}

		proceed(5000L);

		// Each LiveData emission of advert data goes to showSplashAd, which cancels the pending
		// 5000 ms jump.
		SplashViewModel splashViewModel = getViewModel(SplashViewModel.class);
		splashViewModel.loadSplashAd();
		splashViewModel.getSplashLiveData().observe(this, new Observer<Response_1035>() {
			@Override
			public void onChanged(Response_1035 data) {
				showSplashAd(data);
			}
		});

		// The timer view acts as a skip button, proceeding after 20 ms.
		binding.welcome.etAdvTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				proceed(20L);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Copies bundled asset fonts not yet reported as downloaded to their FontManager paths on
		// a background thread; a failed copy is logged and the loop continues.
		NetExecutors.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (ActivityUtils.hasAssetFonts()) {
					String[] fonts = ActivityUtils.listAssetFonts();
					if (fonts != null) {
						for (String font : fonts) {
							if (!FontManager.isFontDownloaded(font)) {
								String destPath = FontManager.getFontFilePath(font);
								try {
									ActivityUtils.copyAsset("font" + "/" + font, destPath);
								} catch (Throwable err) {
									LogUtils.error(err);
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected boolean useCheckNet() {
		return false;
	}

	/**
	 * Every scheduled path ends here: it opens MainActivity and closes the splash.
	 */
	Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.anim_left_out);
	}

	/**
	 * Clears the flag so that a dismissal happening while paused is held until onResume.
	 */
	@Override
	protected void onPause() {
		adDismissed = false;
		super.onPause();
	}

	/**
	 * Proceeds at once if the advert was dismissed since the last pause; otherwise marks the
	 * activity resumed, so a later dismissal proceeds directly.
	 */
	@Override
	protected void onResume() {
		if (adDismissed) {
			proceed(0L);
		}
		adDismissed = true;
		super.onResume();
	}
}
