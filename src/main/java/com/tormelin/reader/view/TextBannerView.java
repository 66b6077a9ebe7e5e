/*
 * Shows a list of strings one at a time in a ViewFlipper that advances on a timer, styled from XML
 * attributes. The constructor reads the attributes, adds the flipper and calls startFlipping,
 * which posts AutoScrollTask; each run loads the in and out animations, shows the next child and
 * reposts itself. setDatas and setDatasWithIcon rebuild the flipper's children in list order, one
 * per string, so a click maps the displayed child index back to the same list entry. Attaching to
 * a window restarts the timer and detaching stops it.
 */
package com.tormelin.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TextBannerView extends RelativeLayout {
    private static final int ANIM_BOTTOM_TYPE = 0;
    private static final int ANIM_TOP_TYPE = 1;
    private static final int ANIM_LEFT_TYPE = 3;
    private static final int ANIM_BOTTOM_IN_TYPE = 0;
    private static final int ANIM_TOP_IN_TYPE = 1;
    private static final int ANIM_RIGHT_IN_TYPE = 2;
    private static final int ANIM_LEFT_IN_TYPE = 3;
    private static final int TEXT_STYLE_NORMAL = 0;
    private static final int TEXT_STYLE_BOLD = 1;
    private static final int TEXT_STYLE_ITALIC = 2;
    private static final int GRAVITY_START_TYPE = 0;
    private static final int GRAVITY_CENTER_TYPE = 1;
    private static final int GRAVITY_END_TYPE = 2;

    private ViewFlipper flipper;
    private List<String> datas;
    private boolean running;
    private boolean detached;
    private ItemClickListener itemClickListener;
    /**
     * Milliseconds before the first flip; later flips wait interval + animDuration, so the
     * defaults give 3000 ms, then 4500 ms per step.
     */
    private int interval = 3000;
    private boolean singleLine = false;
    private int textColor = Color.BLACK;
    private int textSize = 16;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    /**
     * True only when the anim-type attribute is present; without it the banner always uses
     * right-in / left-out regardless of animType.
     */
    private boolean animEnabled = false;
    private int animType = ANIM_BOTTOM_TYPE;
    private int inAnim = R.anim.anim_right_in;
    private int outAnim = R.anim.anim_left_out;
    private boolean durationSet = false;
    private int animDuration = 1500;
    /**
     * Holds the raw attribute value (-1 when absent) until initAttributes maps it to a full Paint
     * flag set; bindItemText applies it with setFlags, which replaces every existing paint flag.
     */
    private int paintFlags = -1;
    private int textStyle = TEXT_STYLE_NORMAL;



    /**
     * Must run before any other method: it creates and adds the flipper that setDatas,
     * setAnimations and the click handler all use, and it starts the timer even before any data is
     * set.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, reader.changdu.com.reader.R.styleable.TextBannerView,
                defStyleAttr, 0);
        try {
            // Attributes are read by position in the TextBannerView styleable: 0 duration, 1 anim
            // type, 2 paint flags, 3 gravity, 4 interval, 5 single line, 6 color, 7 size, 8 style.
            interval = a.getInteger(4, interval);
            singleLine = a.getBoolean(5, false);
            textColor = a.getColor(6, textColor);
            if (a.hasValue(7)) {
                // The size is read as a pixel dimension and then passed through DimenUtils.pxToSp,
                // because TextView.setTextSize(float) treats its argument as sp.
                textSize = (int) (a.getDimension(7, textSize));
                textSize = DimenUtils.pxToSp(context, textSize);
            }
            // Values outside 0–2 leave gravity at its left/center-vertical default.
            int gravityType = a.getInt(3, GRAVITY_START_TYPE);
            switch (gravityType) {
                case GRAVITY_START_TYPE:
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
                case GRAVITY_CENTER_TYPE:
                    gravity = Gravity.CENTER;
                    break;
                case GRAVITY_END_TYPE:
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
            }
            durationSet = a.hasValue(0);
            animDuration = a.getInt(0, animDuration);

            animEnabled = a.hasValue(1);
            animType = a.getInt(1, animType);
            if (animEnabled) {
                // Type 2 has no case and falls to default, giving the same right-in / left-out
                // pair as a missing attribute.
                switch (animType) {
                    case ANIM_BOTTOM_TYPE:
                        inAnim = R.anim.anim_bottom_in;
                        outAnim = R.anim.anim_top_out;
                        break;
                    case ANIM_TOP_TYPE:
                        inAnim = R.anim.anim_top_in;
                        outAnim = R.anim.anim_bottom_out;
                        break;
                    case ANIM_LEFT_TYPE:
                        inAnim = R.anim.anim_left_in;
                        outAnim = R.anim.anim_right_out;
                        break;
                    default:
                        inAnim = R.anim.anim_right_in;
                        outAnim = R.anim.anim_left_out;
                        break;
                }
            } else {
                inAnim = R.anim.anim_right_in;
                outAnim = R.anim.anim_left_out;
            }
            paintFlags = a.getInt(2, paintFlags);
            // 0 adds strike-through, 1 adds underline; any other value, including the -1 default,
            // keeps only anti-aliasing.
            switch (paintFlags) {
                case 0: // strike thru text
                    paintFlags =  Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
                    break;
                case 1: // underline
                    paintFlags =  Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
                    break;
                default:
                    paintFlags =  Paint.ANTI_ALIAS_FLAG;
                    break;
            }
            textStyle = a.getInt(8, textStyle);
            // 1, 2 and 3 map to Typeface styles; 0 and unknown values stay as read, and 0 equals
            // Typeface.NORMAL.
            switch (textStyle) {
                case TEXT_STYLE_BOLD:
                    textStyle =  Typeface.BOLD;
                    break;
                case TEXT_STYLE_ITALIC:
                    textStyle =  Typeface.ITALIC;
                    break;
                case 3:
                    textStyle =  Typeface.BOLD_ITALIC;
                    break;
            }
        } finally {
            a.recycle();
        }
        flipper = new ViewFlipper(getContext());
        flipper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(flipper);
        // startFlipping here sets running and posts the first tick; the later onAttachedToWindow
        // call then returns early because running is already true.
        startFlipping();
        flipper.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The displayed child index equals the list index because children are added in
                // list order; the size check matters because setDatas with an empty list replaces
                // datas but keeps the old children, so the index can exceed the new list.
                int selectedIndex = flipper.getDisplayedChild();
                if (itemClickListener != null && datas != null && selectedIndex < datas.size()) {
                    itemClickListener.onItemClick(datas.get(selectedIndex), selectedIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置两个的动画效果
     *
     * @param inAnimResID  进入动画
     * @param outAnimResID 退出动画
     */
    private void setAnimations(int inAnimResID, int outAnimResID) {
        // Loaded fresh on every tick so that animDuration overrides whatever duration the
        // animation resource declares.
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), inAnimResID);
        inAnimation.setDuration(animDuration);
        flipper.setInAnimation(inAnimation);
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), outAnimResID);
        outAnimation.setDuration(animDuration);
        flipper.setOutAnimation(outAnimation);
    }

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }


    private AutoScrollTask autoScrollTask = new AutoScrollTask();

    /**
     * Self-reposting tick; while running it advances one child per pass, and removeCallbacks in
     * stopFlipping is what breaks the chain.
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            if (running) {
                setAnimations(inAnim, outAnim);
                flipper.showNext();
                // The delay includes animDuration so the pause after a transition is still
                // interval, e.g. 3000 + 1500 = 4500 ms.
                postDelayed(this, interval + animDuration);
            } else {
                stopFlipping();
            }
        }

    }

    /**
     * Applies the shared style fields to one item; position must be a valid index into datas.
     */
    private void bindItemText(TextView textView, int position) {
        textView.setText(datas.get(position));
        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        textView.getPaint().setFlags(paintFlags);
        textView.setTypeface(null, textStyle);
    }

    /**
     * 添加带drawable的view
     * @param datas 标题
     * @param drawable icon
     * @param size icon大小(dp)
     * @param direction 位置 Gravity.LEFT  Gravity.TOP Gravity.RIGHT Gravity.BOTTOM
     */
    public void setDatasWithIcon(List<String> datas, Drawable drawable, int size, int direction) {
        // Same rebuild as setDatas, but each text gets the icon and is wrapped in a horizontal
        // LinearLayout; drawable must be non-null when the list is non-empty.
        this.datas = datas;
        // A null or empty list is stored but leaves the current children in place.
        if (this.datas == null || this.datas.isEmpty()) {
            return;
        }
        flipper.removeAllViews();
        for (int i = 0; i < this.datas.size(); i++) {
            TextView textView = new TextView(getContext());
            bindItemText(textView, i);
            //增加drawable
            textView.setCompoundDrawablePadding(8);
            // Converts dp to pixels with rounding: size 16 at density 3.0 gives 48.5, truncated to
            // 48 px.
            int dp = (int) (size * getResources().getDisplayMetrics().density + 0.5f);
            // One Drawable instance is shared by every item, so its bounds are set to the same
            // square each time.
            drawable.setBounds(0, 0, dp, dp);
            // Only the four exact Gravity constants place the icon; any other direction shows text
            // without an icon.
            if (direction == Gravity.LEFT) {
                textView.setCompoundDrawables(drawable, null, null, null);
            }else if(direction == Gravity.TOP){
                textView.setCompoundDrawables(null, drawable, null, null);
            }else if(direction == Gravity.RIGHT){
                textView.setCompoundDrawables(null, null, drawable, null);
            }else if(direction == Gravity.BOTTOM){
                textView.setCompoundDrawables(null, null, null, drawable);
            }
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The wrapper carries the banner gravity because the TextView inside is only
            // wrap_content and cannot position itself.
            linearLayout.setGravity(this.gravity);
            linearLayout.addView(textView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            flipper.addView(linearLayout, i);
        }
    }

    /**
     * 开始轮询
     */
    public void startFlipping() {
        // The running check stops a second task from being posted, and detached keeps a banner
        // that is off-screen from restarting.
        if (running || detached) {
            return;
        }
        running = true;
        postDelayed(autoScrollTask, interval);
    }

    /**
     * 停止轮询
     */
    public void stopFlipping() {
        // Clearing running also makes a task already in flight stop instead of reposting.
        if (running) {
            removeCallbacks(autoScrollTask);
            running = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears detached first, since startFlipping refuses to run while it is set.
        detached = false;
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before stopping so that a later startFlipping call cannot restart the timer until
        // the view is attached again.
        detached = true;
        stopFlipping();
    }

    /**
     * 设置数据
     *
     * @param datas 要设置的文本
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        if (this.datas == null || this.datas.isEmpty()) {
            return;
        }
        // Existing children are dropped so each list entry has exactly one child at the matching
        // index.
        flipper.removeAllViews();
        for (int i = 0; i < this.datas.size(); i++) {
            TextView textView = new TextView(getContext());
            bindItemText(textView, i);
            flipper.addView(textView, i);
        }
    }

    public void setItemOnClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
