/*
 * Runs a typesetting screen: three gear bars for indent, empty-line handling and paragraph
 * distance, four margin seek bars with step buttons, and two page-turn buttons. Each control
 * writes straight into the ReadSettings singleton and redraws a preview. The preview is a
 * TextDemoPanel in a RelativeLayout container, under a top state panel and a bottom banner. A
 * TimeBatteryMonitor, registered between onStart and onStop, feeds time and battery updates to the
 * banner. Page-turn mode decides the preview height and which status views show, and the mode read
 * on creation and on each resume is written back on pause.
 */
package com.tormelin.bookread.setting;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.common.view.ScaleBar;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.util.ReaderUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingTypeSet extends Activity {

	/**
	 * Looked up in initSettingViews. The init*Panel methods add their views into it, and
	 * updateDemoPanelHeight resizes it, so it must be set before either runs.
	 */
	private RelativeLayout demoPanelContainer;
	private TextDemoPanel demoPanel;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private ScaleBar indentBar, emptyLineBar, paragraphDistanceBar;
	private TimeBatteryMonitor batteryMonitor;
	/**
	 * Snapshot of the turn mode, taken in initBatteryMonitor and again in every onResume, and
	 * restored into ReadSettings in onPause.
	 */
	private int savedTurnMode;

	/**
	 * The null checks matter because the monitor and this listener are created in onCreate before
	 * initStateBanner builds the banner.
	 */
	private TimeBatteryMonitor.TimeBatteryListener batteryListener = new TimeBatteryMonitor.TimeBatteryListener() {

		@Override
		public void onTimeChanged() {
			if (stateBanner != null)
				stateBanner.updateTime();
		}

		@Override
		public void onBatteryChanged(float charge) {
			if (stateBanner != null)
				stateBanner.setBattery(charge);
		}

	};

	/**
	 * Adds the top status strip, showing the app name as its chapter title in the current text
	 * color. It depends on demoPanelContainer already being set.
	 */
	private void initStatePanel() {
		com.tormelin.bookread.common.view.RectPadding p = PanelStyles.getDefaultChapterPad();
		statePanel = new StatePanelView(this);
		statePanel.setPadding(p.left, p.top, p.right, p.bottom);
		statePanel.setColor(ReadSettings.getInstance().getTextColor());
		statePanel.setTextSize(getResources().getDimension(R.dimen.state_text_size));
		statePanel.setChapterName(getResources().getString(R.string.app_name));
		RelativeLayout.LayoutParams pz = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pz.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		demoPanelContainer.addView(statePanel, pz);
	}

	/**
	 * Only attaches the listener here; the monitor starts reporting once onStart registers it.
	 */
	private void initBatteryMonitor() {
		savedTurnMode = ReadSettings.getInstance().getTurnPageMode();
		batteryMonitor = new TimeBatteryMonitor(this);
		batteryMonitor.setListener(batteryListener);
	}

	/**
	 * Adds the bottom status banner that batteryListener updates; it is pinned to the container's
	 * bottom edge.
	 */
	private void initStateBanner() {
		com.tormelin.bookread.common.view.RectPadding p = PanelStyles.getDefaultPad();
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(p.left, p.top, p.right, p.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(this.getResources().getDimension(R.dimen.state_text_size));
		RelativeLayout.LayoutParams pz = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pz.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		demoPanelContainer.addView(stateBanner, pz);
	}

	/**
	 * Builds the preview. It draws no background of its own, so the panel_content background set
	 * by applyBackground shows through. It is added before the state panel and banner, so those
	 * draw over it.
	 */
	private void initDemoPanel() {
		demoPanel = new TextDemoPanel(this);
		demoPanel.setPadding(5, 20, 5, 0);
		demoPanel.setDrawMode(1);
		demoPanel.setDrawBackground(false);
		demoPanel.loadDemo();
		demoPanel.refresh();
		demoPanel.setDrawPaddingEnable(ReadSettings.getInstance().drawPaddingEnabled);
		// Font size level plus 12 is the same size formula updateDemoPanelHeight uses for its line
		// height.
		demoPanel.setTextsize(ReadSettings.getInstance().getFontSizeLevel() + 12);

		String p1 = this.getResources().getString(R.string.demo_paragraph_1);
		String p2 = this.getResources().getString(R.string.demo_paragraph_2);
		demoPanel.setParagraphs(p1, p2);
		demoPanel.invalidate();

		// Temporary full-size params; updateDemoPanelHeight replaces them with a computed height.
		RelativeLayout.LayoutParams pz = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pz.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		demoPanelContainer.addView(demoPanel, pz);
	}

	/**
	 * Only a committed gear changes a setting; press and move are ignored.
	 */
	private ScaleBar.OnGearChangeListener gearListener = new ScaleBar.OnGearChangeListener() {
		@Override
		public void onGearPressed(ScaleBar scaleBar, int selectedIndex, ScaleBar.Gear gear) {
		}

		@Override
		public void onGearMoved(ScaleBar scaleBar, int selectedIndex, ScaleBar.Gear gear) {
		}

		@Override
		public void onGearCommitted(ScaleBar scaleBar, int selectedIndex, ScaleBar.Gear gear) {
			// Dispatches on the bar's id. The casts must match the gear value types given in
			// initSettingViews: Integer for indent and empty-line, Float for paragraph distance. A
			// mismatch throws ClassCastException.
			int id = scaleBar.getId();
			if (id == R.id.scale_indent) {
				ReadSettings.getInstance().setIndentMode((Integer) gear.value);
			} else if (id == R.id.scale_empty) {
				ReadSettings.getInstance().setEmptyLineMode((Integer) gear.value);
			} else if (id == R.id.scale_paragrah_distance) {
				ReadSettings.getInstance().setParagraphDistance((Float) gear.value);
			}
			if (demoPanel != null) {
				demoPanel.invalidate();
			}

		}
	};

	private void initSettingViews() {
		demoPanelContainer = (RelativeLayout) findViewById(R.id.panel_textdemo);

		indentBar = findViewById(R.id.scale_indent);
		// Gear values 0, 1 and 2 are stored as the mode itself, which is why getIndentGear can
		// return the mode as the index.
		indentBar.setGears(new ScaleBar.Gear<>(R.string.empty_line_process_disable, 0),
				new ScaleBar.Gear<>(R.string.indent_one_char, 1),
				new ScaleBar.Gear<>(R.string.indent_two_char, 2));
		indentBar.setSelected(getIndentGear());
		indentBar.setOnScaleGearChangeListener(gearListener);

		emptyLineBar = findViewById(R.id.scale_empty);
		emptyLineBar.setGears(new ScaleBar.Gear<>(R.string.empty_line_process_disable, 0),
				new ScaleBar.Gear<>(R.string.empty_line_process_one_line, 1),
				new ScaleBar.Gear<>(R.string.empty_line_process_no_line, 2));
		emptyLineBar.setSelected(getEmptyLineGear());
		emptyLineBar.setOnScaleGearChangeListener(gearListener);

		paragraphDistanceBar = findViewById(R.id.scale_paragrah_distance);
		// Distances run from 1.0 to 3.0 in steps of 0.5. getParagraphDistanceGear multiplies by
		// ten to match the stored value back to an index.
		paragraphDistanceBar.setGears(new ScaleBar.Gear<>(R.string.paragraph_distance1, 1.0f),
				new ScaleBar.Gear<>(R.string.paragraph_distance2, 1.5f),
				new ScaleBar.Gear<>(R.string.paragraph_distance3, 2.0f),
				new ScaleBar.Gear<>(R.string.paragraph_distance4, 2.5f),
				new ScaleBar.Gear<>(R.string.paragraph_distance5, 3.0f));
		paragraphDistanceBar.setSelected(getParagraphDistanceGear());
		paragraphDistanceBar.setOnScaleGearChangeListener(gearListener);

		// All eight step buttons share one listener, which tells them apart by view id.
		findViewById(R.id.btn_padding_top_sub).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_top_add).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_bottom_sub).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_bottom_add).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_left_sub).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_left_add).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_right_sub).setOnClickListener(this.paddingButtonListener);
		findViewById(R.id.btn_padding_right_add).setOnClickListener(this.paddingButtonListener);

		((SeekBar) findViewById(R.id.seekbar_padding_top)).setProgress(ReadSettings.getInstance().getPaddingTop());
		((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setProgress(ReadSettings.getInstance().getPaddingBottom());
		((SeekBar) findViewById(R.id.seekbar_padding_left)).setProgress(ReadSettings.getInstance().getPaddingLeft());
		((SeekBar) findViewById(R.id.seekbar_padding_right)).setProgress(ReadSettings.getInstance().getPaddingRight());
		((SeekBar) findViewById(R.id.seekbar_padding_top)).setOnSeekBarChangeListener(this.paddingSeekListener);
		((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setOnSeekBarChangeListener(this.paddingSeekListener);
		((SeekBar) findViewById(R.id.seekbar_padding_left)).setOnSeekBarChangeListener(this.paddingSeekListener);
		((SeekBar) findViewById(R.id.seekbar_padding_right)).setOnSeekBarChangeListener(this.paddingSeekListener);
		// Labels are filled in by hand because the progress above was set before the seek listener
		// was attached, so no change callback ran for it.
		updatePaddingLabel(R.id.label_padding_top, ReadSettings.getInstance().getPaddingTop());
		updatePaddingLabel(R.id.label_padding_bottom, ReadSettings.getInstance().getPaddingBottom());
		updatePaddingLabel(R.id.label_padding_left, ReadSettings.getInstance().getPaddingLeft());
		updatePaddingLabel(R.id.label_padding_right, ReadSettings.getInstance().getPaddingRight());

		findViewById(R.id.btn_turn_page_lr).setOnClickListener(this.turnPageClickListener);
		findViewById(R.id.btn_turn_page_ud).setOnClickListener(this.turnPageClickListener);
		// Selects the button for the current turn mode.
		updateTurnPageButtons();
	}

	/**
	 * Shown only in left-right mode with the state panel enabled; in any other case the view is
	 * GONE and takes no space.
	 */
	private void updateStatePanelVisibility() {
		if (statePanel != null) {
			statePanel.setVisibility(isStatePanelVisible() ? View.VISIBLE : View.GONE);
		}
	}

	private void updateBannerVisibility() {
		if (stateBanner != null) {
			stateBanner.setVisibility(isBannerVisible() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sizes the container to a whole number of text lines plus the leftover of a full-screen page,
	 * so the preview matches the reader. For example, with top 100, line height 40, screen height
	 * 1920 and origHeight 480 in up-down mode: height is 1820, r is 1820 % 40 = 20, and lineCount
	 * is (480-100)/40+1 = 10. Height then becomes 420 and the container is 520 tall.
	 */
	private void updateDemoPanelHeight() {
		if (demoPanelContainer != null && demoPanel != null) {
			// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
			int topState = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
			boolean isUpDown = ReadSettings.getInstance().getTurnPageMode() == 0;
			int top = LayoutConstants.topMargin + topState + LayoutConstants.bottomMargin;
			int origHeight = (int) (ReaderUtils.dimenToPx(1, 160.0f) + 0.5);

			int textSize = (int) (ReaderUtils.dimenToPx(2, 12 + ReadSettings.getInstance().getFontSizeLevel()) + 0.5f);
			int verticalMargin = ReadSettings.getInstance().getLineSpacing();
			int lineHeight = textSize + verticalMargin;
			int height = getResources().getDisplayMetrics().heightPixels - top;
			// Only in left-right mode, line spacing above 2 adds its excess to the page height
			// before the remainder is taken. For example, spacing 6 adds 4.
			if (!isUpDown && verticalMargin > 2) {
				height += verticalMargin - 2;
			}
			// A line height of zero would make this throw, so textSize plus spacing must stay
			// positive.
			int r = height % lineHeight;
			int lineCount = (origHeight - top) / lineHeight + 1;
			// whole lines fitting the preview height, plus the remainder of a full screen
			height = lineCount * lineHeight + r;
			top = height + top;
			ViewGroup.LayoutParams lp = demoPanelContainer.getLayoutParams();
			lp.height = top;
			demoPanelContainer.setLayoutParams(lp);

			// In up-down mode the preview leaves out the top state height and the bottom margin;
			// in left-right mode it fills the whole container.
			height = isUpDown ? top - topState - LayoutConstants.bottomMargin : top;
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			demoPanel.setLayoutParams(para);
		}
	}

	/**
	 * If loading the configured drawable throws, the error is logged and the plain background
	 * color is used, the same as when no drawable is set.
	 */
	public void applyBackground() {
		Drawable d = null;;
		try {
			d = ReadSettings.getInstance().getBackgroundDrawable(this);
		} catch (Throwable e) {
			LogUtil.logError(e);
		}
		if (d != null) {
			// Bitmap backgrounds are tiled on both axes with dithering rather than stretched.
			if (d instanceof android.graphics.drawable.BitmapDrawable) {
				Shader.TileMode mode = Shader.TileMode.REPEAT;
				((BitmapDrawable) d).setTileModeXY(mode, mode);
				((BitmapDrawable) d).setDither(true);
				Drawable tile = d;
				findViewById(R.id.panel_content).setBackgroundDrawable(tile);
			} else {
				findViewById(R.id.panel_content).setBackgroundDrawable(d);
			}
		} else {
			findViewById(R.id.panel_content).setBackgroundColor(ReadSettings.getInstance().getBackgroundColor());
		}
	}

	/**
	 * The order matters. initSettingViews finds the container that the three init*Panel calls add
	 * into. updateDemoPanelHeight and the visibility updates do nothing for views that do not
	 * exist yet, so they come last.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.typeset_layout);
		initBatteryMonitor();
		initSettingViews();
		applyBackground();
		initDemoPanel();
		initStatePanel();
		initStateBanner();
		updateDemoPanelHeight();
		updateStatePanelVisibility();
		updateBannerVisibility();
	}

	/**
	 * The non-null container shows that setup ran. The background is detached and its callbacks
	 * cleared so the drawable no longer references this view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (demoPanelContainer != null) {
			View content = findViewById(R.id.panel_content);
			Drawable shown = content.getBackground();
			content.setBackgroundDrawable(null);
			BitmapUtils.clearDrawableCallbacks(shown);
		}
	}

	/**
	 * Puts back the turn mode captured at the last resume or creation, so ReadSettings ends up
	 * with that value on pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ReadSettings.getInstance().setTurnPageMode(savedTurnMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		savedTurnMode = ReadSettings.getInstance().getTurnPageMode();
	}

	/**
	 * Registered here and unregistered in onStop, so updates arrive only while the screen is
	 * visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (batteryMonitor != null) {
			batteryMonitor.register();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (batteryMonitor != null) {
			batteryMonitor.unregister();
		}
	}

	/**
	 * onProgressChanged runs for user drags and also for setProgress calls from the step buttons
	 * and the turn-page buttons. Every path therefore saves the value and updates its label.
	 */
	protected SeekBar.OnSeekBarChangeListener paddingSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekbar) {
			SensorsDataAutoTrackHelper.trackViewOnClick(seekbar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
			int id = seekbar.getId();
			if (id == R.id.seekbar_padding_top) {
				ReadSettings.getInstance().setPaddingTop(progress);
				updatePaddingLabel(R.id.label_padding_top, progress);
			} else if (id == R.id.seekbar_padding_bottom) {
				// The bottom margin is read before the new padding is saved. In up-down mode the
				// preview height then shifts by however much LayoutConstants.bottomMargin changed.
				// If the margin did not change, the delta is zero.
				int hiddeMargin = LayoutConstants.bottomMargin;
				ReadSettings.getInstance().setPaddingBottom(progress);
				updatePaddingLabel(R.id.label_padding_bottom, progress);
				if (ReadSettings.getInstance().getTurnPageMode() == 0 && demoPanel != null) {
					ViewGroup.LayoutParams lp = demoPanel.getLayoutParams();
					lp.height += hiddeMargin - LayoutConstants.bottomMargin;
					demoPanel.setLayoutParams(lp);
				}
			} else if (id == R.id.seekbar_padding_left) {
				ReadSettings.getInstance().setPaddingLeft(progress);
				updatePaddingLabel(R.id.label_padding_left, progress);
			} else if (id == R.id.seekbar_padding_right) {
				ReadSettings.getInstance().setPaddingRight(progress);
				updatePaddingLabel(R.id.label_padding_right, progress);
			}
			if (demoPanel != null) {
				demoPanel.invalidate();
			}
		}
	};

	/**
	 * The left-right button sets mode 1 and the other button sets mode 0. Each click then
	 * refreshes the buttons, status views, preview height and drawn padding.
	 */
	protected View.OnClickListener turnPageClickListener = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			boolean upLorR = v.getId() == R.id.btn_turn_page_lr;
			if (upLorR) {
				ReadSettings.getInstance().setTurnPageMode(1);
			} else {
				ReadSettings.getInstance().setTurnPageMode(0);
			}
			updateTurnPageButtons();
			updateStatePanelVisibility();
			updateBannerVisibility();

			if (demoPanel != null) {
				updateDemoPanelHeight();
				// The preview draws page padding only in left-right mode.
				demoPanel.setDrawPaddingEnable(upLorR);
				demoPanel.invalidate();
			}
			((SeekBar) findViewById(R.id.seekbar_padding_top)).setProgress(ReadSettings.getInstance().getPaddingTop());
			((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setProgress(ReadSettings.getInstance().getPaddingBottom());
			((SeekBar) findViewById(R.id.seekbar_padding_left)).setProgress(ReadSettings.getInstance().getPaddingLeft());
			((SeekBar) findViewById(R.id.seekbar_padding_right)).setProgress(ReadSettings.getInstance().getPaddingRight());
			// Re-applies each stored margin to its seek bar. Any bar whose value differs fires
			// paddingSeekListener, which saves it and updates the label.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * Inclusive on both ends: clamp(41, 0, 40) is 40 and clamp(-1, 0, 40) is 0.
	 */
	protected final int clamp(int x, int min, int max){
		if(x<=min)return min;
		if(x>=max)return max;
		return x;
	}
	
	/**
	 * Finds the seek bar for the clicked button pair, steps it by one and clamps it to 0..40. For
	 * example, 40 plus one stays 40. The setProgress call lets paddingSeekListener save the value.
	 * An unknown id leaves seekBar null and changes nothing.
	 */
	protected View.OnClickListener paddingButtonListener = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SeekBar seekBar = null;
			int id = v.getId();
			if (id == R.id.btn_padding_top_sub || id == R.id.btn_padding_top_add) {
				seekBar = (SeekBar) findViewById(R.id.seekbar_padding_top);
			} else if (id == R.id.btn_padding_bottom_sub || id == R.id.btn_padding_bottom_add) {
				seekBar = (SeekBar) findViewById(R.id.seekbar_padding_bottom);
			} else if (id == R.id.btn_padding_left_sub || id == R.id.btn_padding_left_add) {
				seekBar = (SeekBar) findViewById(R.id.seekbar_padding_left);
			} else if (id == R.id.btn_padding_right_sub || id == R.id.btn_padding_right_add) {
				seekBar = (SeekBar) findViewById(R.id.seekbar_padding_right);
			}
			if (seekBar != null) {
				int progress = seekBar.getProgress();
				if (v.getId() == R.id.btn_padding_top_sub || v.getId() == R.id.btn_padding_bottom_sub
						|| v.getId() == R.id.btn_padding_left_sub || v.getId() == R.id.btn_padding_right_sub) {
					progress--;
				} else {
					progress++;
				}
				progress = clamp(progress, 0, 40);
				seekBar.setProgress(progress);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * Mode 1 selects the left-right button; any other mode selects the up-down one.
	 */
	protected void updateTurnPageButtons() {
		if (ReadSettings.getInstance().getTurnPageMode() == 1) {
			findViewById(R.id.btn_turn_page_lr).setSelected(true);
			findViewById(R.id.btn_turn_page_ud).setSelected(false);
		} else {
			findViewById(R.id.btn_turn_page_lr).setSelected(false);
			findViewById(R.id.btn_turn_page_ud).setSelected(true);
		}
	}

	/**
	 * Builds the text as a localized prefix followed by the number, for example the top prefix
	 * plus "12". An id outside the four known labels gets just the number.
	 */
	protected void updatePaddingLabel(int lableId, int value) {
		String Str = "";
		if (lableId == R.id.label_padding_top) {
			Str = getString(R.string.margin_setting_top);
		} else if (lableId == R.id.label_padding_bottom) {
			Str = getString(R.string.margin_setting_bottom);
		} else if (lableId == R.id.label_padding_left) {
			Str = getString(R.string.margin_setting_left);
		} else if (lableId == R.id.label_padding_right) {
			Str = getString(R.string.margin_setting_right);
		}
		Str += value;

		TextView tv = (TextView) findViewById(lableId);
		tv.setText(Str);
	}

	/**
	 * Modes 1 and 2 map to the gears of the same index; any other stored value selects gear 0.
	 */
	private int getEmptyLineGear() {
		int mode = ReadSettings.getInstance().getEmptyLineMode();
		if (mode == 1) {
			return 1;
		} else if (mode == 2) {
			return 2;
		}
		return 0;
	}

	private int getIndentGear() {
		int mode = ReadSettings.getInstance().getIndentMode();
		if (mode == 1) {
			return 1;
		} else if (mode == 2) {
			return 2;
		}
		return 0;
	}

	/**
	 * Scaling by ten and truncating turns 1.5f into 15, so exact comparison works. A value not in
	 * the gear list, such as 1.75 (17), selects gear 0, the same as 1.0.
	 */
	private int getParagraphDistanceGear() {
		int value = (int) (ReadSettings.getInstance().getParagraphDistance() * 10);
		if (value == 15) {
			return 1;
		} else if (value == 20) {
			return 2;
		} else if (value == 25) {
			return 3;
		} else if (value == 30) {
			return 4;
		}
		return 0;
	}

	private boolean isStatePanelVisible() {
		return ReadSettings.getInstance().getTurnPageMode() == 1
				&& ReadSettings.getInstance().isStatePanelEnabled();
	}

	/**
	 * Unlike the state panel, the banner ignores turn mode.
	 */
	private boolean isBannerVisible() {
		return ReadSettings.getInstance().isStateBannerEnabled();
	}


}
