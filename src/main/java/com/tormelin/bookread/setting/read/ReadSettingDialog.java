/*
 * A bottom-sheet reading-settings panel for the text viewer. The constructor wires click handlers,
 * shows the stored font size and line spacing, and hides the background-shop image unless the
 * cached response carries a link. Font size and line spacing change by one step at a time: the
 * handler reads the number shown in a TextView, range-checks the new value and pushes it to
 * TextViewerActivity. Tapping a colour scheme writes its mode, path, type and colours into
 * ReadSettings, refreshes PageBackground and recolours the panel. When the host is a
 * FragmentActivity, a SchemeViewModel observer reloads the scheme list until dismissal removes it.
 */
package com.tormelin.bookread.setting.read;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ReadSettingLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.SchemeConfig;
import com.tormelin.bookread.setting.SchemeViewModel;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.PageBackground;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * The constructor calls getContentHolder right after super(context), so the holder from
 * createViewHolder must already be bound to the view from createContentView by then.
 */
public class ReadSettingDialog extends BaseBottomSheetDialog<ReadSettingDialog.ReadSettingViewHolder> {

    /**
     * Callbacks to the host. The follow-system toggle reports its new state, the holder's seek bar
     * reports user brightness drags, and the font-style title tap calls onClose.
     */
    public interface SettingListener {
        void onFollowSystemChanged(boolean isFollowed);

        void onBrightnessChanged(int value);

        void onClose();
    }

    /**
     * Set through setSettingListener. The follow-system click handler calls it without a null
     * check, so it must be set before that view can be clicked.
     */
    private SettingListener settingListener;

    private SchemeViewModel schemeViewModel;

    /**
     * Kept as a field so onDismissed can remove the same observer instance it registered.
     */
    private Observer<SettingSchemeHelper.SchemeLiveData> schemeObserver;

