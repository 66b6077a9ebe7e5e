/*
 * Runs the text-to-speech listen mode of a reader screen and its setting panel. startPlay creates
 * a TtsPlayer on first use, takes audio focus and calls tryStartPlay, which fills one
 * SpeechPlayData from the bound TextDraw and starts speech. speakListener then drives the rest:
 * onProgress highlights the sentence being read, and onSpeakCompleted refills from the page or
 * turns the page and posts itself again through speakHandler. The panel is inflated on the first
 * openSettings and is hidden or restored through settingHidden. The shared state is player,
 * textDraw, activity and handler. exitListenMode and release null out the player, and textDraw
 * must be bound through setTextDraw or bindTextDraw before any play call, because several methods
 * dereference it without a check.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.EyestrainHelper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.TextReaderActivity;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.ThemeResources;
import com.tormelin.bookread.common.view.ReadDialog;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.read.ReadSettingBaseHolder;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.tts.TtsApi;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import speech.SpeakError;
import ttskit.TtsSpeakListener;
import ttsengine.TtsRegistry;

public class ListenModeController implements ListenPanelHost {
	/**
	 * onActivityResult matches this request code when the system TTS settings screen returns; it
	 * then reopens the panel and resumes audio if the player was in state 2 when that screen was
	 * opened.
	 */
	private static final int REQUEST_TTS_SETTINGS = 32;
	/**
	 * These are message codes for handler, and clearMessages removes all eight; handleMessage has
	 * branches only for MSG_SPEAK, MSG_TIMER, MSG_STOP, MSG_FOCUS and MSG_RESUME.
	 */
	private static final int MSG_STOP = 0;
	private static final int MSG_TICK = 1;
	private static final int MSG_SPEAK = 2;
	private static final int MSG_TIMER = 3;
	private static final int MSG_HIDE = 4;
	private static final int MSG_FOCUS = 5;
	private static final int MSG_RESUME = 6;
	private static final int MSG_PANEL = 7;
	private TextViewerActivity activity;
	private TtsPlayer player;
	/**
	 * The constructor converts this value from dp to pixels once, so on a density of 2.0 it
	 * becomes 220.
	 */
	private int backgroundAlpha = 110;
	private boolean autoHide = false;
	private BookPlayerListener listener;
	private float showPercent = 0;
	private boolean dimmed = false;
	private boolean settingHidden = false;
	private Dialog exitDialog = null;
	private boolean pendingResume = false;
	private boolean allowHide = true;
	public static final int STATE_PAUSED = 2;
	private int speedIndex = 1;
	private boolean pendingRefresh = false;
	private View settingView = null;
	private LinearLayout exitLayout = null;
	private LinearLayout bottomLayout = null;
	private TextView speedTitle = null;
	private LinearLayout topLayout1 = null;
	private View blackLayout = null;
	private Button leftButton = null;
	private Button rightButton = null;
	/**
	 * This array is sized for exactly six timer buttons, and initTimerViews fills one slot per
	 * entry of R.array.listener_timers. That array must have at most six entries, or timerViews[i]
	 * throws; slots stay null until the panel is inflated.
	 */
	private TextView[] timerViews = new TextView[6];
	private TextView percentText;
	private TextView percentText2;

	private View topLayout;
	private RecyclerView ttsRecycler;
	private RecyclerView speakerRecycler;
	private TtsShowAdapter ttsAdapter;
	private TtsSpeakerAdapter speakerAdapter;
	private SeekBar volumeSeekBar = null;
	private View speedView = null;
	private SeekBar progressSeekBar = null;
	public TextView timeRemainView;
	private View dividerLine1;
	private View dividerLine2;
	private View dividerLine3;
	private TextView exitView;
	private TextView timeTipView;
	private View offlineSettingView;

	/**
	 * This flag is set when the system TTS settings screen is opened, and is true only if the
	 * player was in state 2 and was paused for it; onActivityResult reads it to decide whether to
	 * resume.
	 */
	private boolean shouldRestoreAudio;
	private int lastProgress = 0;
	private TextDraw textDraw;

	/**
	 * MSG_TIMER sets this flag, switchTtsApi clears it, and exitListenMode saves scroll model 2
	 * while it is set.
	 */
	private boolean timerFinished = false;
	private MediaPlayer.OnCompletionListener completionListener = null;
	private Handler handler = null;
	/**
	 * Engine option callbacks act only when the status kind is 2: code 2 clears the waiting
	 * indicator, 3 pauses, 4 leaves listen mode, and any other code is ignored.
	 */
	private SpeechOptions.Callback ttsListener = new SpeechOptions.Callback() {
		@Override
		public void onOption(int opt) {
			if (SpeechPlayer.Status.kindOf(opt) == 2) {
				switch (SpeechPlayer.Status.codeOf(opt)) {
				case 2:
					textDraw.setWaiting(false);
					break;
				case 3:
					pauseBookPlayer();
					break;
				case 4:
					exitListenMode();
					break;
				}
			}
		}

		@Override
		public void onReset() {
			lastProgress = 0;
			onPlayChanged();
			onResumeRequested();
		}
	};
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The body runs only when ReaderUtils.isRepeatedAction reports true for this view
			// within a 1000 ms window. With an activity attached, playback is stopped; the pause
			// branch is reached only when activity is null, and then the block below is skipped.
			if (ReaderUtils.isRepeatedAction(v.hashCode(), 1000)) {
				if (null != activity)
					stopPlayback(false, true);
				else if (null != player && player.getState() == 2)
					pausePlayback();
				if (null != activity) {
					speedIndex = ListenSettings.getSpeedIndex();
					autoHide = true;
					topLayout.setVisibility(View.GONE);
					// The progress is set to the saved speed level minus one, so level 5 shows
					// progress 4.
					volumeSeekBar.setProgress(ListenSettings.getSpeedLevel() - 1);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (null != activity) {
				// The bar is read on a 0–1000 scale: progress 455 displays "45%" through integer
				// division, and onStopTrackingTouch passes 0.455 to onSeek.
				percentText.setText(progress / 10 + "%");
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Any non-idle playback stops when a drag begins; after release, schedulePanelHide
			// restarts speech about 800 ms later through tryRestartSpeech.
			if (player != null && player.getState() != 0)
				stopPlayback(false, true);
		}

		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			ListenModeController.this.listener.onSeek(seekBar.getProgress() / 1000f);
			schedulePanelHide();
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}
	};
	private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (null != activity) {
				// Only the label clamps 0 up to "1"; the raw progress, including 0, is what gets
				// saved.
				if (progress > 0)
					percentText2.setText(String.valueOf(progress));
				else
					percentText2.setText("1");
				ListenSettings.saveSpeedProgress(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (player != null && player.getState() != 0)
				stopPlayback(false, true);
		}

		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			// player may be null here; the resulting exception is logged, and in that case the
			// restart is not scheduled.
			try {
				player.setVolume(seekBar.getProgress());
				schedulePanelHide();
			} catch (Exception e) {
				LogUtils.logError(e);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}
	};
	private View.OnClickListener timerClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The tag holds minutes parsed in initTimerViews, so a "30" button calls
			// setTimer(1800). A tag of 0, from a non-numeric label, clears the timer. The button's
			// index in timerViews is then stored on the activity as the timer index.
			selectTimerView(v);
			if (v.getTag() instanceof Integer) {
				Integer minute = (Integer) v.getTag();
				setTimer(minute * 60);
			}
			int pos = 0;
			for (TextView timerView : timerViews) {
				if (timerView == v) {
					if (activity != null)
						activity.setTimeIdx(pos);
					break;
				}
				++pos;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	private View.OnClickListener resumeClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// With no activity, the click is only tracked and the theme is not refreshed.
			if (activity == null) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			refreshTheme(true);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	private void selectTimerView(View v) {
		for (TextView timerView : timerViews) {
			timerView.setSelected(timerView == v);
		}
	}

	/**
	 * This method reads the button labels and finds each button by the generated id "time_" plus
	 * its index. It tags each button with its minute value and selects the stored index. An index
	 * outside the array, such as -1, selects the last button instead and posts no tick.
	 */
	private void initTimerViews(int viewIndex) {
		String[] timers = activity.getResources().getStringArray(R.array.listener_timers);
		for (int i = 0; i < timers.length; i++) {
			int resId = activity.getResources().getIdentifier("time_" + i, "id", activity.getPackageName());
			TextView view = (TextView) settingView.findViewById(resId);
			timerViews[i] = view;
			view.setText(timers[i]);
			int minute = 0;
			try {
				// A non-numeric label makes Integer.valueOf throw NumberFormatException; it is
				// swallowed, so that button's tag stays 0.
				minute = Integer.valueOf(timers[i]);
			} catch (Throwable ex) {
			}
			view.setTag(Integer.valueOf(minute));
			view.setOnClickListener(timerClickListener);
		}
		if (viewIndex >= 0 && viewIndex < timers.length) {
			selectTimerView(timerViews[viewIndex]);
			if (activity != null)
				activity.postDelayedTick();
		} else {
			selectTimerView(timerViews[timerViews.length - 1]);
		}
	}

	/**
	 * Null entries are skipped because refreshTheme can run before initViews has filled
	 * timerViews.
	 */
	private void updateTimerColors() {
		int backgroundResId = ReadSettings.getInstance().isDay() ? R.drawable.listener_timer_item_selector
				: R.drawable.night_listener_timer_item_selector;
		ColorStateList textColor = ReadSettings.getInstance().isDay()
				? activity.getResources().getColorStateList(R.color.listener_timer_text_color)
				: activity.getResources().getColorStateList(R.color.night_listener_timer_text_color);
		for (TextView view : timerViews) {
			if (view == null)
				continue;
			view.setBackgroundResource(backgroundResId);
			view.setTextColor(textColor);
		}
	}
	private boolean audioLost = false;
	/**
	 * Every kind of focus loss, including the one that allows ducking, pauses speech and sets
	 * audioLost. While audioLost is set, onSpeakCompleted and hideSettingPanel do not restart
	 * speech; focus gain clears it and resumes.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				audioLost = true;
				if (null != player)
					player.pause();
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			case AudioManager.AUDIOFOCUS_GAIN:
				audioLost = false;
				if (null != player)
					player.resume();
				break;
			}
		}
	};
	/**
	 * This builds a dialog with a single numeric field; the dialog is shown only while the
	 * activity is alive, and the soft keyboard is requested afterwards either way.
	 */
	private void showTimerDialog() {
		if (activity != null) {
			ReadDialog.Builder builder = new ReadDialog.Builder(activity);
			builder.setTitle(R.string.read_timing_title);
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setPadding(ReaderUtils.dpToPxRounded(5), ReaderUtils.dpToPxRounded(10),
					ReaderUtils.dpToPxRounded(5), ReaderUtils.dpToPxRounded(10));
			final EditText input = new EditText(activity);
			input.setBackgroundResource(R.drawable.search_word);
			input.setText("");
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setMaxLines(1);
			input.setTextColor(activity.getResources().getColor(R.color.common_black));
			input.setTextSize(18f);
			input.setGravity(Gravity.CENTER);
			linearLayout.addView(input);
			builder.setView(linearLayout);

			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					if (null != input)
						ReaderUtils.hideKeyboard(input);
					dialog.dismiss();
					onRefreshSettings();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					if (null != input)
						ReaderUtils.hideKeyboard(input);
					if (null != activity && activity instanceof TextViewerActivity) {
						TextViewerActivity textViewerActivity = activity;
					}

					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			// Showing a dialog on a finishing or destroyed activity throws a window
			// BadTokenException, hence the guard.
			if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
				builder.show();
			}
			ReaderUtils.showSoftInputIfAccepting(input);

		}
	}

	/**
	 * The confirm dialog is built once and cached in exitDialog. Confirming leaves listen mode and
	 * notifies the listener. When withOptions is true, StringUtils2.setExitListener is recorded,
	 * and later back presses in onKeyDown then exit without asking.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			final ConfirmDialog dialog = new ConfirmDialog(activity, R.string.title_listen_dialog, R.string.confirm_exit_listenmode, R.string.cancel, R.string.confirm);
			dialog.setListener(new ConfirmDialog.Listener() {
				@Override
				public void onConfirm(boolean withOptions) {
					exitListenMode();
					listener.onPanelClosed();
					dialog.dismiss();
					listener.onPlayStopped();
					if (withOptions) {
						StringUtils2.setExitListener();
					}
				}

				@Override
				public void onCancel() {
				}
			});
			exitDialog = dialog;
		}
		if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
			exitDialog.show();
		}
	}

	/**
	 * With isBegin the player starts from its play data; otherwise it resumes, and the countdown
	 * tick is posted again if a timer index (0 or more) is set.
	 */
	private void startPlayback(boolean isBegin) {
		LogUtil.debug("======================startPlayAndSetFocus=");
		if (player != null) {
			if (isBegin) {
				player.start();
			} else {
				player.resume();
				if (activity != null && activity.getTimeIdx() >= 0) {
					activity.postDelayedTick();
				}
			}
		}
	}

	/**
	 * Every info update from the player rebuilds the engine and speaker lists in the panel through
	 * updateTtsInfo.
	 */
	private TtsPlayer createTtsPlayer() {
		TtsPlayer player = new TtsPlayer(activity);
		player.setInfoListener(new TtsPlayer.InfoListener() {
			@Override
			public void onInfoUpdated(TtsPlayer.Info info) {
				updateTtsInfo(info);
			}
		});
		return player;
	}

	private void applyPanelBackground() {
		try {
			if (ReadSettings.getInstance().isDay()) {
				settingView.setBackgroundResource(R.color.uniform_block);
			} else {
				settingView.setBackgroundResource(R.color.night_main_color);
			}
		} catch (Exception ex) {
			LogUtils.logError(ex);
		}
	}

	private void clearMessages() {
		if (null == handler)
			return;
		handler.removeMessages(MSG_STOP);
		handler.removeMessages(MSG_TICK);
		handler.removeMessages(MSG_SPEAK);
		handler.removeMessages(MSG_TIMER);
		handler.removeMessages(MSG_HIDE);
		handler.removeMessages(MSG_FOCUS);
		handler.removeMessages(MSG_RESUME);
		handler.removeMessages(MSG_PANEL);
	}

	/**
	 * The panel counts as hidden from construction, so closePanel and onKeyDown do nothing to it
	 * until openSettings runs.
	 */
	private void resetState() {
		showPercent = 0;
		autoHide = false;
		settingHidden = true;
		if (activity != null) {
			if (activity.isCompressedBook())
				onBookModeChanged2();
		}
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
	 * created on a thread that has one. Every message is dropped once the player is gone.
	 */
	private void createHandler() {
		if (null == handler) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (isPlayerNull())
						return;
					// Pending copies of the same code are removed first, so a message never runs
					// twice back to back from earlier posts.
					handler.removeMessages(msg.what);
					switch (msg.what) {
					case MSG_SPEAK:
						onPlayTimeout();
						break;
					case MSG_TIMER:
						markTimerFinished();
						if (player != null)
							player.setFinished(true);
						tryStartPlay(false, false);
						break;
					case MSG_STOP:
						// MSG_STOP prepares and reloads the player, then posts itself again every
						// second. The loop ends only when hideSettingPanel, pausePlay,
						// clearMessages or MSG_FOCUS removes it.
						restartPlayer();
						handler.sendEmptyMessageDelayed(MSG_STOP, 1000L);
						break;
					case MSG_FOCUS:
						handler.removeMessages(MSG_STOP);
						handler.removeMessages(MSG_HIDE);
						onStopRequested();
						break;
					case MSG_RESUME:
						// MSG_RESUME schedules MSG_HIDE after 10 s, restarts the MSG_STOP loop
						// after 2 s, and notifies the listener right away.
						handler.sendEmptyMessageDelayed(MSG_HIDE, 10000L);
						handler.sendEmptyMessageDelayed(MSG_STOP, 2000L);
						onStopRequested();
						break;
					}
				}
			};
		}
	}

	private void initViews() {
		// A ViewStub can be inflated only once, after which its id no longer resolves; the
		// settingView check keeps later calls from inflating it again. The background and theme
		// are applied again on every call.
		if(null == settingView) {
			settingView = ((ViewStub) activity.findViewById(R.id.stub_listen_setting)).inflate();
			topLayout1 = (LinearLayout) activity.findViewById(R.id.LinearLayouttop1);
			blackLayout = activity.findViewById(R.id.layout_black);
			ttsRecycler = (RecyclerView)activity.findViewById(R.id.tts);
			ttsAdapter = new TtsShowAdapter(activity);
			ttsAdapter.setOnItemClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The item's tag holds its TtsApi; clicking the engine already in use changes
					// nothing.
					TtsApi api = (TtsApi) v.getTag(R.id.style_click_wrap_data);
					if (player.getApi() == api) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					switchTtsApi(api);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			ttsRecycler.setAdapter(ttsAdapter);
			ttsRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
			topLayout = activity.findViewById(R.id.LinearLayouttop);
			percentText = (TextView) activity.findViewById(R.id.TextViewPercent);
			percentText2 = (TextView) activity.findViewById(R.id.TextViewPercent2);
			speakerRecycler = (RecyclerView)activity.findViewById(R.id.speaker);
			speakerAdapter = new TtsSpeakerAdapter(activity);
			speakerRecycler.setAdapter(speakerAdapter);
			speakerAdapter.setOnItemClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The adapter's selection is updated before the player switches, so the list
					// shows the choice even if the player is null.
					TtsPlayer.Speaker speaker = (TtsPlayer.Speaker) v.getTag(R.id.style_click_wrap_data);
					speakerAdapter.setSelected(speaker);
					speakerAdapter.notifyDataSetChanged();
					selectSpeaker(speaker);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			speakerRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
			volumeSeekBar = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
			speedView = activity.findViewById(R.id.ll_speed);
			volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
			dividerLine1 = activity.findViewById(R.id.line1);
			dividerLine2 = activity.findViewById(R.id.line2);
			dividerLine3 = activity.findViewById(R.id.line3);
			progressSeekBar = (SeekBar) activity.findViewById(R.id.listen_progress_seekBar);
			exitLayout = (LinearLayout) activity.findViewById(R.id.layout_exit_read);
			speedTitle = (TextView) activity.findViewById(R.id.title_speed);
			exitLayout.setOnClickListener(exitReadListener);

			initTimerViews(activity.getTimeIdx());
			timeRemainView = (TextView) activity.findViewById(R.id.time_remain);
			exitView = (TextView) activity.findViewById(R.id.exit);
			timeTipView = (TextView) activity.findViewById(R.id.time_tip);
			timeRemainView.setVisibility(View.GONE);
			timeTipView.setVisibility(View.VISIBLE);
			offlineSettingView = settingView.findViewById(R.id.offline_setting);
			offlineSettingView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// This opens the system TTS settings for a result. If the player is in state
					// 2, it is paused, and that state is recorded so onActivityResult can resume
					// it.
					Intent intent = new Intent();
					intent.setAction("com.android.settings.TTS_SETTINGS");
					activity.startActivityForResult(intent, REQUEST_TTS_SETTINGS);

					if (player != null) {
						shouldRestoreAudio = player.getState() == 2;
						if (player.getState() == 2) {
							try {
								player.pause();
							} catch (Exception ex) {
								LogUtils.logError(ex);
							}
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		applyPanelBackground();
		refreshTheme(false);
	}

	private View.OnClickListener exitReadListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			exitListenMode();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * textDraw is not set by this constructor; it comes later through setTextDraw or bindTextDraw.
	 * The handler is created here, on the calling thread.
	 */
	public ListenModeController(TextViewerActivity activity, BookPlayerListener listener) {
		this.activity = activity;
		this.listener = listener;
		createHandler();
		this.textDraw = textDraw;
		this.listener = listener;
		ListenSettings.setActivity(activity);
		backgroundAlpha = ReaderUtils.dpToPx(backgroundAlpha);
		speedIndex = ListenSettings.getSpeedIndex();
		resetState();
	}

	/**
	 * numTime is in seconds. A value of zero or less clears the count, the initial minutes, the
	 * display and the activity timer. A positive value stores seconds and whole minutes (90 s
	 * gives 1), resumes a player not in state 2, and starts the countdown.
	 */
	private void setTimer(int numTime) {
		if (activity == null)
			return;
		if (numTime <= 0) {
			activity.setTimeCount(0);
			activity.setTimeInit(0);
			updateTimeRemain(0);
			activity.resetTimer();
		} else {
			activity.setTimeCount(numTime);
			activity.setTimeInit(numTime / 60);
			if (player != null) {
				if (player.getState() != 2)
					player.resume();
			}
			activity.startCountdown(numTime);
		}
	}

	/**
	 * isMovie hides the whole panel, and the speed bar is set to the saved level without the
	 * minus-one used by the play click.
	 */
	private void updateTimerBar(boolean isInit, boolean isMovie) {
		onPlayerUpdate();
		volumeSeekBar.setProgress(ListenSettings.getSpeedLevel());
		topLayout1.setVisibility(View.VISIBLE);
		settingView.setVisibility(isMovie ? View.GONE : View.VISIBLE);
	}

	private void abandonAudioFocus2() {
		if (activity == null)
			return;
		AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Focus is released with the same listener instance that was used to request it, which is
		// how AudioManager matches the two calls.
		manager.abandonAudioFocus(audioFocusListener);
	}

	private void pausePlayback() {
		LogUtil.debug("======================pausePlayAndReleaseFocus=");
		if (player != null) {
			player.pause();
		}
	}

	private void requestAudioFocus2() {
		if (activity == null)
			return;
		AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		manager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * This recolors the panel for day or night: themes, seek bar thumbs, text, divider lines and
	 * exit button. It ends with onRefreshSettings even when no activity is attached.
	 */
	private void refreshTheme(boolean refresh) {
		if (activity != null) {
			boolean day = ReadSettings.getInstance().isDay();
			ThemeTagApplier.applyThemeRecursive(speakerRecycler, day ? 0 : 1);
			updateTimerColors();
			if (progressSeekBar != null) {
				progressSeekBar.setThumb(ThemeResources.getDrawable2("seekbar_thumb_text", day));
			}
			if (volumeSeekBar != null) {
				volumeSeekBar.setThumb(ThemeResources.getDrawable2("seekbar_thumb_text", day));
			}
			if (exitLayout != null) {
				exitLayout.setBackgroundResource(day ? R.drawable.bg_buy_or_pay : R.drawable.bg_buy_or_pay_night);
			}
			if (speedTitle != null) {
				speedTitle.setTextColor(day ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#61ffffff"));
			}
			if (timeTipView != null) {
				timeTipView.setTextColor(day ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#61ffffff"));
			}
			if (timeRemainView != null) {
				timeRemainView.setTextColor(day ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#61ffffff"));
			}
			if (day) {
				if (dividerLine1 != null)
					dividerLine1.setBackgroundColor(dividerLine1.getResources().getColor(R.color.uniform_line));
				if (dividerLine2 != null)
					dividerLine2.setBackgroundColor(dividerLine2.getResources().getColor(R.color.uniform_line));
				if (dividerLine3 != null)
					dividerLine3.setBackgroundColor(dividerLine3.getResources().getColor(R.color.uniform_line));
				if (exitView != null) {
					// -1 is Color.WHITE, so the exit text is white in both branches.
					exitView.setTextColor(-1);
				}
			} else {
				if (dividerLine1 != null)
					dividerLine1.setBackgroundColor(dividerLine1.getResources().getColor(R.color.night_textread_line));
				if (dividerLine2 != null)
					dividerLine2.setBackgroundColor(dividerLine2.getResources().getColor(R.color.night_textread_line));
				if (dividerLine3 != null)
					dividerLine3.setBackgroundColor(dividerLine3.getResources().getColor(R.color.night_textread_line));
				if (exitView != null) {
					exitView.setTextColor(-1);
				}
			}
		}
		onRefreshSettings();
	}

	private void updateReaderExtra(boolean night) {
		if (activity != null && activity instanceof TextReaderActivity) {
			TextReaderActivity tra = (TextReaderActivity) activity;
			tra.applyExtra(night);
		}
	}
	/**
	 * On ACTION_UP with the panel visible, the raw screen point is compared with the panel's
	 * on-screen rectangle. For a panel at (0, 1200) sized 1080×600, a tap at y 1000 is outside and
	 * sets the hide flag. The method always returns false, so the event is never consumed.
	 */
	public boolean onSettingTouch(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View parentView = settingView;
			if (parentView != null) {
				if (parentView.getVisibility() == View.VISIBLE) {
					int[] location = new int[2];
					settingView.getLocationOnScreen(location);

					if (ev.getRawX() >= location[0] && ev.getRawX() <= (location[0] + settingView.getWidth()) && ev.getRawY() >= location[1]
							&& ev.getRawY() <= (location[1] + settingView.getHeight())) {
						textDraw.setListenSettingHide(false);
					} else {
						textDraw.setListenSettingHide(true);
					}
				}
			}

		}
		return false;
	}
	/**
	 * textDraw must be bound, because getShowPercent is called on it before any null check.
	 * Failures in the try block are logged and leave settingHidden unchanged.
	 */
	public void openSettings() {
		initViews();
		boolean night = !ReadSettings.getInstance().isDay();
		ThemeTagApplier.applyThemeRecursive(settingView, night ? 1 : 0);
		if (player != null) {
			player.refresh();
		}
		setShowPercent(textDraw.getShowPercent());
		try {
			updateTimerBar(true, false);
			applyReadStyle(true);
			onPlayChanged();
			settingView.setVisibility(View.VISIBLE);
			if (textDraw != null) {
				textDraw.setListenSettingShow(true);
			}
			settingHidden = false;
		} catch (Exception e) {
			LogUtils.logError(e);
		}
	}

	/**
	 * This returns false with no player, when other audio is busy, or when the page buffer cannot
	 * be filled. It returns true after starting speech, for empty content, which is reported as
	 * playback complete, and when textDraw is null.
	 */
	public boolean tryStartPlay(boolean safe, boolean ff) {
		if (player == null)
			return false;
		// The busy check applies only with safe set, when other music is active, and when the
		// player is not in state 2, 3 or 5. From a non-UI thread, the callback is posted 300 ms
		// later on handler's thread.
		if (safe && ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isMusicActive() && player.getState() != 2
				&& player.getState() != 3 && player.getState() != 5) {
			boolean inUIThread = Looper.getMainLooper() == Looper.myLooper();
			if (inUIThread) {
				listener.onAudioBusy();
			} else if (null != handler) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listener.onAudioBusy();
					}
				}, 300);
			}
			return false;
		}
		if (textDraw != null && textDraw.isEmptyContent()) {
			if (exitDialog != null) {
				// Completion is reported with false while the exit dialog is open.
				listener.onPlaybackComplete(!exitDialog.isShowing());
			} else {
				listener.onPlaybackComplete(true);
			}
			return true;
		}
		// The saved engine type is used if it is registered; otherwise the first registered engine
		// is used, which assumes TtsRegistry.list() is not empty.
		if (player.getApi() == null) {
			int savedType = ListenSettings.getSavedTtsType();
			List<TtsApi> apis = TtsRegistry.list();
			TtsApi selectedApi = apis.get(0);
			for (TtsApi api : apis) {
				if (api.getType() == savedType) {
					selectedApi = api;
					break;
				}
			}
			player.setApi(selectedApi);
		}
		SpeechPlayData bookPlayData = player.getPlayData();
		// Play data and the speak listener are attached once per player. Later calls reuse and
		// refill the same data object. A new player (listening started again) speaks the page
		// from its start.
		if (bookPlayData == null) {
			bookPlayData = new SpeechPlayData();
			bookPlayData.prepare();
			if (textDraw != null) {
				textDraw.setPlayBookMode(true);
				textDraw.restartSpeech();
			}
			player.setPlayData(bookPlayData);
			player.setSpeakListener(speakListener);
		}
		if (textDraw != null) {
			// When ff is true, the buffer is not refilled and playback starts on the existing
			// data. If filling fails at the page end, play mode ends; otherwise only the eyestrain
			// timer is paused.
			if (!ff && !textDraw.fillSpeechBuffer(bookPlayData)) {
				if (textDraw.isAtPageEnd()) {
					textDraw.setPlayBookMode(false);
				} else {
					EyestrainHelper.pauseTimer();
					EyestrainHelper.setActive(true);
				}
				return false;
			}
			updateReaderExtra(true);
			textDraw.setPlayBookMode(true);
			// This MSG_HIDE post has no branch in handleMessage; clearMessages and the handler
			// remove it.
			handler.sendEmptyMessageDelayed(MSG_HIDE, 1000L);
			startPlayback(true);
			onStopRequested();
		}
		EyestrainHelper.pauseTimer();
		EyestrainHelper.setActive(true);
		return true;
	}
	public void pauseSpeech() {
		if (player != null) {
			player.halt();
		}
	}
	/**
	 * When a player exists, textDraw must also be bound, because it is used without a check.
	 * pageEnd leaves play mode, and restartEyestrain restarts and deactivates the eyestrain timer.
	 */
	public void stopPlayback(boolean pageEnd, boolean restartEyestrain) {
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		if (player != null) {
			updateReaderExtra(false);
			player.stop();
			textDraw.resetTextHolder();
			if (pageEnd) {
				textDraw.setPlayBookMode(false);
			}
			try {
				textDraw.invalidate();
			} catch (Exception ex) {
				LogUtils.logError(ex);
			}
			listener.onPanelClosed();
		}
		if (restartEyestrain) {
			EyestrainHelper.startTimer();
			EyestrainHelper.setActive(false);
		}
	}
	/**
	 * This sets window brightness to 0.04 on the 0–1 scale, keeps the screen on and shows a black
	 * overlay. exitDimMode undoes it and returns whether dim mode was active.
	 */
	public void enterDimMode() {
		dimmed = true;
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lp.screenBrightness = 0.04f;
		activity.getWindow().setAttributes(lp);
		blackLayout.setVisibility(View.VISIBLE);
	}
	public boolean exitDimMode() {
		if (dimmed) {
			dimmed = false;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			blackLayout.setVisibility(View.GONE);
			BookReadCommon.restoreScreen(activity);
			return true;
		}
		return false;
	}

	public int getPlayerState() {
		if (player != null) {
			return player.getState();
		}
		// 4 is reported when no player exists, and it is the same state that completion sets
		// before closing.
		return 4;
	}

	/**
	 * Unless ff is true or focus is lost, speech is restarted first. autoHide, set by the play
	 * click, keeps the panel visible. The MSG_STOP loop and the tick are removed in every case.
	 */
	public void hideSettingPanel(boolean ff) {
		if (!ff && !audioLost) {
			tryRestartSpeech(false);
		}
		if (!autoHide) {
			settingHidden = true;
			if (activity != null) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			try {
				if (settingView != null) {
					settingView.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				LogUtils.logError(ex);
			}
			if (null != textDraw) {
				textDraw.setListenSettingShow(false);
			}
		}
		if (null != handler) {
			handler.removeMessages(MSG_STOP);
			handler.removeMessages(MSG_TICK);
		}
	}
	/**
	 * This formats seconds as mm:ss: 605 gives "10:05", 65 gives "01:05", and 3600 gives "60:00".
	 * Zero or less shows the tip text instead with an empty label. It requires initViews to have
	 * run, since the views are dereferenced without a check.
	 */
	public void updateTimeRemain(int numTime) {
		StringBuffer sb = new StringBuffer();
		if (numTime > 0) {
			timeRemainView.setVisibility(View.VISIBLE);
			timeTipView.setVisibility(View.GONE);
			int minutes = numTime / 60;
			if (minutes < 10) {
				sb.append("0");
				sb.append(String.valueOf(minutes));
			} else {
				sb.append(String.valueOf(minutes));
			}
			sb.append(":");
			int seconds = numTime % 60;
			if (seconds < 10) {
				sb.append("0");
				sb.append(String.valueOf(seconds));
			} else {
				sb.append(String.valueOf(seconds));
			}
		} else {
			timeRemainView.setVisibility(View.GONE);
			timeTipView.setVisibility(View.VISIBLE);
		}
		timeRemainView.setText(sb);
	}

	/** Ends the countdown as its last tick does: the timer is marked finished and speech stops at the page end. */
	public void onTimerFinished() {
		if (handler != null)
			handler.sendEmptyMessage(MSG_TIMER);
	}

	@Override
	public void onStopRequested() {
		BookPlayerListener listener = this.listener;
		if (listener != null) {
			listener.onStopRequest();
		}
	}

	@Override
	public void onResumeRequested() {
		pendingRefresh = false;
		applyPanelBackground();
	}
	/**
	 * Only the TTS settings request is handled. The panel is reopened, and a player that was in
	 * state 2 before is resumed, with errors logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_TTS_SETTINGS)
			return;
		openSettings();
		if (shouldRestoreAudio) {
			try {
				player.resume();
			} catch (Exception ex) {
				LogUtils.logError(ex);
			}
		}
	}

	/**
	 * The player's engine, listeners and data are detached before it is dropped. activity and
	 * textDraw are nulled, so later calls that check them become no-ops.
	 */
	public void release(boolean recycle) {
		if (player != null) {
			player.setApi(null);
			player.finish(recycle);
			player.setSpeakListener(null);
			player.setPlaybackListener(null);
			player.setPlayData(null);
			player = null;
		}
		clearMessages();
		if (null != completionListener) {
			completionListener = null;
		}
		activity = null;
		textDraw = null;
	}

	/**
	 * While the panel is shown, any key hides it and is consumed. Otherwise, only back with a
	 * player present is handled: it hides a visible panel, exits directly if the exit option was
	 * remembered, or asks with the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!settingHidden) {
			hideSettingPanel(false);
			return true;
		}
		if (getPlayerState() != 4 && keyCode == KeyEvent.KEYCODE_BACK) {
			if (settingView != null && settingView.getVisibility() == View.VISIBLE) {
				hideSettingPanel(false);
			} else if (StringUtils2.isExitListenerSet()) {
				exitListenMode();
				listener.onPanelClosed();
				listener.onPlayStopped();
			} else {
				showExitDialog();
			}
			return true;
		}
		return false;
	}
	public void setPaused(boolean paused) {
		pendingResume = paused;
	}

	public boolean isPreparing() {
		return getPlayerState() == SpeechPlayer.STATE_PREPARING;
	}

	public void restorePlayer() {
		audioLost = false;
	}

	/**
	 * This is a one-shot flag: it is consumed on the first call after setPaused(true), which
	 * reopens the panel and refreshes the player.
	 */
	public boolean tryResumeFromPause() {
		if (pendingResume) {
			pendingResume = false;
			onResumeRequested();
			openSettings();

			if (player != null)
				player.refresh();
			return true;
		}
		return false;
	}

	/**
	 * activity must be attached, because isWaiting is called on it directly. While waiting,
	 * playback is stopped; otherwise a non-idle player is paused.
	 */
	public void pauseBookPlayer() {
		LogUtil.debug("======================pauseBookPlayer=");
		if (activity.isWaiting())
			stopPlayback(false, true);
		else if (player != null && player.getState() != 0)
			pausePlayback();
	}
	public void pausePlay() {
		LogUtil.debug("======================pausePlay=");
		if (handler != null) {
			// The tick is removed only when the player is not playing, while the MSG_STOP loop is
			// always removed.
			if (player != null && !player.isPlaying())
				handler.removeMessages(MSG_TICK);
			handler.removeMessages(MSG_STOP);

		}
		if (player != null) {
			pausePlayback();
		}
	}

	/**
	 * Audio focus is requested on every call, not only when the player is created.
	 */
	public boolean startPlay(boolean safe, boolean ff) {
		if (player == null)
			player = createTtsPlayer();
		requestAudioFocus2();
		return tryStartPlay(safe, ff);
	}
	public void exitListenMode() {
		// Focus, timer and messages are cleared before the early return below, so they are cleared
		// even without a player; the three listener callbacks at the end fire only when a player
		// existed.
		abandonAudioFocus2();
		clearTimer();
		clearMessages();
		if (timerFinished)
			ListenSettings.saveScrollModel(2);
		if (activity != null) {
			activity.setTimeIdx(-1);
			activity.refreshPageCache();
		}
		if (player == null)
			return;
		if (player.getState() != 0)
			stopPlayback(true, true);
		// Passing true keeps hideSettingPanel from calling tryRestartSpeech on the player being
		// torn down.
		hideSettingPanel(true);
		player.finish(false);
		player.setSpeakListener(null);
		player.setPlayData(null);
		player = null;
		if (textDraw != null) {
			textDraw.setPlayBookMode(false);
			textDraw.setListenSettingHide(false);
		}
		listener.onPlayStopped();
		listener.onPanelClosed();
		listener.onClosed();
	}
	public void onBookModeChanged() {
		if (activity != null) {
			applyPanelBackground();
		}
	}

	/**
	 * State 0 aligns the first line in scroll mode 0, then starts speech and reports state 0.
	 * State 4 leaves listen mode. Any other state does nothing. The last branch is reached only in
	 * state 3, because the outer test is false only for states 0 and 3; there it resumes.
	 */
	public void tryRestartSpeech(boolean checkAudio) {
		if (player != null) {
			int state = player.getState();
			if (state != 0 && state != 3) {
				if (state == 4) {
					exitListenMode();
				}
			} else if (player.getState() == 0) {
				if (ReadSettings.getInstance().getScrollMode() == 0 && !textDraw.isFirstLineAligned()) {
					textDraw.scrollByDistance2((int) textDraw.getFirstLineOffset());
				}
				tryStartPlay(checkAudio, false);
				listener.onPlayStateChanged(0);
			} else if (player != null) {
				startPlayback(false);
				onStopRequested();
			}
		}
	}

	public void clearTimer() {
		if (activity != null) {
			activity.setTimerSetting(false);
			activity.setTimerPaused(false);
			activity.setTimeCount(0);
			activity.setTimeInit(0);
			activity.resetTimer();
		}
	}

	/**
	 * The tick is posted only while the player is playing; the MSG_STOP loop always starts one
	 * second later, before resuming.
	 */
	public void resumePlay() {
		LogUtil.debug("======================resumePlay=");
		if (player == null)
			return;
		if (handler != null) {
			if (player.isPlaying()) {
				handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
			}
			handler.sendEmptyMessageDelayed(MSG_STOP, 1000L);
		}
		if (player != null) {
			startPlayback(false);
		}
	}
	public void setShowPercent(float showPercent) {
		this.showPercent = showPercent;
	}
	/**
	 * This writes the player's state field directly, with no callbacks.
	 */
	public void setPlayerState(int state) {
		if (player != null) {
			player.state = state;
		}
	}

	private void markTimerFinished() {
		timerFinished = true;
	}
	private void applyReadStyle(boolean initViews) {
		ReadSettingBaseHolder.applyTheme(settingView, ReadSettings.getInstance().isDay());
	}

	private boolean isPlayerNull() {
		return player == null;
	}

	private void onPlayerUpdate() {
	}

	private void onStateChanged() {
	}

	private void restartPlayer() {
		if (player != null) {
			player.prepare();
			player.reload();
		}
	}

	private void onPlayTimeout() {
	}

	private void clearState() {
	}

	private void onRefreshSettings() {
	}
	private boolean isPlayerPlaying(SpeechPlayer player) {
		if (player == null)
			return false;
		return player.isSpeaking();
	}

	public void setTextDraw(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	public void bindTextDraw(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	public boolean isHideAllowed() {
		return allowHide;
	}

	public boolean isDimmed() {
		return dimmed;
	}

	public boolean isSpeakerShown() {
		return false;
	}

	public boolean isSpeakingPaused() {
		return false;
	}

	/** Hides the open setting panel; false when it was already hidden. */
	public boolean closePanel() {
		if (settingHidden) {
			return false;
		}
		hideSettingPanel(false);
		return true;
	}

	public boolean isSettingVisible() {
		return !settingHidden;
	}

	public void onMusicResume() {

	}

	public void onPlayChanged() {

	}

	public void onBookModeChanged2() {

	}

	public void setHideAllowed(boolean dispatchHide) {
		this.allowHide = dispatchHide;
	}

	/**
	 * lastPercent belongs to this listener instance and suppresses repeated progress values.
	 */
	private TtsSpeakListener speakListener = new TtsSpeakListener() {
		private int lastPercent = -1;

		@Override
		public void onError(SpeakError err) {
			LogUtil.debug("======================onSpeakError=");
			// A speech error opens the setting panel.
			openSettings();
		}
		@Override
		public void onSpeakBegin() {
			LogUtil.debug("======================onSpeakBegin=");
			if (activity != null) {
				activity.hideWait();
				activity.pauseReadingTimer();
			}
			if (textDraw != null)
				textDraw.setWaiting(false);
		}

		@Override
		public void onSpeakCompleted() {
			LogUtil.debug("======================onSpeakCompleted=");
			// While focus is lost, completion is ignored, so speech stays paused until focus
			// returns.
			if(audioLost)
				return;
			if (null != player && player.getState() != 0) {
				// tryStartPlay first tries to refill from the current page. Only when that fails
				// does this decide between chapter end and turning the page.
				if (tryStartPlay(false, false))
					return;
				try {
					if (textDraw.isAtChapterEnd()) {
						stopPlayback(true, true);
						if (exitDialog != null) {
							listener.onPlaybackComplete(!exitDialog.isShowing());
						} else {
							listener.onPlaybackComplete(true);
						}
						if (textDraw != null) {
							textDraw.refreshPages();
						}
					} else {
						textDraw.resetTextHolder();
						try {
							textDraw.invalidate();
						} catch (Exception ex) {
							LogUtils.logError(ex);
						}
						// Scroll mode 0 uses scrollToNext, and other modes use scrollPage.
						// speakHandler then calls this method again 300 ms later, which fills from
						// the new page.
						if (ReadSettings.getInstance().getScrollMode() != 0) {
							textDraw.scrollPage(true);
						} else {
							textDraw.scrollToNext();
						}
						onPlayerUpdate();
						speakHandler.sendEmptyMessageDelayed(0, 300);
						return;
					}
				} catch (NullPointerException ex) {
					LogUtils.logError(ex);
				}
			}
			// Chapter end, failure or idle player: leave listen mode
			stopPlayback(true, true);
			if (textDraw != null)
				textDraw.setPlayBookMode(false);
			if (player != null && player.getState() == 0) {
				listener.onPlayStopped();
				listener.onPanelClosed();
				// Setting state 4 makes getPlayerState, onKeyDown and tryRestartSpeech treat the
				// player as finished.
				player.setState(4);
				hideSettingPanel(true);
				refreshTheme(true);
			} else if (player != null) {
				if (null != player && player.getState() != 0) {
					stopPlayback(true, true);
					hideSettingPanel(true);
				}
				listener.onPlayStopped();
				listener.onPanelClosed();
				player.setState(4);
				refreshTheme(true);
			}
		}

		@Override
		public void onSpeakPaused() {
			LogUtil.debug("======================onSpeakPaused=");
		}

		@Override
		public void onSpeakStopped() {
		}

		@Override
		public void onProgress(int percent, int start, int end) {
			highlight(percent);
		}

		@Override
		public void onSpeakInfo(int what, int arg1, int arg2, final String content) {
		}

		// percent is looked up as an offset to find a paragraph, and then that paragraph's first
		// sentence is highlighted. Early returns for -1 leave lastPercent unchanged, so the same
		// value is tried again. When highlightChar returns true and needsPurchase holds, the page
		// scrolls instead of redrawing.
		public synchronized void highlight(int percent) {
			if (lastPercent == percent || textDraw == null || player == null || activity == null) {
				return;
			}
			if (activity.isWaiting()) {
				activity.hideWait();
				if (textDraw != null) {
					textDraw.setWaiting(false);
				}
			}
			int paraIndex = -1;
			SpeechPlayData bookPlayData = player.getPlayData();
			if (bookPlayData != null) {
				paraIndex = bookPlayData.indexOfOffset(percent, false);
			}
			if (paraIndex == -1) {
				return;
			}
			int sentenceIndex = -1;
			if (bookPlayData != null) {
				sentenceIndex = bookPlayData.firstSentence(paraIndex);
			}
			if (sentenceIndex == -1) {
				return;
			}
			try {
				if (null != bookPlayData && textDraw.highlightChar(bookPlayData.sentenceOffset(sentenceIndex), bookPlayData.sentenceLength(sentenceIndex))) {
					if (textDraw.needsPurchase()) {
						if (ReadSettings.getInstance().getScrollMode() != 0) {
							textDraw.scrollPage(false);
						} else {
							textDraw.scrollToNext();
						}
						onPlayerUpdate();
						textDraw.resetTextHolder();
					} else {
						textDraw.invalidate();
					}
				}
			} catch (Exception ex) {
				LogUtils.logError(ex);
			}
			lastPercent = percent;
		}
	};

	/**
	 * Any message triggers onSpeakCompleted, and its content is ignored; the Handler uses the
	 * constructing thread's Looper.
	 */
	public Handler speakHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (speakListener != null)
				speakListener.onSpeakCompleted();
		}
	};
	private View.OnClickListener noopClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	/**
	 * This stops speech, clears the highlight and saves the speed level again. It then switches
	 * the engine, and tryRestartSpeech runs 800 ms later through schedulePanelHide.
	 */
	private void switchTtsApi(TtsApi api) {
		timerFinished = false;
		if (player != null) {
			player.stop();
			if (textDraw != null) {
				textDraw.resetTextHolder();
				textDraw.invalidate();
			}
		}
		ListenSettings.saveSpeedProgress(ListenSettings.getSpeedLevel());
		if (player != null) {
			player.setApi(api);
		}
		onPlayChanged();
		schedulePanelHide();
	}

	private void updateTtsInfo(TtsPlayer.Info info) {
		if (settingView == null) {
			return;
		}
		// The engine list is shown only when more than one engine is registered.
		boolean apisVisible = TtsRegistry.count() > 1;
		ttsRecycler.setVisibility(apisVisible ? View.VISIBLE : View.GONE);
		if (apisVisible) {
			ttsAdapter.setData(TtsRegistry.list());
			if (player != null) {
				ttsAdapter.setSelected(player.getApi());
			}
		}
		boolean speakerVisible = info.speakerEnabled && info.speakers != null && info.speakers.size() > 0;
		speakerRecycler.setVisibility(speakerVisible ? View.VISIBLE : View.GONE);
		if (speakerVisible) {
			speakerAdapter.setData(info.speakers);
			// This picks the speaker whose id matches the saved key; if none matches, such as
			// after an engine change, the first speaker is selected.
			String speakerKey = ListenSettings.getSpeakerKey(info.speakerName, info.speakerIndex);
			TtsPlayer.Speaker selected = info.speakers.get(0);
			for (TtsPlayer.Speaker speaker : info.speakers) {
				if (speaker.id.equals(speakerKey)) {
					selected = speaker;
					break;
				}
			}
			speakerAdapter.setSelected(selected);
		}
		speedView.setVisibility(info.speedVisible ? View.VISIBLE : View.GONE);
		offlineSettingView.setVisibility(info.offlineVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A non-idle player is halted before the speaker changes, and then speaking starts again.
	 */
	private void selectSpeaker(TtsPlayer.Speaker speaker) {
		SpeechPlayer player = this.player;
		if (player != null) {
			if (player.getState() != 0)
				player.halt();
			player.setSpeaker(speaker);
			player.start();
		}
	}
	/**
	 * A new Handler on the calling thread's Looper runs tryRestartSpeech(false) after 800 ms. Any
	 * exception it throws is swallowed.
	 */
	private void schedulePanelHide() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					tryRestartSpeech(false);
				} catch (Exception ex) {
				}
			}
		}, 800L);
	}
	private void applyDayMode(int alpha, boolean dayMode) {
	}
}
