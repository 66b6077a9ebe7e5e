/*
 * Screen for writing a note on one paragraph of a book chapter, then submitting it as public or
 * private. openEditor asks CommonInterfaceManager (call 1, 10009) first and only launches the
 * editor itself when that returns non-zero; otherwise the launch runnable is handed over as the
 * callback. launchEditor packs the book, chapter, paragraph index and paragraph text into extras.
 * initViews reads them back, caps input at maxLength and styles views for day or night mode.
 * submitContent sends the note through NoteApi and, on success, returns the same identifiers with
 * RESULT_OK.
 */
package com.tormelin.bookread.note;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.StateSet;
import android.view.View;

import com.tormelin.bookread.R;
import com.tormelin.bookread.common.ReadSettingsObserver;
import com.tormelin.bookread.databinding.ActParagraphMarkLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import commoninterface.CommonInterfaceParams;

public class ParagraphMarkActivity extends com.tormelin.commonlib.common.BaseViewModelActivity<ActParagraphMarkLayoutBinding> implements View.OnClickListener {
    /**
     * Extra keys shared by launchEditor, initArguments and the result Intent built in
     * submitContent.
     */
    public static String EXTRA_CONTENT = "content_key";
    public static String EXTRA_BOOK_ID = "book_id";
    public static String EXTRA_CHAPTER_ID = "chapter_id";
    public static String EXTRA_PARA_INDEX = "para_index";
    /**
     * Indexes into markTypeLabels and markTypeColors. TYPE_PRIVATE matches a selected mark_type
     * view, which submitContent sends as "1".
     */
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_PRIVATE = 1;
    public static final int DEFAULT_MAX_LENGTH = 500;
    /**
     * 500 - 100 gives a 400-character cap, used for truncation, the counter and the smiley panel.
     */
    private int maxLength = DEFAULT_MAX_LENGTH - 100;
    // 原始数据
    private String content;
    private int paraIndex;
    private String bookId;
    private String chapterId;
    private ReadSettingsObserver paragraphHelper;
    private String[] markTypeLabels;
    private int[] markTypeColors = new int[2];

    @Override
    public int getLayoutId() {
        return R.layout.act_paragraph_mark_layout;
    }

