package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.MessageQueue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.ReadViewerInfo;
import com.tormelin.bookread.ReaderFlags;
import com.tormelin.bookread.TextReadManager;
import com.tormelin.bookread.common.AdHelper;
import com.tormelin.bookread.common.BookHolder;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.SaveStateOptions;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.BitmapConfigs;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.note.NotePopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.textpanel.AutoPlayController;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.frame.UiThread;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import chapter.ChapterItem;
import com.tormelin.bookread.text.ChapterSnapshot;
import app.constants.PayPushConstants;
import prefs.AppPreferences;
import tracking.ReadTracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements PageIndexListener,
		PageBackground.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {

	private static final int DIALOG_ID_CLOSE = 460;
	private static final int REQUEST_CODE_BUY = 232;
	public static final String EXTRA_FILE_PATH = "filepath";
	public static final String LISTEN_BOOK_KEY = "listen_book";

	private static final int FLAG_ONE = 1;
	public static final int AUTO_PLAY_DELAY_MS = 3000;

	private boolean canTurnPage = true;

	private ListenModeController bookPlayer = null;
	private AutoPlayController autoPlayController = null;
	private boolean autoPlayPending = false;

	private ReadingTimeAccumulator readingTimer;
	private volatile boolean autoScrolling = false;

	private long startTime;
	public boolean initialized2 = false;

	// ==================== Banner / State ====================
	TextViewBannerHolder bannerHolder;

	// ==================== Handler ====================
	private Handler mainHandler;
	private static final int MSG_HIDE_PANEL = 100009;
	public static final int MSG_SHOW_PANEL = 100010;

	// ==================== Static ====================
	private static final boolean DEBUG_ENABLED = AppContext.isDebug;

	public static final int MSG_INIT = 1;
	private static final int REQUEST_CODE_SETTING = 5698;
	public static final int MSG_REFRESH = 3;
	public static final int MSG_RELOAD = 4;
	public static final int MSG_UPDATE = 7;
	public static boolean firstEnter = true;
	public static final int MSG_ROLL_END = 1113;
	public static final int RESULT_FAILED = -2;
	public static final int RESULT_ABORT = -4;
	private static final int REQUEST_CODE_CHAPTER = 3326;

	public int pendingPageIndex;
	private TimeBatteryMonitor panelLifecycleListener;
	private ReturnPushManager returnPushManager;
	private AdHelper adHelper;
	private String pendingMessage;
	private String pendingTag;
	private NotePopup notePopup;
	private LinearLayout contentLayout;
	BookChapterInfo currentChapter;
	private BookReadCommon bookStatusManager;
	protected int currentPageMode;
	private boolean contentChanged;
	private boolean isPendingRestart;
	public boolean autoPaging;
	public TextDraw textDraw = null;
	private int readIndex = 0;
	private long readLocation = 0L;
	private EditText inputEditText = null;
	private Dialog activeDialog = null;
	private TextView chapterText = null;
	private View bottomBar = null;
	private Bundle pendingBundle = null;
	private long mBitmapOperationCount = 0L;
	private boolean skipReinit = false;
	private boolean isListenScreen = false;
	protected boolean isFullscreen;
	private int previewReturnPage;
	ReadSettings readSettings;
	private View.OnClickListener clickListener;
	private DialogInterface.OnClickListener dialogClickListener;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener buttonClickListener;
	private Handler bannerHandler;
	private Handler uiHandler;
	BookPlayerListener bookPlayerListener;
	private View.OnClickListener viewClickListener;
	private View.OnClickListener panelClickListener;
	View.OnClickListener actionClickListener;

	public class ButtonClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ButtonId 2 toggles between pause and resume, and 3 leaves listen mode. Any other id,
			// including the default 0, is ignored.
			if (intent.getAction().equals(BUTTON_CLICK_ACTION)) {
				int id = intent.getIntExtra("ButtonId", 0);
				switch (id) {
					case 2:
						if (bookPlayer != null) {
							// State 2 is the same playing state isListening checks. Resume is
							// skipped while the speaker panel is shown.
							if (getBookPlayerState() == 2) {
								bookPlayer.pausePlay();
								resumeReadState(true);
							} else if (!bookPlayer.isSpeakerShown()) {
								bookPlayer.resumePlay();
								bookPlayer.hideSettingPanel(false);
							}
						}
						showListenNotification();
						break;
					case 3:
						if (bookPlayer != null) {
							bookPlayer.exitListenMode();
						}
						cancelReadNotification();
						break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		if (getBookPlayerState() == 2) {
			showListenNotification();
		}
		if (readingTimer != null)
			readingTimer.pause();

		if (adHelper != null && adHelper.isShowing()) {
			adHelper.dismiss(this);
		}

		if (textDraw != null) {
			textDraw.recyclePageBitmaps();
			textDraw.setWaiting(false);
			textDraw.stopChapterLoad();
		}

		if (mainHandler != null) {
			mainHandler.removeMessages(MSG_HIDE_PANEL);
		}

		if (bookPlayer != null) {
			bookPlayer.hideSettingPanel(true);
		}
		stopAutoPlay(false);

		super.onPause();

		// Reading position is captured only when pages are laid out and canTurnPage is false. The
		// source depends on scroll mode: 0 is vertical paging, 1 uses the horizontal getters.
		if (textDraw != null && !canTurnPage && textDraw.hasLoadedPages()) {
			textDraw.cancelTurn();
			int scrollMode = readSettings.getScrollMode();
			if (scrollMode == 0) {
				// A ready page resets location, offset and index to zero instead of reading them
				// from textDraw.
				if (textDraw.hasReadyPage()) {
					readLocation = 0;
					actualOffset = 0;
					readIndex = 0;
				} else {
					readLocation = textDraw.getReadLocation();
					actualOffset = (int) textDraw.getActualOffset();
					readIndex = textDraw.getIndex();
				}
			} else if (scrollMode == 1) {
				readLocation = textDraw.getShowLocation_h();
				readIndex = textDraw.getIndex_h();
				actualOffset = (int) textDraw.getActualOffset();
			}
			autoScrolling = false;
			saveReadingProgress();
			AppContext.handler.post(new Runnable() {

				@Override
				public void run() {
					BookHolder.getInstance().openBook(pendingUrl);
				}
			});
		}

		// Zero means this pause is not a configuration change. Sensor mode 2 is pinned to the
		// current orientation, and the mode becomes 0 (portrait) or 1 (landscape) so the screen
		// does not rotate while away.
		if (getChangingConfigurations() == 0) {
			if (currentPageMode == 2) {
				int newOr = getResources().getConfiguration().orientation;
				if (newOr == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					currentPageMode = 0;
				} else if (newOr == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					currentPageMode = 1;
				}
			}
		}

		// Snapshot of the bitmap operation count. onResume compares it to decide whether pages
		// must be redrawn.
		mBitmapOperationCount = BitmapConfigs.getInstance().getOperationCount();
		if (bookStatusManager != null) {
			bookStatusManager.pause();
		}

		reportChapterRead();

		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		handlePrimevalUrl(primevalUrl);

		contentChanged = false;
	}

	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		switch (id) {
			// Only dialog 456 is removed on dismiss or cancel, so showDialog rebuilds it next
			// time. Other ids go to the superclass unchanged.
			case 456:

				break;
			default:
				super.onPrepareDialog(id, dialog);
				return;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dia) {
				TextViewerActivity.this.removeDialog(id);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dia) {
				TextViewerActivity.this.removeDialog(id);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (textDraw != null)
			textDraw.restorePageBitmaps();
		// Startup duration is reported once per activity instance, measured from startTime.
		if (!isUpLoadTime) {
			isUpLoadTime = true;
			AnalyticsReporter.reportDuration(50000000L, 7,
					System.currentTimeMillis() - startTime);
		}
		AdPreloadHelper.schedulePreload(getCount());
		ViewerActivity.lastClickTime = System.currentTimeMillis();

		if (readingTimer != null) {
			readingTimer.resume();
		}

		AppPreferences.INSTANCE.putInt("setting", 0);
		if (bookPlayer != null && bookPlayer.tryResumeFromPause()) {
			textDraw.setListenSettingShow(true);
		}

		applyFullscreen();
		updateBottomBarVisibility();
		updateLeftButtonBackground();

		if (bottomBar.getVisibility() == View.VISIBLE)
			hideMenu(false);

		isChapterReady = false;

		if (!isListenScreen) {
			if (readSettings.getScreenOrientation() == 2) {
				int newOr = getResources().getConfiguration().orientation;
				// When the device now faces a different way than the pinned mode, mode 2 is
				// restored and the rest of resume is skipped. The orientation request can bring
				// about a configuration change.
				if ((newOr == Configuration.ORIENTATION_PORTRAIT && currentPageMode == 1)
						|| (newOr == Configuration.ORIENTATION_LANDSCAPE && currentPageMode == 0)) {
					currentPageMode = 2;
					applyOrientation();
					return;
				} else {
					currentPageMode = 2;
					applyOrientation();
				}

			} else if (currentPageMode != readSettings.getScreenOrientation()) {
				currentPageMode = readSettings.getScreenOrientation();
				applyOrientation();
				return;
			}
		}
		if (!canTurnPage) {
			if (readSettings.isSettingChanged()) {
				try {
					LogUtil2.info("settingchange:open");
					if (statePanel != null)
						statePanel.bringToFront();
					if (stateBanner != null)
						stateBanner.bringToFront();
					TextPanel.clearTypeset2();
					refreshStatePanels();
				} catch (Exception e) {
					LogUtil2.error(e);
				}
				if (statePanel != null)
					statePanel.setColor(ReadSettings.getInstance()
							.getStateColor());
				if (stateBanner != null)
					stateBanner.setColor(ReadSettings.getInstance()
							.getStateColor());
				readSettings.setSettingChanged(false);
				textDraw.invalidate();
				textDraw.setWaiting(false);
			} else if (textDraw == null) {
				handler.sendEmptyMessage(1);
			} else if (mBitmapOperationCount != 0 && (mBitmapOperationCount != BitmapConfigs.getInstance().getOperationCount())) {
				LogUtil2.info("onResume() reInit because bitmaps changed , "
						+ "mBitmapOperationCount :" + mBitmapOperationCount);
				mBitmapOperationCount = BitmapConfigs.getInstance().getOperationCount();
				if (skipReinit) {
					skipReinit = false;
				} else {
					try {
						redrawText();
					} catch (Exception e) {
						LogUtil2.error(e);
					}
				}
			}
		}
		// Popups, dialogs and selection are cleared before the orientation toggle, then the reset
		// flag is lowered so this runs once.
		if (ReaderFlags.isResetNeeded()) {
			if (textDraw != null && textDraw.isSelectionMode()) {
				textDraw.redrawPages2();
				textDraw.clearKeywords();
			}
			if (notePopup != null && notePopup.isShowing()) {
				notePopup.dismiss();
			}
			if (activeDialog != null && activeDialog.isShowing()) {
				ReaderUtils.hideKeyboard(this.inputEditText);
				activeDialog.dismiss();
			}
			if (bookStatusManager != null && bookStatusManager.isShowing())
				bookStatusManager.dismiss();
			toggleScreenOrientation();
			ReaderFlags.setResetNeeded(false);
		}

		// Both branches send MSG_RELOAD for an uninitialised textDraw. The first also consumes
		// skipReinit.
		if (skipReinit) {
			skipReinit = false;
			if (textDraw != null && !textDraw.isInitialized()) {
				handler.sendEmptyMessage(4);
			}
		} else if (textDraw != null && !textDraw.isInitialized()) {
			handler.sendEmptyMessage(4);
		}

		applyPendingState();
		fetchReadExtraInfo();
		updatePreviewState();
		ReadTracker.refresh();

		handlePendingModel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// While listening (player state 2) only the framework state is saved. No position or
		// static bundle is written.
		if (bookPlayer != null
				&& bookPlayer.getPlayerState() == 2) {
			return;
		}

		outState.putAll(extras);
		outState.putBoolean("key_auto_scroll",
				autoScrolling || autoPaging);
		outState.putBoolean("isListenScreen", isListenScreen);
		outState.putInt("key_jump_state", 0);
		outState.putString("key_primeval_url",
				getIntent().getStringExtra("key_primeval_url"));
		// Without laid-out pages, the position comes from pendingBundle or, failing that, from the
		// launch extras "location" and "sectOffset".
		if (textDraw == null || canTurnPage
				|| !textDraw.hasLoadedPages()
				|| textDraw.isEmptyPage()) {
			if (pendingBundle != null) {
				readLocation = pendingBundle.getLong("offset");
				readIndex = pendingBundle.getInt("index");
			} else {
				readLocation = getIntent().getExtras().getLong("location");
				readIndex = getIntent().getExtras().getInt("sectOffset");
			}
		} else {

			int scrollMode = readSettings.getScrollMode();
			if (scrollMode == 0) {
				readLocation = textDraw.getReadLocation();
				readIndex = textDraw.getIndex();
			} else if (scrollMode == 1) {
				readLocation = textDraw.getShowLocation_h();
				readIndex = textDraw.getIndex_h();
			}
			if (textDraw != null)
				actualOffset = (int) textDraw.getActualOffset();
		}
		outState.putLong("offset", readLocation);
		outState.putInt("index", readIndex);
		outState.putInt("actualoffset", actualOffset);
		outState.putString("returnMsg", "");
		outState.putString("absolutePath", filePath);
		outState.putString("chapterName", chapterName);
		outState.putString("from", fromSource);
		outState.putInt("chapterIndex", chapterIndex);
		outState.putStringArrayList("fileList", extras.getStringArrayList("chaptersList"));
		outState.putString("siteID", bookIdCache);
		outState.putString("bookID", pendingUrl);
		outState.putInt("siteFlag", retryCount);
		// pendingBundle3 is static and filled only on the first save, so later saves keep the
		// earlier position. Only key_auto_scroll is refreshed each time.
		if (pendingBundle3 == null) {
			pendingBundle3 = new Bundle();
			pendingBundle3.putAll(outState);
			pendingBundle3.putString("statePath",
					getIntent().getStringExtra("absolutePath"));
			pendingBundle3.putInt("stateChapterIndex", chapterIndex);
			pendingBundle3.putString("stateChapterName", chapterName);
			pendingBundle3.putBoolean("mNoJumpAdjust", finishedLoading);
		}
		// Auto scroll is never resumed from this bundle if the screen was locked when state was
		// saved.
		if (ReaderUtils.isKeyguardLocked(this)) {
			pendingBundle3.putBoolean("key_auto_scroll", false);
		} else {
			pendingBundle3.putBoolean("key_auto_scroll", autoScrolling || autoPaging);
		}

		// The whole extras bundle is nested only when SaveStateOptions allows it.
		if (SaveStateOptions.getInstance().enabled) {
			outState.putBundle("bundle", extras);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (panelLifecycleListener != null) {
			panelLifecycleListener.start();
		}

		// True only between onStart and onStop.
		initialized2 = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (panelLifecycleListener != null)
			panelLifecycleListener.stop();

		initialized2 = false;
	}

	@Override
	public void onBackgroundChanged() {
		if (textDraw != null) {
			textDraw.refreshPages(true);
		}

		if (stateBanner != null) {
			stateBanner.setColor(PanelStyles.getPaintColor());
		}

		updateBannerState();
		initImmersionBar();

		if (textPanel != null) {
			textPanel.onFontChanged();
		}
	}

	/**
	 * Mode 0 is portrait, 1 landscape and 2 unspecified. Only these three set isFullscreen, and
	 * the mode is always saved to ReadSettings. The return value is always false.
	 */
	protected boolean applyOrientation() {
		isFullscreen = false;
		switch (currentPageMode) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isFullscreen = true;
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isFullscreen = true;
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				isFullscreen = true;
				break;
		}

		ReadSettings.getInstance().setScreenOrientation(currentPageMode);
		return false;
	}

	@Override
	public void onPageIndex(final int page) {
		WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
		NetExecutors.io().execute(new Runnable() {
			@Override
			public void run() {
				BookChapterInfo info = null;
				TextViewerActivity activity = activityRef.get();
				if(activity == null || activity.isDestroyed()) {
					return;
				}

				ReadChapterViewModel model = activity.getChapterViewModel();
				if(null != model) {
					ChapterSnapshot snapshot = model.getChapterList().getValue();
					if (snapshot != null) {

						ChapterItem chapterItem = snapshot.getItem(page);
						if (chapterItem != null) {
							ContentResponse.PandaChapterInfoForBinary chapterInfo = chapterItem.chapterInfo;
							if (chapterInfo != null ) {
								String  path = StorageUtils.getFilePath(chapterItem.fileName);
								// Only a cached, existing, non-empty file is opened. An invalid
								// file is deleted, so this and later lookups fall through to
								// jumpToChapter.
								if (path != null && !ChapterCache.isEmpty(path)) {
									File file = new File(path);
									if (file.exists()) {
										if (ClickUtils.isInvalidFile(file))
											file.delete();
										else {
											info = new BookChapterInfo(file.getAbsolutePath(),
													activity.pendingUrl, chapterInfo.name,
													chapterInfo.url,
													page, chapterInfo.name);
											info.setChapterId(chapterInfo.id);
											info.isCharge = !chapterInfo.isFree();
											info.lockType = chapterInfo.lockType;
											info.chapterNum = snapshot.getChapterCount();
										}
									}
								}
							}
						}
					}
				}

				if(ActivityUtils.isFinishing(activity)) {
					return;
				}

				final BookChapterInfo result = info;
				UiThread.post(new Runnable() {
					@Override
					public void run() {
						TextViewerActivity activity = activityRef.get();
						if(activity == null || activity.isDestroyed()) {
							return;
						}
						if(ActivityUtils.isFinishing(activity)) {
							return;
						}

						// With no usable local file, the chapter is fetched by index instead.
						// lockType 161 is used when the target page lies before the current
						// chapter, 33 otherwise or when no chapter is current.
						if (result == null) {
							BookChapterInfo chapterInfo = activity.getCurrentChapter();
							int lockType = 33;
							if (null != chapterInfo && page < chapterInfo.chapterIndex) {
								lockType = 161;
							}
							activity.jumpToChapter(page, lockType);
						} else {
							activity.openChapter(result);
						}
					}
				});
			}
		});
	}

	public static Bundle pendingBundle3;

	public ButtonClickReceiver buttonClickReceiver;
	public static final String BUTTON_CLICK_ACTION = AppContext.getPackagePrefix()
			+ "com.tormelin.notifications.intent.action.ButtonClick";

	public void registerButtonReceiver() {
		buttonClickReceiver = new ButtonClickReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BUTTON_CLICK_ACTION);

		// Registered as not exported, so other apps cannot send this action to the receiver.
		ContextCompat.registerReceiver(this, buttonClickReceiver,
				intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		// The pending task is cancelled only after a payment screen has actually been requested.
		if (requestCode == PayPushConstants.PAY_REQUEST_CODE) {
			cancelPendingTask();
		}
	}

	public static final int MSG_ROLL_START = 1111;
	public static final int MSG_SHOW_HEAD = 11111;
	public static final int MSG_CHAPTER_LOADED = 100003;

	public void togglePanel() {
		// Local reading may be skipped, which opens the jump page. When no load is running, the
		// chapter is navigated. Otherwise only the turn state is reset.
		if (shouldSkipLocalRead()) {
			showJumpPage(FLAG_ONE);
			textDraw.resetTurnState();
		} else if ((textDraw == null || !textDraw.isLoading()) && !canTurnPage) {
			navigateChapter(autoScrolling, true, 0, true, false);
		} else if (null != textDraw) {
			textDraw.resetTurnState();
		}
	}

	private boolean isChapterReady;

	private boolean isAutoScroll2;

	private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
	private SeekBar.OnSeekBarChangeListener fontSeekListener;


	@Override
	public void update(Observable o, Object options) {
		contentChanged = true;
		ChapterCache.clear();
	}

	/**
	 * Adds elapsed time to the total without stopping the timer.
	 */
	void pauseReadingTimer2() {
		if (readingTimer != null) {
			readingTimer.accumulateElapsed();
		}
	}

	public void onChapterShowing(final BookChapterInfo chapterInfo) {
		if (chapterInfo == null) {
			return;
		}
		this.currentChapter = chapterInfo;
		// The bookmark offset and chapterIndex are both set to the chapter's index.
		this.bookmarkOffset = this.chapterIndex = chapterInfo.chapterIndex;
		this.chapterName = chapterInfo.chapterName;

		if (DEBUG_ENABLED) {
			LogUtil2.error("onNewChapterShowing" + chapterInfo.chapterIndex);
		}

		ReadViewerInfo viewerInfo = new ReadViewerInfo();
		viewerInfo.setAutoScrolling(isAutoScrolling());
		viewerInfo.setListening(isListening());
		TextReadManager.instance.notifyChapterChanged(this, chapterInfo, viewerInfo);

		checkChapterPurchase(chapterInfo);

		if (readingTimer != null) {
			readingTimer.onChapterChanged(chapterInfo);
		}

		// Only non-preview chapters load content here. Preview chapters go through the balance and
		// cache-time checks below.
		if (!chapterInfo.hasPreview()) {
			loadChapter(chapterInfo);
		}

		if (chapterInfo.hasPreview()) {
			if (returnPushManager != null) {
				returnPushManager.reset();
			}

			UserInfoData data = UserManager.getInstance().getUserInfo();
			if (data != null) {
				int money = chapterInfo.getMoney();
				int giftMoney = chapterInfo.getGiftMoney();
				long responseCacheTime = chapterInfo.getResponseCacheTime();
				boolean changed = false;
				boolean timeOut = false;
				// -1 marks an unknown balance or cache time, so balances are compared only when
				// all three are known. Despite its name, changed is true when the cached balances
				// still match the user's.
				if (money != -1 && giftMoney != -1 && responseCacheTime != -1) {
					changed = data.money == money && data.giftMoney == giftMoney;
					// 1000 * 60 = 60 000 ms, so a cached response older than one minute with a
					// different balance goes to handleMoneyMismatch and nothing else runs.
					timeOut = System.currentTimeMillis() -
							responseCacheTime > 1000 * 60;
					if (timeOut && !changed) {
						handleMoneyMismatch(chapterInfo, true);
						return;
					}
				}

				long languageChangeTime = ChapterCache.getLanguageChangeTime();
				// A cached response older than the last language change is treated as stale, even
				// when balances match.
				if (responseCacheTime != -1 && languageChangeTime > 0 &&
						languageChangeTime > responseCacheTime) {
					handleMoneyMismatch(chapterInfo, false);
					return;
				}
			}

			if (autoScrolling && ReadSettings.getInstance().getScrollMode() == 1) {
				postProgressUpdate();
			}

			// Keeps the first pending page seen. Later preview chapters do not overwrite it while
			// it is non-zero.
			if (previewReturnPage == 0) {
				previewReturnPage = pendingPageIndex;
			}
			pendingPageIndex = 0;
			playbookEnabled = false;
			autoPlayPending = false;
			// Once set, isPendingRestart stays true. Auto paging is remembered here before it is
			// switched off for the preview.
			if (!isPendingRestart) {
				isPendingRestart = autoPaging;
			}
			autoPaging = false;
		} else if (ClickUtils.isInvalidFile(new File(chapterInfo.filePath))) {
			handleMoneyMismatch(chapterInfo, false);
			return;
		}

		getChapterViewModel().resetState();

		if (isListening()) {
			showListenNotification();
		}

		if (chapterText != null)
			chapterText.setText(chapterInfo.chapterName);

		final ReadChapterViewModel viewModel = getChapterViewModel();
		// Returning false removes the idle handler, so onChapterShown runs once, after the queue
		// drains.
		addIdleTask(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (viewModel != null) {
					viewModel.onChapterShown(chapterInfo.chapterIndex);
				}
				return false;
			}
		});

		// 检查章节缓存时间是否早于上次语言修改时间
		final long languageChangeTimestamp;

		// Preferences may not be ready yet. -1 then means no recorded language change, and the
		// responseCacheTime > -1 check can never pass against it.
		if (Preferences.isReady) {
			languageChangeTimestamp = Preferences.get()
					.getLong("LAST_LANGUAGE_CHANGE_TIME", -1);
		} else {
			languageChangeTimestamp = -1;
		}

		if (chapterInfo.hasPreview()) {
			if (chapterInfo.responseCacheTime > -1 &&
					chapterInfo.responseCacheTime < languageChangeTimestamp) {
				onChapterChanged(chapterInfo);
				return;
			}
		}

		// A preview without a loaded response takes the chapter-changed path. Everything else is
		// posted as a chapter task.
		if (chapterInfo.hasPreview() && chapterInfo.response == null) {
			onChapterChanged(chapterInfo);
		} else {
			postChapterTask(chapterInfo);
		}
	}

	void refreshBanner() {
		BookChapterInfo info = getCurrentChapter();
		if (bannerHolder != null) {
			bannerHolder.bindChapter(info);
		}
		if (bannerHandler != null) {
			bannerHandler.sendEmptyMessage(0);
		}
	}

	private void clearDefaultPage(final int defaultPageIndex) {
	}

	private boolean isListening() {
		return bookPlayer != null && bookPlayer.getPlayerState() == 2;
	}

	private void startTimedPlay(int maxTime) {
		scheduleOrderFix(0, maxTime);
	}

	private ExitReadingPopupManager chapterLoader2;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private WaterMarkPainter textPanel;

	private boolean chapterLoaded;

	private void markChapterLoaded() {
		chapterLoaded = true;
	}

}