    public ReadSettingDialog(Context context) {
        super(context);

        bindListeners();
        bindTextValues();

        Response_12041 shop = ResponseCache.getInstance().getResponse();

        // The image is visible only when a cached response exists and its readBackShopLink is
        // non-empty; the click handler reads the cache again at tap time.
        getContentHolder().bgMoreView.setVisibility((shop == null || TextUtils.isEmpty(shop.readBackShopLink)) ? View.GONE : View.VISIBLE);

        Activity activity = ActivityUtils.getActivity(context);
        if(activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)activity;
            // The ViewModel is scoped to the activity, so this dialog shares one SchemeViewModel
            // and its LiveData with anything else in that activity.
            schemeViewModel = new ViewModelProvider(fragmentActivity).get(SchemeViewModel.class);
            // The observer is tied to the activity's lifecycle and is removed when the dialog is
            // dismissed. A null or empty local list leaves the current list untouched.
            schemeObserver = new Observer<SettingSchemeHelper.SchemeLiveData>() {
                @Override
                public void onChanged(SettingSchemeHelper.SchemeLiveData e) {
                    // The scheme list is re-read through loadSchemes on every change; the event
                    // payload e is not used.
                    List<SchemeConfig> localScheme = SettingSchemeHelper.loadSchemes();
                    if (localScheme != null && !localScheme.isEmpty()) {
                        // Clearing before selecting leaves exactly the current scheme marked.
                        // updateSchemeList posts its work, so the new data reaches the adapter on
                        // a later frame.
                        getContentHolder().schemeAdapter.clearSelected();
                        getContentHolder().schemeAdapter.setSelectedItem(SettingSchemeHelper.findCurrentScheme(localScheme));
                        getContentHolder().updateSchemeList(localScheme);
                    }
                }
            };
            schemeViewModel.getSchemeLiveData().observe(fragmentActivity, schemeObserver);
        }
    }

    /**
     * Seeds both value TextViews from ReadSettings. The stepping handlers later parse these texts,
     * so the displayed text is what they treat as the current value.
     */
    private void bindTextValues() {
        int fontSize = ReadSettings.getInstance().getFontSize();
        getContentHolder().sizeText.setText(String.valueOf(fontSize));

        final int spaceHeight = ReadSettings.getInstance().getLineSpace();
        getContentHolder().lineSpaceText.setText(String.valueOf(spaceHeight));
    }

    /**
     * The most recently scheduled tip. showTip uses its type to decide whether a pending tip
     * should be cancelled.
     */
    private TipTask tipTask;

    /**
     * Attaches every click handler. Each handler ends with the analytics click-tracking call on
     * every path.
     */
    private void bindListeners() {
        getContentHolder().bgMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_12041 shop = ResponseCache.getInstance().getResponse();
                if(null != shop) {
                    Activity activity = ActivityUtils.getActivity(context);
                    // The link action runs only when the link is non-empty and the host activity
                    // is a BaseActivity; otherwise the tap only records the click.
                    if (!TextUtils.isEmpty(shop.readBackShopLink) && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).executeNdAction(shop.readBackShopLink);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The cast requires the dialog's context to be a TextViewerActivity; any other context
        // throws ClassCastException here during construction. Once the cast succeeds, the later
        // instanceof checks on context are always true.
        final TextViewerActivity textActivity = (TextViewerActivity) context;
        getContentHolder().followSysView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Flips the selected state first, so the listener receives the new state, where
                // selected means brightness follows the system.
                v.setSelected(!v.isSelected());
                settingListener.onFollowSystemChanged(v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View.OnClickListener textSizeClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String fontText = getContentHolder().sizeText.getText().toString();
                // Six is the fallback when the text is not a number. For example, unparsable text
                // plus a tap on reduce gives 5, which is inside the range and is applied.
                int fontSize = 6;
                try {
                    fontSize = Integer.parseInt(fontText);
                } catch (NumberFormatException e) {
                    LogUtils.logException(e);
                }

                boolean isBig = v == getContentHolder().sizeAddView;
                fontSize += isBig ? 1 : -1;

                final int maxSize = 18;
                // The accepted range is 0 to 18 inclusive. At 18, a tap on add gives 19, and at 0
                // a tap on reduce gives -1; both only show the limit toast and leave the setting
                // and text unchanged.
                if (fontSize >= 0 && fontSize <= maxSize) {
                    if (context instanceof TextViewerActivity) {
                        textActivity.setFontSize(fontSize);
                        getContentHolder().sizeText.setText(String.valueOf(fontSize));
                        // The tip is posted after 2000 ms. Repeated taps within that window cancel
                        // the earlier pending size tip, so only the last value is reported.
                        showTip(String.valueOf(fontSize), "1", 2000);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    Toaster.showShort(context.getString(R.string.text_size_tip));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        };
        getContentHolder().sizeAddView.setOnClickListener(textSizeClickListener);
        getContentHolder().sizeReduceView.setOnClickListener(textSizeClickListener);
        getContentHolder().titlePageTurnView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The new dialog is shown only while the activity is neither finishing nor
                // destroyed, but this dialog is dismissed in either case.
                ReadMoreSettingDialog dialog = new ReadMoreSettingDialog(v.getContext());
                if(textActivity instanceof TextViewerActivity && !textActivity.isFinishing() && !textActivity.isDestroyed()) {
                    dialog.show();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getContentHolder().titleFontStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The font-style title does nothing inside the dialog itself; it only tells the
                // host to close.
                if(null != settingListener)
                    settingListener.onClose();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View.OnClickListener lineSpaceClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean isBig = v == getContentHolder().lineSpaceAddView;
                String spaceText = getContentHolder().lineSpaceText.getText().toString();
                // The fallback of 6 lies outside the 10 to 30 range. Unparsable text therefore
                // becomes 7 or 5 and is always rejected with the limit toast.
                int spaceHeight = 6;
                try {
                    spaceHeight = Integer.parseInt(spaceText);
                } catch (NumberFormatException e) {
                    LogUtils.logException(e);
                }

                spaceHeight += isBig ? 1 : -1;
                final int maxSpace = 30;
                final int minSpace = 10;
                // Both bounds are inclusive. For example, 30 plus add gives 31, which is rejected,
                // while 11 minus reduce gives 10, which is applied.
                if (spaceHeight >= minSpace && spaceHeight <= maxSpace) {
                    if (context instanceof TextViewerActivity) {
                        textActivity.setVerticalSpace(spaceHeight);
                        getContentHolder().lineSpaceText.setText(String.valueOf(spaceHeight));
                        showTip(String.valueOf(spaceHeight), "8", 2000);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    Toaster.showShort(context.getString(R.string.line_space_tip));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        };
        getContentHolder().lineSpaceAddView.setOnClickListener(lineSpaceClickListener);
        getContentHolder().lineSpaceReduceView.setOnClickListener(lineSpaceClickListener);

        getContentHolder().schemeAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The scheme change runs only when isFastClick(1000, 1000) returns true; otherwise
                // the tap is only tracked.
                if (ClickUtils.isFastClick(1000, 1000)) {
                    Object wrapData = v.getTag(R.id.style_click_wrap_data);
                    v.getTag(R.id.style_click_position);
                    if (wrapData instanceof SchemeConfig) {
                        SchemeConfig wrap = (SchemeConfig) wrapData;
                        // The mode comparison is made before ReadSettings is written, so the
                        // activity is switched further down only when the scheme's mode really
                        // differs.
                        boolean modeChanged = wrap.isDayMode != ReadSettings.getInstance().isDayMode();
                        if (modeChanged) {
                            ReadSettings.getInstance().setDayMode(wrap.isDayMode);
                        }
                        // A scheme with a non-empty path stores that path with type 1. A scheme
                        // without one clears the stored path and uses type 2.
                        if (!TextUtils.isEmpty(wrap.path)) {
                            ReadSettings.getInstance().setSchemePath(wrap.path);
                            ReadSettings.getInstance().setSchemeType(1);
                        } else {
                            ReadSettings.getInstance().setSchemePath("");
                            ReadSettings.getInstance().setSchemeType(2);
                        }

                        // The background colour goes into the day or night slot chosen by the
                        // scheme's own mode, not by the mode that was active before the tap.
                        if (wrap.isDayMode) {
                            ReadSettings.getInstance().setBgColorDay(wrap.bgCoverColor);
                        } else {
                            ReadSettings.getInstance().setBgColorNight(wrap.bgCoverColor);
                        }
                        ReadSettings.getInstance().setTextColor(wrap.textColor, 0);

                        // PageBackground is refreshed only after all ReadSettings writes above, so
                        // it picks up the new path, type and colours.
                        PageBackground.getInstance().refresh();
                        if (context instanceof TextViewerActivity) {
                            // The panel is recoloured only when the mode changed; switching
                            // between schemes of the same mode leaves the panel's colours as they
                            // are.
                            if (modeChanged) {
                                textActivity.setDayMode(wrap.isDayMode);
                                getContentHolder().updateColors();
                                getContentHolder().updateColors();
                            }
                        }

                        // Selection is single. The old mark is cleared and the new one set before
                        // notifyDataSetChanged redraws every item.
                        getContentHolder().schemeAdapter.clearSelected();
                        getContentHolder().schemeAdapter.setSelectedItem(wrap);
                        getContentHolder().schemeAdapter.notifyDataSetChanged();
                        // The tip is posted with zero delay and carries the background colour,
                        // converted to a string, as its text.
                        showTip(wrap.bgCoverColor + "", "5", 0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Stores the listener for the dialog's own handlers and passes it to the holder, which uses it
     * for seek-bar brightness changes.
     */
    public void setSettingListener(SettingListener listener){
        this.settingListener = listener;
        getContentHolder().setSettingListener(listener);
    }

    /**
     * A pending tip is cancelled only when its type matches the new action, ignoring case. A
     * pending tip of another type still runs, but the field is overwritten, so only the newest tip
     * can be cancelled later. For example, a pending size tip ("1") followed by a line-space tip
     * ("8") lets both run.
     */
    public void showTip(String tip, String action, long delay) {
        if (tipTask != null && tipTask.type.equalsIgnoreCase(action)) {
            getContentHolder().rootView.removeCallbacks(tipTask);
        }
        tipTask = new TipTask(tip, "70030000", action);
        // Posting is skipped when rootView is null, but the new TipTask is still kept in tipTask.
        if (getContentHolder().rootView != null) {
            getContentHolder().rootView.postDelayed(tipTask, delay);
        }
    }

    @Override
    protected void onDismissed() {
        // Removing the observer here stops later scheme changes from updating a dismissed dialog,
        // because the activity-scoped registration would otherwise outlive it.
        super.onDismissed();
        if (schemeViewModel != null && schemeObserver != null) {
            schemeViewModel.getSchemeLiveData().removeObserver(schemeObserver);
        }
    }

    @Override
    protected ReadSettingViewHolder createViewHolder() {
        return new ReadSettingViewHolder();
    }

    /**
     * Holds the panel's views, applies day or night colours and sizes the scheme row. The dialog
     * reaches it only through getContentHolder.
     */
    static class ReadSettingViewHolder extends ReadSettingBaseHolder {
        RecyclerView schemeListView;
        SchemeChoiceAdapter schemeAdapter;
        ImageView lightSmallIcon;
        RangeSeekBar brightnessSeekBar;
        ImageView lightBigIcon;
        TextView followSysView;
        ImageView sizeReduceView;
        TextView sizeText;
        ImageView sizeAddView;
        ImageView lineSpaceReduceView;
        TextView lineSpaceText;
        ImageView lineSpaceAddView;
        View divider;
        TextView titleFontSizeView,titleLineSpaceView,titleBgColorView;
        TextView titleFontStyleView, titlePageTurnView;
        RoundedImageView bgMoreView;
        /**
         * Filled in init by id lookup rather than through the binding.
         */
        TextView[] pageTurnTextViews = new TextView[4];

        /**
         * The holder's own copy of the listener, read by the seek-bar callback; it is null until
         * the dialog's setSettingListener runs.
         */
        private SettingListener settingListener;

        ReadSettingLayoutBinding binding;

        /**
         * A single decorator instance, so updateSchemeList can change its gap after it has been
         * attached to the list.
         */
        private HGapItemDecorator gapDecorator = new HGapItemDecorator();

        @Override
        public void init(View view) {
            super.init(view);

            // The binding fields are copied into named fields first, because updateColors below
            // reads those fields.
            binding = ReadSettingLayoutBinding.bind(view);

            lightSmallIcon = binding.lightSmall;
            brightnessSeekBar = binding.lightProgress;
            lightBigIcon = binding.lightBig;
            followSysView = binding.followSys;
            sizeReduceView = binding.sizeRe;
            sizeText = binding.size;
            sizeAddView = binding.sizeAdd;
            lineSpaceReduceView = binding.lineSpaceRe;
            lineSpaceText = binding.lineSpace;
            lineSpaceAddView = binding.lineSpaceAdd;
            divider = binding.divider;
            titleFontSizeView = binding.titleFontSize;
            titleLineSpaceView = binding.titleLineSpace;
            titleBgColorView = binding.titleBgColor;
            titleFontStyleView = binding.titleFontStyle;
            titlePageTurnView = binding.titlePageTurn;
            bgMoreView = binding.bgMore;

            updateColors();

            // The initial follow-system selection comes from ReadSettings; a user drag on the seek
            // bar clears it below.
            followSysView.setSelected(ReadSettings.getInstance().isFollowSystem());
            brightnessSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Only user-originated changes report brightness and clear follow-system. The
                    // left value is truncated by the int cast, so 42.7 becomes 42.
                    if (isFromUser) {
                        if(null != settingListener)
                            settingListener.onBrightnessChanged((int) leftValue);
                        followSysView.setSelected(false);
                    }
                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // Unlike showTip, this tip runs immediately on the calling thread with action
                    // "6" and cannot be cancelled.
                    new TipTask("" + view.getLeftSeekBar().getProgress(), "70030000", "6").run();
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });

            pageTurnTextViews[0] = view.findViewById(R.id.turn_page_sim_tv);
            pageTurnTextViews[1] = view.findViewById(R.id.turn_page_sli_tv);
            pageTurnTextViews[2] = view.findViewById(R.id.turn_page_ud_tv);
            pageTurnTextViews[3] = view.findViewById(R.id.turn_page_no_tv);

            schemeAdapter = new SchemeChoiceAdapter(view.getContext());
            schemeListView = binding.schemeList;
            schemeListView.setAdapter(schemeAdapter);

            // Including the start and end adds a gap before the first item and after the last.
            // This matches the size + 1 gaps that updateSchemeList divides the free width into.
            schemeListView.addItemDecoration(gapDecorator);
            gapDecorator.setIncludeStart(true);
            gapDecorator.setIncludeEnd(true);
        }

        /**
         * Reads the day mode anew on each call, so it can be re-run after a mode switch. Every
         * call builds fresh drawables and colour lists.
         */
        public void updateColors() {
            View view = binding.getRoot();
            Context context = view.getContext();

            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            brightnessSeekBar.setProgressDefaultColor(Color.parseColor(isDayMode ? "#eeeeee" : "#61ffffff"));
            lightBigIcon.setImageResource(isDayMode ? R.drawable.read_light_big : R.drawable.read_light_big_night);
            lightSmallIcon.setImageResource(isDayMode ? R.drawable.read_light_small : R.drawable.read_light_small_night);

            int cornerRadius = Utils.dp2px(context, 22.0f);
            Drawable bg = DrawableUtils.createRoundDrawable(context, isDayMode ? Color.parseColor("#f2f2f2") : ColorUtils.applyAlpha(0xffffffff, 0.05f), cornerRadius);
            Drawable schemeBg = createSchemeBackground(context, isDayMode);
            // The follow-system background combines the plain rounded fill with the scheme-tinted
            // fill through createSelectorDrawable; both use a 22 dp corner radius.
            bg = DrawableUtils.createSelectorDrawable(bg, schemeBg);

            ViewCompat.setBackground(followSysView, bg);
            int normalColor = isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_2) : ColorUtils.applyAlpha(0xffffffff, 0.87f);
            int selectColor = ResourceExtractor.getColor(R.color.main_color);
            // Normal text uses the mode-dependent colour and selected text uses main_color, so the
            // follow-system text colour tracks its selected state.
            ColorStateList stateList = ColorUtils.createColorStateList(normalColor, selectColor);
            followSysView.setTextColor(stateList);

            // Each button gets its own drawable instance rather than sharing one.
            ViewCompat.setBackground(sizeReduceView, createSchemeBackground(context, isDayMode));
            ViewCompat.setBackground(sizeAddView, createSchemeBackground(context, isDayMode));
            ViewCompat.setBackground(lineSpaceReduceView, createSchemeBackground(context, isDayMode));
            ViewCompat.setBackground(lineSpaceAddView, createSchemeBackground(context, isDayMode));

            titleFontSizeView.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_21) : ColorUtils.applyAlpha(0xffffffff, 0.38f));
            titleLineSpaceView.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_21) : ColorUtils.applyAlpha(0xffffffff, 0.38f));
            titleBgColorView.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_21) : ColorUtils.applyAlpha(0xffffffff, 0.38f));
            titlePageTurnView.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_1) : ColorUtils.applyAlpha(0xffffffff, 0.87f));

            titleFontStyleView.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_1) : ColorUtils.applyAlpha(0xffffffff, 0.87f));
            sizeText.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_1) : ColorUtils.applyAlpha(0xffffffff, 0.87f));
            lineSpaceText.setTextColor(isDayMode ? ResourceExtractor.getColor(R.color.uniform_text_1) : ColorUtils.applyAlpha(0xffffffff, 0.87f));

            divider.setBackgroundColor(Color.parseColor(isDayMode ? "#eeeeee" : "#666666"));
        }

        public void updateSchemeList(final List<SchemeConfig> schemes) {
            if(null != schemeListView) {
                // The work is posted so that titleBgColorView has been laid out when its width is
                // read; before layout, getWidth returns 0.
                schemeListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null != schemeListView) {
                            Context context = schemeListView.getContext();
                            DisplayMetrics dm = context.getResources().getDisplayMetrics();
                            int titleMargin = DimenUtils.dp2px(50.0f);
                            int remainingSpace = dm.widthPixels - titleMargin - titleBgColorView.getWidth();

                            int schemeItemSize = 30;
                            int itemSize = DimenUtils.dp2px(schemeItemSize);
                            // Divides the free width into size + 1 gaps. For example, if the free
                            // width is 750 px and five items are 90 px each, (750 - 450) / 6 + 1
                            // gives 51. The divisor is at least 1, so an empty list does not
                            // divide by zero.
                            int gapSize = (remainingSpace - schemes.size() * itemSize) / (schemes.size() + 1) + 1; //保证比算出的整数稍大

                            int minGapSize = 20;
                            // The gap never drops below the 20 dp minimum. If dp2px(20) is 60, the
                            // computed 51 above becomes 60, and a narrow screen can then overflow
                            // the row.
                            gapDecorator.setGap(Math.max(DimenUtils.dp2px(minGapSize), gapSize));
                            schemeAdapter.setDataList(schemes);
                        }
                    }
                });
            }
        }

        /**
         * Returns a new rounded drawable on each call, with a 22 dp corner radius and a day or
         * night fill.
         */
        private Drawable createSchemeBackground(Context context, boolean isDayMode) {
            int cornerRadius = Utils.dp2px(context, 22.0f);
            return DrawableUtils.createRoundDrawable(context, isDayMode ? Color.parseColor("#fff2f2") : ColorUtils.applyAlpha(0xffffffff, 0.2f), cornerRadius);
        }

        /**
         * Moves the seek bar to the given value.
         */
        public void setBrightness(int brightData) {
            brightnessSeekBar.setProgress(brightData);
        }

        public void setSettingListener(SettingListener listener){
            this.settingListener = listener;
        }
    }

    /**
     * Forwards to the holder, which moves its seek bar.
     */
    public void setBrightness(int brightData) {
        getContentHolder().setBrightness(brightData);
    }

    @Override
    protected View createContentView(Context context) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied at this point.
        return LayoutInflater.from(context).inflate(R.layout.read_setting_layout, null);
    }
}