    @Override
    public void initViews() {
        // Must run first: it fills the labels and colors that updateMarkType uses below. finish()
        // there only schedules closing, so the rest of initViews still runs even when extras are
        // missing.
        initArguments();
        paragraphHelper = new ReadSettingsObserver(this);
        // A change in read settings hides an open smiley panel.
        paragraphHelper.setListener(new ReadSettingsObserver.SettingsListener() {

            @Override
            public void onChanged() {
                if (binding.smileyView.isShow()) {
                    binding.smileyView.setShow(false);
                }
            }

            @Override
            public void onOpened() {
            }
        });

        binding.editTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than maxLength is cut back to the first 400 characters. That setText
                // re-enters this watcher with 400 characters, which no longer exceeds the cap, so
                // it stops. Pasting 450 characters leaves 400 and a red 400/400 counter.
                int size = s.toString().length();
                if (size > maxLength)
                    binding.editTextContent.setText(s.subSequence(0, maxLength));


                updateCount(size > maxLength ? maxLength : size);

                // Send is enabled only when the text has a non-whitespace character, and this also
                // switches the enabled-state background and text colors set below.
                binding.paraSend.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });

        // The smiley panel writes into the edit field and is given the same cap, so inserted
        // smileys respect it too.
        binding.smileyView.setParam(binding.editTextContent);

        binding.smileyView.setSmileyType(1);
        binding.smileyView.setShow(false);
        binding.smileyView.setMaxLength(maxLength);
        binding.smileyView.setIsShowSmileyFunc(false);

        binding.chatImgTypeSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggles the smiley panel, hiding the keyboard when the panel is about to appear
                // so the two are not shown together.
                int visible = binding.smileyView.getVisibility();
                if (visible == View.GONE) {
                    KeyboardUtils.hideKeyboard(binding.editTextContent);
                }
                binding.smileyView.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.markType.setOnClickListener(this);
        binding.paraSend.setOnClickListener(this);
        binding.back.setOnClickListener(this);

        binding.paraStr.setText(content);

        // Starts as public with a 0/400 counter.
        updateMarkType(false);
        updateCount(0);

        boolean isDay = ReadSettings.getInstance().isDayMode();

        Drawable bg = null;

        binding.mainRoot.setBackgroundColor(isDay ? ResourceExtractor.getColor(R.color.common_background) : Color.parseColor("#1a1a1a"));

        GradientDrawable normalBackground = DrawableUtils.createRoundRect(this,
                Color.parseColor(isDay ? "#e6e6e6" : "#66333333"), DimenUtils.dpToPx(5.0f));
        ViewUtils.setBackground(binding.paraStr, normalBackground);
        binding.paraStr.setTextColor(Color.parseColor(isDay ? "#66333333" : "#595959"));

        Drawable draw1 = ResourceExtractor.getDrawable(R.drawable.para_public_type);
        Drawable draw2 = ResourceExtractor.getDrawable(R.drawable.para_private_type);

        Drawable markTypeDrawable = DrawableUtils.getSelectedStateDrawable(draw1, draw2);
        // setCompoundDrawables draws nothing without bounds, so bounds come from the first
        // drawable's intrinsic size.
        markTypeDrawable.setBounds(0, 0, draw1.getIntrinsicWidth(), draw1.getIntrinsicHeight());
        binding.markType.setCompoundDrawables(markTypeDrawable, null, null, null);

        GradientDrawable selectedBg = DrawableUtils.createRoundRect(this,
                ResourceExtractor.getColor(R.color.main_color), DimenUtils.dpToPx(13.0f));
        bg = DrawableUtils.createRoundRect(this,
                Color.parseColor(isDay ? "#f2f2f2" : "#535353"), DimenUtils.dpToPx(13.0f));

        // The send button background follows its enabled state, which afterTextChanged toggles.
        Drawable draw = DrawableUtils.getEnabledStateDrawable(bg, selectedBg);

        ViewUtils.setBackground(binding.paraSend, draw);

        if (isDay){
            // ColorStateList uses the first matching state set. WILD_CARD matches every state, so
            // it must stay last to act as the disabled color.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    StateSet.WILD_CARD // disabled
            };

            int[] colors = new int[]{
                    Color.parseColor("#ffffff"), // enabled white
                    Color.parseColor("#c8c8c8") // disabled
            };

            ColorStateList colorStateList = null;
            colorStateList = new ColorStateList(states, colors);
            binding.paraSend.setTextColor(colorStateList);
        }else {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    StateSet.WILD_CARD // disabled
            };

            int[] colors = new int[]{
                    Color.parseColor("#ffffff"), // enabled white
                    Color.parseColor("#66ffffff") // disabled
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            binding.paraSend.setTextColor(colorStateList);
        }
        binding.editTextContent.setTextColor(ResourceExtractor.getColor(isDay ? R.color.uniform_text_1 : R.color.uniform_text_21));
        binding.editTextContent.setHintTextColor(Color.parseColor(isDay ? "#4d333333" : "#4d999999"));

        // Posted so focus and the keyboard request run after initViews returns. The binding check
        // skips them if the binding is gone by then.
        binding.editTextContent.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.editTextContent.requestFocus();
                    KeyboardUtils.showKeyboard(binding.editTextContent);
                }
            }
        });
    }

    private void initArguments() {
        markTypeLabels = getResources().getStringArray(R.array.para_switch);

        markTypeColors[TYPE_PUBLIC] = getResources().getColor(R.color.uniform_text_2);
        markTypeColors[TYPE_PRIVATE] = getResources().getColor(R.color.main_color);

        // launchEditor supplies all four extras. An Intent without extras would make getExtras
        // return null and throw here.
        Bundle data = getIntent().getExtras();
        bookId = data.getString(EXTRA_BOOK_ID);
        chapterId = data.getString(EXTRA_CHAPTER_ID);
        content = data.getString(EXTRA_CONTENT);
        // -1 marks a missing index, so a real paragraph index can never be -1.
        paraIndex = data.getInt(EXTRA_PARA_INDEX, -1);

        finishIfInvalid();
    }

    private void finishIfInvalid() {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(content) || paraIndex == -1) {
            finish();
        }
    }

    private int getMarkTypeColor(boolean isSelected) {
        // Without the label array the color falls back to uniform_text_21. Otherwise selected maps
        // to TYPE_PRIVATE and unselected to TYPE_PUBLIC.
        return markTypeLabels != null ? markTypeColors[isSelected ? TYPE_PRIVATE : TYPE_PUBLIC] : getResources().getColor(R.color.uniform_text_21);
    }

    private String getMarkTypeLabel(boolean isSelected) {
        return markTypeLabels != null ? markTypeLabels[isSelected ? TYPE_PRIVATE : TYPE_PUBLIC] : "";
    }

    void updateCount(int paragraphSize) {
        // For 120 characters the counter reads "120/400". At the cap it reads "400/400", with the
        // first three characters, the length of "400", drawn in red.
        String count = paragraphSize + "/" + maxLength;
        if (paragraphSize >= maxLength) {
            count = maxLength + "/" + maxLength;
            SpannableString sp = new SpannableString(count);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fa5952"));
            sp.setSpan(foregroundColorSpan, 0, String.valueOf(maxLength).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.numCount.setText(sp);
        } else
            binding.numCount.setText(count);
    }

    /**
     * @param isOpen true表示私密 false表示公开
     */
    void updateMarkType(boolean isOpen) {
        // Called with the toggled selected state of mark_type, so label and color always match
        // what submitContent will send.
        String openStr = getMarkTypeLabel(isOpen);
        binding.markType.setTextColor(getMarkTypeColor(isOpen));
        binding.markType.setText(openStr);
    }

    @Override
    public void onBackPressed() {
        if (binding != null) {
            // Hides the keyboard before the screen closes.
            KeyboardUtils.hideKeyboard(binding.editTextContent);
        }
        if (canExit()) {
            super.onBackPressed();
        }
    }

    /**
     * 控制段评编辑框是否能退出
     *
     * @return 返回值代表是否能退出
     */
    private boolean canExit() {
        String docummentContent = "";
        if (binding != null) {
            docummentContent = binding.editTextContent.getText().toString();
        }
        if (TextUtils.isEmpty(docummentContent)) {
            return true;
        }
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // A click that ClickUtils.canClick rejects for this id with 2000 is ignored. Each return
        // path still calls trackViewOnClick once.
        if (!ClickUtils.canClick(id, 2000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.mark_type) {
            // The new selected state is stored on the view itself, and submitContent reads it
            // there.
            boolean isSelected = !v.isSelected();
            updateMarkType(isSelected);

            v.setSelected(isSelected);
        } else if (id == R.id.para_send) {
            KeyboardUtils.hideKeyboard(binding.editTextContent);
            final String str = binding.editTextContent.getText().toString();
            if (TextUtils.isEmpty(str)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            submitContent(str);
        } else if (id == R.id.back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitContent(String str) {
        // The paragraph index is sent as text, and the mark type as "1" for private or "0" for
        // public.
        NoteApi.submitNote(str, bookId, paraIndex + "", chapterId, binding.markType.isSelected() ? "1" : "0", new NoteApi.SuccessCallback() {
            @Override
            public void onSuccess() {
                // Clears the field, then returns the paragraph, chapter and book identifiers so
                // the caller can tell which paragraph received a note.
                binding.editTextContent.setText("");
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putInt(EXTRA_PARA_INDEX, paraIndex);
                bd.putString(EXTRA_CHAPTER_ID, chapterId);
                bd.putString(EXTRA_BOOK_ID, bookId);
                intent.putExtras(bd);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (paragraphHelper != null)
            paragraphHelper.release();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the screen loses the foreground.
        KeyboardUtils.hideKeyboard(binding.editTextContent);
        super.onPause();
    }

    @Override
    protected void setupOrientation() {
        // Android 8.0 上不固定竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public static void openEditor(final Activity activity, final String content, final String bookId, final String chapterId, final int paraIndex, final int reqId) {

        CommonInterfaceParams params = new CommonInterfaceParams();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                launchEditor(activity, content, bookId, chapterId, paraIndex, reqId);
            }
        };
        params.callback = runnable;
        params.activity = activity;
        // A non-zero result launches at once. For 0, this method does not launch, and the runnable
        // is left in params.callback.
        int out = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10009, params);
        if (out != 0) {
            runnable.run();
        }
    }

    private static void launchEditor(Activity activity, String content, String bookId, String chapterId, int paraIndex, int reqId) {
        Intent data = new Intent(activity, ParagraphMarkActivity.class);
        data.putExtra(ParagraphMarkActivity.EXTRA_CONTENT, content);
        data.putExtra(ParagraphMarkActivity.EXTRA_BOOK_ID, bookId);
        data.putExtra(ParagraphMarkActivity.EXTRA_CHAPTER_ID, chapterId);
        data.putExtra(ParagraphMarkActivity.EXTRA_PARA_INDEX, paraIndex);
        // The result reaches the caller's onActivityResult under reqId.
        activity.startActivityForResult(data, reqId);
    }

}
