package com.tormelin.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.read.Response_400262;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.MenuBackgroundHelper;
import com.tormelin.bookread.common.ReadActivityHelper;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.common.ReadViewHelper;
import com.tormelin.bookread.common.ThemeResources;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.common.view.ViewPadding;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.advertise.ReadPageTaskPanel;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.bookread.text.menu.MenuItems;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.AppConfig;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.AppState;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.WeakReference;
import java.util.Observer;
import prefs.AppPreferences;

/**
 * Text reading screen. It builds the bottom menu, the jump-to-percent panel, the exit popup and
 * the status banner, and applies the day or night theme to them.
 */
public class TextViewerActivity extends ViewerActivity implements
		PageIndexListener, ReadBackground.BackgroundListener,
		ChapterItemListener, BookEventNotifier.BookChangeListener,
		Observer, AdPreloadHelper.CountProvider, ViewerCallback, DynamicSwitchable, TextPanelListener {

	public static final int REQUEST_CODE_LOGIN_RESULT = 100008;
	private static final boolean DEBUG_ENABLED = AppConfig.DEBUG;
	public static final String HISTORY_KEY_PREF = "history_key";
	public static final int REQUEST_CODE_CHAPTER_BUY = 178;
	public static final int REQUEST_CODE_EXIT = 8;
	public static final String BUTTON_CLICK_ACTION = AppConfig.getActionPrefix() + "com.tormelin.notifications.intent.action.ButtonClick";
	public static final int MSG_SEEK_REFRESH = 3327;
	public static final int MODE_COUNT = 3;
	private static final int MODE_PAGE = 2;
	public static final int MODE_VALUE_SIX = 6;
	private static final String CLOSE_LINK_EXECUTED_KEY = "KEY_CLOSE_LINK_EXCUTED";
	public static final int MESSAGE_SCROLL = 1112;
	public static Bundle pendingBundle;

	public TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;
	private boolean contentChanged;

	private ReadSettingsController settingController;
	private TextMenuAdapter menuAdapter;

	private ExitReadingPopupManager exitPopupManager;
	private MenuBackgroundHelper menuBackgroundHelper;
	DrawerMenuController drawerController;

	private LinearLayout bottomBarLayout;
	private DragGridView dragGrid;
	private RangeSeekBar progressSeekBar = null;
	private EditText inputEditText = null;

	private View jumpPanel = null;
	private View bookmarkAnchorView = null;
	private TextView percentText = null;
	private TextView chapterText = null;
	private View bottomBar = null;
	private View loadingView = null;

	private Handler uiHandler;
	private Handler mainHandler;
	private Runnable exitCallback;
	private Runnable chapterTaskRunnable;
	private boolean isChapterFinished;
	private boolean isDayTheme;
	private boolean hasResumed;
	private boolean pendingRefresh;
	int lastTouchX, lastTouchY;

	private float readPercent = 0.0f;
	private Animation animation = null;
	private Animation hideAnim = null;
	private Animation showLeftAnim = null;
	private Animation hideLeftAnim = null;
	private Animation showRightAnim = null;
	private Animation hideRightAnim = null;
	public int jumpState = 0;
	private boolean inBookshelf = true;


	boolean needsThemeRefresh = true;
	ReadSettings readSettings;

	private WaterMarkPainter textPanel;
	BookChapterController audioPlayerHelper;
	TextViewBannerHolder bannerHolder;
	private Button forwardButton;
	private Button backwardButton;
	private ImageView imageView;
	private ReturnPushManager returnPushManager;
	private ReadTimerHelper.TimerCallback timerCallback;
	PayActionData chapterReader;
	private ReadPageTaskPanel adController;
	AdvertiseManager advertiseManager;
	private RemoveAdPanel buyBannerView;
	private TopBarController countView;
	private StateBannerView stateBanner;
	private boolean isAutoScroll;
	private boolean chapterLoaded;
	private TextWatcher jumpTextWatcher;
	private View.OnClickListener backClickListener;
	private View.OnClickListener menuClickListener;
	private View.OnClickListener titleClickListener;
	private View.OnClickListener jumpClickListener;
	private View.OnClickListener bottomClickListener;
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

	private void initMenuGrid() {
		dragGrid = (DragGridView) findViewById(R.id.dragGridView);
		dragGrid.setCanDrag(false);

		// The adapter is created once and refilled on later calls.
		if (menuAdapter == null) {
			menuAdapter = new TextMenuAdapter(this, null);
		}
		MenuItems.buildBottomMenu(menuAdapter);
		// One column per item, so the whole bottom menu fits in a single row.
		dragGrid.setNumColumns(menuAdapter.getCount());
		dragGrid.setAdapter(menuAdapter);
		dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// Every early return records the click for analytics first, so each tap is tracked
				// exactly once. Disabled items are ignored.
				if (!view.isEnabled()) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				// Taps on the grid less than 800 ms apart are dropped.
				if (!ActivityChecker.isClickAllowed(dragGrid.getId(), 800)) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}

				MenuItemData tag = (MenuItemData) menuAdapter
						.getItem(position);
				switch (tag.type) {

					case CONTENT: {
						// The contents entry has a second, 2000 ms per-view guard on top of the
						// grid-wide one.
						if (!ClickUtils.isClickValid(view.hashCode(), 2000)) {
							SensorsDataAutoTrackHelper.trackListView(parent, view, position);
							return;
						}
						// With a drawer, the chapter list opens scrolled to the current chapter.
						// Without one, the book detail opens instead.
						if (drawerController.hasDrawer()) {
							isAutoScroll = true;
							drawerController.openMenu(new Runnable() {
								@Override
								public void run() {
									audioPlayerHelper.setCurrentChapter(chapterIndex);
									audioPlayerHelper.refreshChapterList();
								}
							});
							loadCurrentChapter();
						} else {
							openBookDetail();
						}
					}
					break;
					case SETTING: {
						if (settingController != null) {
							loadCurrentChapter();
							settingController.showBrightnessPopup();
						}
					}
					break;
					case LISTEN:
						startRobotVoice();
						break;
					case COMMENT:
						try {
							showCommonInterface(true);
						} catch (Throwable e) {
							LogUtil2.logException(e);
						}
						updateBadgeCount("");
						break;
					case DAYANDNIGHT:
						// In day mode this applies the plain scheme and closes the menu. Otherwise
						// it switches to day mode.
						if (ReadSettings.getInstance().isDayMode()) {
							SettingSchemeHelper.applyPlainScheme();
							hideBottomMenu();
						} else {
							setDayMode(true);
						}
						break;
					default:
						break;
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}


	private void refreshReadingState() {
		BookReadCommon.checkKeyguard(this);
		ReadActivityHelper.onResume(this);
		if (textPanel != null) {
			textPanel.onSettingsChanged();
		}
		updateLeftButtonBackground();
		applyThemeColors();
		// Theme tag 0 is used for day mode and 1 for night mode, the same mapping applyThemeColors
		// uses.
		ThemeTagApplier.applyThemeRecursive(bookmarkAnchorView, ReadSettings.getInstance().isDayMode() ? 0 : 1);
		updateBannerState();
		audioPlayerHelper.refreshState();
		if (textDraw != null) {
			textDraw.resetPageLayouts();
		}
		if (adController != null) {
			adController.refreshNormalTask();
			adController.refreshTimerTask();
		}
		drawerController.refreshScrim();
		if (advertiseManager != null) {
			advertiseManager.refresh();
		}
		if (bannerHolder != null) {
			bannerHolder.updateTheme();
		}
	}


	/**
	 * Debounces chapter refreshes. Each call cancels the pending run and posts again, so calls
	 * less than 800 ms apart lead to a single refreshCurrentChapter. Null handler or null chapter
	 * does nothing.
	 */
	private void postChapterTask(BookChapterInfo bookChapterInfo) {
		if (handler == null)
			return;
		if (bookChapterInfo == null)
			return;
		if (chapterTaskRunnable != null) {
			handler.removeCallbacks(chapterTaskRunnable);
		}
		WeakReference<TextViewerActivity> activityRef = new WeakReference<>(
				this);
		// The runnable is built only once. It holds the activity weakly and checks it is still
		// valid, so a delayed post neither keeps a finished activity alive nor touches it.
		if (chapterTaskRunnable == null) {
			chapterTaskRunnable = new Runnable() {

				@Override
				public void run() {
					TextViewerActivity viewerActivity = activityRef.get();
					if (ActivityUtils
							.isActivityInvalid(viewerActivity))
						return;
					viewerActivity.refreshCurrentChapter();
				}
			};
		}
		handler.postDelayed(chapterTaskRunnable, 800);
	}

	private void initJumpPanel() {
		progressSeekBar = (RangeSeekBar) bottomBar.findViewById(R.id.seek);
		bottomBar.findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
		jumpPanel = bottomBar.findViewById(R.id.jump_panel);
		percentText = (TextView) bottomBar
				.findViewById(R.id.tv_percent_text);
		chapterText = (TextView) bottomBar
				.findViewById(R.id.tv_percent_chapter);
		// These listeners return true so touches on the bottom bar and jump panel are consumed and
		// never reach the reading page underneath.
		bottomBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomBar.findViewById(R.id.panel_jump).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		jumpPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		percentText.setText(readPercent + "%");
		BookChapterInfo chapterInfo = getCurrentChapter();
		if (chapterInfo != null) {
			chapterText.setText(chapterInfo.chapterName);
		}
		percentText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				View view = LayoutInflater.from(TextViewerActivity.this)
						.inflate(R.layout.jump_percent, null);
				inputEditText = (EditText) view
						.findViewById(R.id.input_percent);
				// Precondition: the text is non-empty and ends with "%". Every setter in this
				// class appends it, and substring drops that last character to get the hint
				// number.
				String percentWithSign = percentText.getText()
						.toString();
				inputEditText.setHint(percentWithSign.substring(0,
						percentWithSign.length() - 1));
				inputEditText.setHintTextColor(getResources().getColor(
						R.color.alpha_gray));
				inputEditText.setSelection(0);
				if (inputEditText.getText() instanceof Spannable) {
					Spannable spText = inputEditText.getText();
					Selection.setSelection(spText, inputEditText.getText()
							.toString().length());
				}
				inputEditText.addTextChangedListener(jumpTextWatcher);
				inputEditText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v, int actionId,
														  KeyEvent event) {
								// Next, done, go and unspecified actions only hide the keyboard
								// and consume the event. Any other action returns false and passes
								// on.
								if (actionId == EditorInfo.IME_ACTION_NEXT
										|| actionId == EditorInfo.IME_ACTION_DONE
										|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
										|| actionId == EditorInfo.IME_ACTION_GO) {
									ReaderUtils.hideKeyboard(inputEditText);
									return true;
								} else {
									return false;
								}
							}
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// The seek bar works in tenths of a percent. For example, readPercent 45.5 gives progress
		// 455, the label shows "45.50%", and releasing the bar passes 455 / 1000 = 0.455 to
		// updateReadProgress.
		progressSeekBar.setProgress(Math.round(readPercent * 10));
		progressSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue,
						  boolean isFromUser) {
				percentText.setText(String.format("%.2f", view.getLeftSeekBar().v() / 10.0f)
						+ "%");
			}

			@Override
			public void c(RangeSeekBar seekBar, boolean isLeft) {

				// buyBannerView is shown only together with the loading view, so it must be
				// non-null whenever loadingView is.
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
					buyBannerView.show();
				}
				if (textDraw != null) {
					textDraw.stopChapterLoad();
				}
				if (textDraw != null && textDraw.getStateList() != null) {
					PositionHistory stateList = textDraw
							.getStateList();
					// Before a drag starts, the current position is pushed onto the history only
					// when the history is empty or has a forward entry. In every other case it is
					// left unchanged.
					if (stateList.isEmpty() || stateList.hasNextState()) {
						ReadState status = new ReadState();
						saveReadState(status);
						stateList.addState(status);
						updatePrevButton();
					}
				}
			}

			@Override
			public void a(RangeSeekBar view, boolean isLeft) {
				updateReadProgress(view.getLeftSeekBar().v() / 1000.0f);
				// The delayed message is sent only when a history list exists.
				if (textDraw != null && textDraw.getStateList() != null) {
					uiHandler.sendEmptyMessageDelayed(3326, 300);
				}
			}
		});
		findViewById(R.id.top_title_back).setOnClickListener(backClickListener);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
		animation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
		hideLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.hide_left_anim);
		showLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.show_left_anim);
		// Each duration is forced to 200 ms, whatever the animation resource declares.
		hideAnim.setDuration(200);
		animation.setDuration(200);
		hideLeftAnim.setDuration(200);
		showLeftAnim.setDuration(200);
		showRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.hide_right_anim);
		showRightAnim.setDuration(200);
		hideRightAnim.setDuration(200);
	}

	private void saveMenuTopWizard(boolean isTopMenuWizard) {
		SharedPreferences sharedPreferences = AppPreferences.preferences.getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("menu_top_wizard", isTopMenuWizard);
		// commit() writes synchronously, so the flag is on disk before this returns.
		editor.commit();
	}


	private void updateLeftButtonBackground() {
		boolean isDayMode = readSettings.isDayMode();
		if (isDayMode) {
			findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_night);
		} else {
			findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_day);
		}
	}

	private void handleExit() {
		int pendingCount = ReaderUtils.pendingCount;
		// The dialog is shown only while pendingCount is positive, the current chapter index is
		// below it, and the book is on the shelf. In every other case the exit callback runs, then
		// the exit popup.
		if (pendingCount > 0 && chapterIndex < pendingCount && inBookshelf) {
			if (exitPopupManager.isShowing()) {
				return;
			}
			showDialog(462);
		} else {
			if (exitCallback != null) {
				exitCallback.run();
			}
			showExitPopup();
		}
	}


	private void prepareBookTitle() {
		String bookTitle = "";

		if (!TextUtils.isEmpty(pendingUrl)) {
			String coverUrl = getBookCoverUrl(pendingUrl, "");
			if (!TextUtils.isEmpty(coverUrl)) {
				bookTitle = coverUrl;
			}
		}

	}

	private void applyReadModeIndex(final int selectedMode) {
		try {
			// The current position is copied into extras before the mode changes, so the reopened
			// view resumes at the same chapter and offset. A failure here is logged, and the mode
			// is still applied.
			jumpState = 0;
			ViewerActivity.ReadPosition location = getCurrentPosition();
			BookChapterInfo info = location.chapterInfo;
			if (extras != null && info != null) {
				filePath = info.filePath;
				chapterIndex = info.chapterIndex;
				bookmarkOffset = chapterIndex;
				primevalUrl = info.chapterUrl;
				chapterName = info.chapterName;
				extras.putLong("location",
						location.location);
				extras.putInt("sectOffset",
						location.sectOffset);
				actualOffset = 0;
			}
		} catch (Throwable e) {
			LogUtils.logError(e);
		}

		int oldMode = ReadSettings.getInstance().getReadMode();
		// Selections 0, 1 and 3 set read mode 1, and MODE_PAGE sets read mode 0. The page index
		// always equals the selection. Only 3 clears the auto flag. Other values change nothing.
		switch (selectedMode) {
		case 0: {
			ReadSettings.getInstance().setReadMode(1);
			ReadSettings.getInstance()
					.setPageIndex(0);
			ReadSettings.getInstance()
					.setAutoFlag(true);

		}
			break;
		case 1: {
			ReadSettings.getInstance().setReadMode(1);
			ReadSettings.getInstance()
					.setPageIndex(1);
			ReadSettings.getInstance()
					.setAutoFlag(true);
		}
			break;

		case MODE_PAGE: {
			ReadSettings.getInstance().setReadMode(0);
			ReadSettings.getInstance()
					.setPageIndex(2);
			ReadSettings.getInstance()
					.setAutoFlag(true);
		}
			break;
		case 3: {
			ReadSettings.getInstance().setReadMode(1);
			ReadSettings.getInstance()
					.setPageIndex(3);
			ReadSettings.getInstance()
					.setAutoFlag(false);
		}
		break;
		default:
			break;
		}

		int newMode = ReadSettings.getInstance().getReadMode();
		// The view is rebuilt only when the read mode really changed and auto refresh is on.
		// Switching between 0, 1 and 3 keeps read mode 1 and triggers no rebuild.
		if (oldMode != newMode) {
			if (ReadSettings.getInstance().isAutoRefresh()) {
				onPageTurningModeChanged(newMode);
			}
		}
	}

	private void applyThemeColors() {
		int colorId = R.color.night_text_color;
		if (isDayTheme) {
			colorId = R.color.uniform_text_1;
		}
		int textColor = ResourceExtractor.getColor(colorId);

		// Button text colors are updated on every call. Everything below runs only when the theme
		// is dirty or needsThemeRefresh is set, and that flag starts true so the first call always
		// applies it.
		if (backwardButton != null && forwardButton != null) {
			forwardButton.setTextColor(textColor);
			backwardButton.setTextColor(textColor);
		}
		if (readSettings.isThemeDirty() || needsThemeRefresh) {
			needsThemeRefresh = false;
			try {
				MenuItems.refreshDayNightItem(menuAdapter);
				boolean isDayMode = readSettings.isDayMode();
				if (menuBackgroundHelper != null) {
					menuBackgroundHelper.setDayMode(isDayMode);
				}
				setSysBrightnessEnabled(ReadSettings.getInstance().isSysBrightness());
				ThemeTagApplier.applyThemeRecursive(
						bookmarkAnchorView,
						!ReadSettings.getInstance()
								.isDayMode() ? 1 : 0);

				findViewById(R.id.btn_real_voice)
						.setBackgroundResource(
								ThemeResources.getResourceId("drawable",
										"real_voice", isDayMode));
				if (isDayMode) {
					findViewById(R.id.main_menu2)
							.setBackgroundResource(R.color.uniform_block);
					contentLayout
							.setBackgroundResource(R.color.uniform_block);
					if (menuBackgroundHelper != null) {
						menuBackgroundHelper
								.setBackgroundRes(R.drawable.text_common_menu_bg_day);
					}
					jumpPanel
							.setBackgroundResource(R.color.uniform_block);
					ReadViewHelper.applyBackground(
							bookmarkAnchorView, null);
					imageView
							.setBackgroundResource(R.drawable.nd_day_text_skip_back_bg);
					imageView.setImageResource(R.drawable.text_skip_back);

					// Padding is saved before the background change and restored after it, because
					// setting a drawable background replaces the view's padding with the
					// drawable's own.
					int[] padding = new int[4];
					View view = findViewById(R.id.ll_percent);
					readPadding(padding, view);
					view.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
					applyPadding(padding, view);

					chapterText
							.setTextColor(getResources().getColor(
									R.color.white));
					// -1 is opaque white (0xFFFFFFFF). The day label uses it at 70% alpha, the
					// night label at 38%.
					percentText.setTextColor(ColorUtils.withAlpha(-1, 0.7f));
				} else {
					percentText.setTextColor(ColorUtils.withAlpha(-1, 0.38f));
					chapterText
							.setTextColor(getResources().getColor(
									R.color.night_text_color));
					imageView
							.setImageResource(R.drawable.night_text_skip_back);
					imageView
							.setBackgroundResource(R.drawable.nd_night_text_skip_back_bg);

					contentLayout
							.setBackgroundResource(R.color.night_main_color);
					findViewById(R.id.main_menu2).setBackgroundResource(
							R.color.dn_night_color);
					menuBackgroundHelper
							.setBackgroundRes(R.drawable.text_common_menu_bg);
					jumpPanel
							.setBackgroundResource(R.color.night_main_color);
					ReadViewHelper.applyBackground(
							bookmarkAnchorView, null);

					int[] padding = new int[4];
					View view = findViewById(R.id.ll_percent);
					readPadding(padding, view);
					view.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
					applyPadding(padding, view);

				}
			} catch (Throwable e) {
			}
			// This runs even if theming above threw, since those exceptions are swallowed.
			if (countView != null) {
				countView.applyTheme(true);
			}
		}
	}

	private void showExitPopup() {
		// Cleared on every exit attempt, before any early return.
		pendingBundle = null;
		boolean isLoggedIn = AppState.isLoggedIn;
		if (exitPopupManager.isShowing()) {
			return;
		}
		// When the chapter is finished, the activity closes without the popup. A destroyed or
		// finishing activity gets no popup.
		if (isChapterFinished) {
			finishWithNdAction();
			return;
		}
		if (isDestroyed() || this.isFinishing())
			return;

		BookChapterInfo chapterInfo = getCurrentChapter();
		boolean hasPreview = (chapterInfo != null) && chapterInfo.hasPreview();
		boolean hasEnoughMoney = (chapterInfo != null)
				&& chapterInfo.hasEnoughMoney();

		ExitReadingPopupWindow.PopupCallback popupCallback = new ExitReadingPopupWindow.PopupCallback() {

			@Override
			public void onExitClick() {
				finishWithNdAction();
			}

			@Override
			public void onCloseClick() {
				finishWithNdAction();
			}

			// Buying refreshes the pay state and dismisses the popup before opening the purchase
			// page, then reports the exit.
			@Override
			public void onBuyClick() {
				refreshPayState();
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
				openChapterBuy(20);
				returnPushManager.reportExit();
			}

			@Override
			public void onStayClick() {
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
			}

			@Override
			public void onBookClick(Response_400262.Response_400262_BookInfo bookInfo) {
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
			}

			@Override
			public void onCancel() {
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
			}
			
		};
		if (exitPopupManager != null) {
			exitPopupManager.showExitPopup(this, pendingUrl, hasPreview,
					hasEnoughMoney, isLoggedIn, returnPushManager, popupCallback);
		} else {
			finishWithNdAction();
		}
	}

	/**
	 * The banner is rebuilt from scratch each time. The old view's battery level is carried over,
	 * or 0 is used when there was none.
	 */
	private void refreshStateBanner() {
		if (contentLayout == null)
			return;
		float battery = 0;
		if (stateBanner != null) {
			battery = stateBanner.getBattery();
			contentLayout.removeView(stateBanner);
			stateBanner = null;
		}
		ViewPadding viewPadding = PanelStyles.getDefaultPad();
		stateBanner = new StateBannerView(this);

		stateBanner.setPadding(viewPadding.left, viewPadding.top, viewPadding.right, viewPadding.bottom);
		stateBanner
				.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(
				R.dimen.read_ui_real_textsize));
		stateBanner.setBattery(battery);
		ReadStatusPanel.getInstance().setBattery(battery);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(stateBanner, layoutParams);
		// Shown only in read mode 0 with the banner setting on. Otherwise it is GONE and takes no
		// space.
		boolean shouldShow = ReadSettings.getInstance().getReadMode() == 0
				&& ReadSettings.getInstance().isShowStateBanner();
		stateBanner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
	}

}
