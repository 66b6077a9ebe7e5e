/*
 * A top navigation bar made of a back control shown as either an image or text, a title, two
 * right-hand text views, a right image, a custom right panel, a red-point marker and a tab strip
 * of two or three segments. onFinishInflate looks up the child views, sets the back icon and sends
 * the buttons', title's and tabs' clicks to onClick. onClick dispatches to listeners stored by the
 * setUp* methods; for back with no listener it falls back to a global handler or to finishing the
 * activity. applyBarAlpha fades the controls by blending text colors and crossfading two-layer
 * drawables.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.imageviewlib.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.view.ViewUtils;

public class NavigationView extends ConstraintLayout implements View.OnClickListener {
    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view entirely rather than leaving an empty gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleGravity(int gravity) {
        // Only two codes are mapped: 0 gives left and 2 gives bottom. Every other value centers
        // the title, including Gravity constants themselves such as Gravity.LEFT.
        titleView.setGravity(gravity == 0 ? Gravity.LEFT : gravity == 2 ? Gravity.BOTTOM : Gravity.CENTER);
    }


    public interface TabChangeListener {
        public void onTabSelected(int position, String title);
    }

    private View.OnClickListener leftClickListener, rightClickListener, rightImageClickListener;
    private View.OnClickListener titleClickListener;

    private ImageView backImage, rightImage;
    private TextView backText, rightView, rightView2, titleView;
    private FrameLayout rightPanel;
    private View rightPanelContent, tabPanel;
    private TextView tabs[];
    private View rightPointView;

    /**
     * Alpha last applied by applyBarAlpha; -1 lies outside the 0 to 1 range, so the first
     * non-forced call is never skipped.
     */
    private float barAlpha = -1;

    /**
     * Returns true for a click less than 1000 ms after the last accepted one. Only accepted clicks
     * update lastClickTime, so with an accept at 5000 ms a click at 5600 is rejected, and one at
     * 6100 is accepted and becomes the new reference. A zero or negative gap counts as accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Clears focus first, then asks the input method manager to hide the soft keyboard for the
     * view's window; a null view does nothing.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            view.clearFocus();
            InputMethodManager manager = (InputMethodManager) view
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only the back image counts here; the text-style back control is not matched.
     */
    public boolean isLeftView(View view) {
        return view == backImage;
    }

    public boolean isRightView(View view) {
        return view == rightView;
    }

    public boolean isTitleView(View view) {
        return view == titleView;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Showing restores the image-style back control and hides the text one; hiding removes both.
     */
    public void setLeftVisible(boolean visible) {
        if (visible) {
            showBackButton();
        } else {
            backImage.setVisibility(View.GONE);
            backText.setVisibility(View.GONE);
        }
    }

    public void setTitleTypeface(Typeface tf, int style) {
        titleView.setTypeface(tf, style);
    }

    /**
     * Crossfades a two-layer drawable: layer 0 gets alpha2 and layer 1 gets alpha1, so bar alpha 0
     * shows only the first layer and 1 only the second. Layers beyond the second are untouched,
     * and a single-layer drawable only has its first layer set.
     */
    private void setLayerAlpha(LayerDrawable stateListDrawable, int alpha1, int alpha2) {
        int layerCount = stateListDrawable.getNumberOfLayers();
        if (layerCount > 0) {
            stateListDrawable.getDrawable(0).setAlpha(alpha2);
        }
        if (layerCount > 1) {
            stateListDrawable.getDrawable(1).setAlpha(alpha1);
        }
    }

    /**
     * Expects alpha from 0 to 1 and walks the view and, for a ViewGroup, all its descendants.
     * LayerDrawable backgrounds, compound drawables, image drawables and foregrounds are
     * crossfaded, and text colors are faded or blended. For alpha 0.4 the two layer alphas are 102
     * and 153.
     */
    public void applyAlpha(float alpha, View view) {
        int alphaValue = (int) (alpha * 255);
        int alphaValue2 = (int) ((1 - alpha) * 255);

        if (view.getBackground() instanceof LayerDrawable) {
            setLayerAlpha((LayerDrawable) view.getBackground(), alphaValue, alphaValue2);
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The color setters store a ColorStateList tag only when it defines a nonzero
            // middle-state color. In that case the text color is blended channel by channel from
            // the default color at alpha 0 to the middle color at alpha 1; e.g. red 0 and 255 at
            // alpha 0.4 give 102.
            if (textView.getTag() instanceof ColorStateList) {
                ColorStateList tl = (ColorStateList) textView.getTag();
                final int midColor = tl.getColorForState(new int[]{android.R.attr.state_middle}, 0);
                final int valueColor = tl.getDefaultColor();
                if (midColor != 0) {
                    textView.setTextColor(Color.rgb(
                            (int) (Color.red(midColor) * alpha + Color.red(valueColor) * (1.0F - alpha)),
                            (int) (Color.green(midColor) * alpha + Color.green(valueColor) * (1.0F - alpha)),
                            (int) (Color.blue(midColor) * alpha + Color.blue(valueColor) * (1.0F - alpha))));
                }
            } else {
                // Otherwise the default color's RGB is kept and its alpha byte is replaced, so
                // text goes from transparent at 0 to opaque at 1. This sets one plain color in
                // place of any state list.
                int color = textView.getTextColors().getDefaultColor() & 0xffffff | (alphaValue << 24 & 0xff000000);
                textView.setTextColor(color);
            }

            for (Drawable drawable2 : textView.getCompoundDrawables()) {
                if (drawable2 instanceof LayerDrawable) {
                    setLayerAlpha((LayerDrawable) drawable2, alphaValue, alphaValue2);
                }
            }
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;

            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LayerDrawable) {
                setLayerAlpha((LayerDrawable) drawable, alphaValue, alphaValue2);
            }

            Drawable foreground = imageView.getForeground();

            if (foreground instanceof LayerDrawable) {
                setLayerAlpha((LayerDrawable) foreground, alphaValue, alphaValue2);
            }
        }

        // Recursion lets the custom right panel's own content fade with the bar.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyAlpha(alpha, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Stores the list as the title's tag only when it has a nonzero middle-state color, which
     * switches applyAlpha from alpha fading to blending.
     */
    public void setTitleColorRes(@ColorRes int res) {
        ColorStateList tl = ContextCompat.getColorStateList(getContext(), res);
        final int midColor = tl.getColorForState(new int[]{android.R.attr.state_middle}, 0);
        if (midColor != 0) {
            titleView.setTag(tl);
        }

        titleView.setTextColor(tl);
    }

    public void setUpLeft(int resId) {
        backImage.setImageResource(resId);
        showBackButton();
    }

    public void setUpLeft(Drawable drawable) {
        backImage.setImageDrawable(drawable);
        showBackButton();
    }

    /**
     * Turns the back control into text style, with the icon on the left, the given text and
     * colors, and the back image hidden.
     */
    public void setUpLeftText(@DrawableRes int resId, @StringRes int strResId, @ColorRes int color) {
        ColorStateList tl = ContextCompat.getColorStateList(getContext(), color);
        final int midColor = tl.getColorForState(new int[]{android.R.attr.state_middle}, 0);
        if (midColor != 0) {
            backText.setTag(tl);
        }

        backText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        backText.setText(strResId);
        backText.setTextColor(tl);
        setBackVisible(true);
    }

    public void setUpRightListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
    }

    private View.OnClickListener rightView2ClickListener;

    public void setUpRightView2(View.OnClickListener listener) {
        rightView2ClickListener = listener;
    }

    /**
     * Only sets the background and shows the view; the click listener set earlier is kept.
     */
    public void setUpRightView2(Drawable drawable) {
        ViewUtils.setBackground(rightView2, drawable);
        rightView2.setVisibility(View.VISIBLE);
    }

    /**
     * Passing false selects the image style: back image visible, back text hidden.
     */
    private void showBackButton() {
        setBackVisible(false);
    }

    public void setUpLeftListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setUpTitleListener(View.OnClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setUpRightViewTextColor(int color) {
        rightView.setTextColor(color);
    }

    /**
     * Same tag rule as setTitleColorRes, so applyAlpha can blend the right text toward its
     * middle-state color.
     */
    public void setUpRightViewTextColor(ColorStateList color) {
        final int midColor = color.getColorForState(new int[]{android.R.attr.state_middle}, 0);
        if (midColor != 0) {
            rightView.setTag(color);
        }

        rightView.setTextColor(color);
    }

    public void setUpRightViewTextColorRes(@ColorRes int resId) {
        setUpRightViewTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    /**
     * A color of 0 keeps the current text color. bg is a drawable resource id applied as the
     * background, and the view is then shown.
     */
    public void setUpRightTextStyle(String text, int color, int bg) {
        this.rightView.setText(text);
        if (0 != color) {
            this.rightView.setTextColor(color);
        }
        Drawable drawable = this.getResources().getDrawable(bg);
        if (null != drawable) {
            ViewUtils.setBackground(this.rightView, drawable);
        }
        this.setUpRightViewVisible(true);
    }

    public void setUpRightViewVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUpRightResources(int drawable, int textResId, int textBgResId,
                                    ColorStateList color, View.OnClickListener listener) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        // Ids of zero or below clear the text instead of being looked up.
        rightView.setText(textResId <= 0 ? "" : getContext().getResources().getText(textResId));
        this.rightClickListener = listener;
        rightView.setTextColor(color);
        rightView.setBackgroundResource(textBgResId);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setUpRightDrawables(Drawable drawableLeft, String text, Drawable drawableRight, ColorStateList textColor, View.OnClickListener listener) {
        // setCompoundDrawables uses the drawable's existing bounds, so drawableLeft must already
        // have them set. drawableRight becomes the background, and a null textColor keeps the
        // current color.
        rightView.setCompoundDrawables(drawableLeft, null, null, null);
        rightView.setText(text);
        this.rightClickListener = listener;

        if (textColor != null) {
            rightView.setTextColor(textColor);
        }
        ViewUtils.setBackground(rightView, drawableRight);
        rightView.setVisibility(View.VISIBLE);
    }


    public void setUpRightView2Background(int background, View.OnClickListener listener) {
        rightView2.setBackgroundResource(background);
        rightView2.setVisibility(View.VISIBLE);
        this.rightView2ClickListener = listener;
    }

    public void setUpRightView2Drawable(Drawable drawable, View.OnClickListener listener) {
        ViewUtils.setBackground(rightView2, drawable);
        rightView2.setVisibility(View.VISIBLE);
        this.rightView2ClickListener = listener;
    }

    public void setUpRightText(String word) {
        rightView.setText(word);
    }

    public void setUpRightViewLeftComponentDrawable(Drawable leftComponent) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(leftComponent, null, null, null);
    }

    public void setUpRightWithColorRes(int drawable, int textResId, int textBgResId, int color,
                                       View.OnClickListener listener) {
        ColorStateList colorStateList;
        // A color id of 0 selects the default top bar text selector.
        if (color == 0)
            colorStateList = getResources().getColorStateList(R.color.btn_topbar_text_selector);
        else
            colorStateList = getResources().getColorStateList(color);
        setUpRightResources(drawable, textResId, textBgResId, colorStateList, listener);
    }

    /**
     * Replaces any previous panel content with view; addView throws if the view still has another
     * parent.
     */
    public void setUpRightPanel(View view) {
        rightPanelContent = view;
        rightPanel.removeAllViews();
        rightPanel.addView(rightPanelContent);
        rightPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Non-forced, so repeating the last percentage does nothing.
     */
    public void setBarOpaque(float percent) {
        this.applyBarAlpha(percent, false);
    }

    public void setDownLoadState(boolean state) {

    }

    public void setUpRightViewBg(Drawable drawable) {
        ViewUtils.setBackground(rightView, drawable);
    }

    public void setUpRightSelectState(boolean state) {
        rightView.setSelected(state);
    }

    public void setUpRightView2SelectState(boolean state) {
        rightView2.setSelected(state);
    }

    public void setUpRightImage(Drawable drawable, View.OnClickListener listener) {
        rightImage.setImageDrawable(drawable);
        rightImage.setVisibility(View.VISIBLE);
        this.rightImageClickListener = listener;
    }

    public void setRightEnable(boolean enable) {
        rightView.setEnabled(enable);
    }

    private TabChangeListener tabChangeListener;

    /**
     * Stores listener and texts even when it hides the strip for null or fewer than two texts;
     * more than three throws. Two texts use the left and right tabs with the middle one hidden,
     * and three use all of them. The first tab is then clicked through onClick, which selects it
     * and reports position 0, unless isFastClick rejects it within a second of an accepted tab
     * click.
     */
    public void setTabTexts(String[] texts, TabChangeListener listener) {
        tabChangeListener = listener;
        tabTexts = texts;

        if (tabTexts == null || tabTexts.length < 2) {
            tabPanel.setVisibility(View.GONE);
            return;
        }

        if (tabTexts.length < 2 || tabTexts.length > 3) {
            throw new IllegalArgumentException("导航条分段标签只能支持2-3个分段");
        }

        tabPanel.setVisibility(View.VISIBLE);

        if (tabTexts.length == 2) {
            tabs[0].setText(texts[0]);
            tabs[1].setVisibility(GONE);
            tabs[2].setText(texts[1]);
        }

        if (tabTexts.length == 3) {
            tabs[0].setText(texts[0]);
            tabs[1].setText(texts[1]);
            tabs[1].setVisibility(VISIBLE);
            tabs[2].setText(texts[2]);
        }

        //默认选中第一个
        tabs[0].performClick();
    }

    /**
     * Needs at least four values, used as left, top, right and bottom in that order; fewer throw
     * ArrayIndexOutOfBoundsException. Hidden tabs are padded too.
     */
    public void setTabPadding(int... ints) {
        for (int i = 0; i < 3; i++) {
            tabs[i].setPadding(ints[0], ints[1], ints[2], ints[3]);
        }
    }

    /**
     * The size is given to each tab as a pixel value.
     */
    public void setTabTextSize(float sp) {
        for (int i = 0; i < 3; i++) {
            tabs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
        }
    }

    public void setTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    /**
     * Position indexes the raw three-slot array, so with two tabs the right one is 2, not 1. The
     * listener is not notified.
     */
    public void setTabSelected(int position) {
        for (int i = 0; i < 3; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    /**
     * Resolves each string id, then applies setTabTexts with the same count rules.
     */
    public void setTabTextsByIds(int[] texs, TabChangeListener listener) {
        String[] tabs = new String[texs.length];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = getResources().getString(texs[i]);
        }
        setTabTexts(tabs, listener);
    }

    /**
     * Counts the visible tab views and returns them in on-screen order: left and right for two,
     * all three for three.
     */
    public TextView[] getTabs() {
        int count = 0;
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        TextView[] tabs = new TextView[count];
        if (count == 2) {
            tabs[0] = this.tabs[0];
            tabs[1] = this.tabs[2];
        } else if (count == 3) {
            tabs[0] = this.tabs[0];
            tabs[1] = this.tabs[1];
            tabs[2] = this.tabs[2];
        }
        return tabs;
    }

    public void setRightPointVisible(boolean visible) {
        rightPointView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Static, so the one-second guard in isFastClick is shared by every instance.
     */
    private static long lastClickTime; // 上次点击的时间
    /**
     * Texts as last given; their indexes are the positions reported to TabChangeListener.
     */
    private String[] tabTexts;

    /**
     * Children are resolved only in onFinishInflate; the setters assume it has run.
     */
    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from onFinishInflate. Picks the back icon from NavigationBar's static settings, then
     * routes the clicks of all nine controls to this view's onClick.
     */
    private void setupListeners() {
        // With sDebugEnabled set, a nonzero sTitleAlign is used directly as the back image
        // resource id; otherwise the layer selector is used.
        if (NavigationBar.sDebugEnabled) {
            if (NavigationBar.sTitleAlign != 0) {
                backImage.setImageResource(NavigationBar.sTitleAlign);
            } else {
                backImage.setImageResource(R.drawable.btn_topbar_back_layer_selector);
            }
        } else {
            backImage.setImageResource(R.drawable.btn_topbar_back_selector);
        }
        showBackButton();

        backImage.setOnClickListener(this);
        backText.setOnClickListener(this);
        rightView.setOnClickListener(this);
        rightView2.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        tabs[2].setOnClickListener(this);
    }

    /**
     * true shows the text-style back control and hides the image, and false does the reverse. The
     * null checks allow calls before both views are found.
     */
    private void setBackVisible(boolean isStyleText) {
        if (backImage != null) {
            backImage.setVisibility(isStyleText ? View.GONE : View.VISIBLE);
        }
        if (backText != null) {
            backText.setVisibility(isStyleText ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades the title, right views, right image and back controls, plus the custom panel only
     * while it is visible; the tabs and red point are not touched. An unchanged alpha is skipped
     * unless isForce is true, so a panel shown after a fade needs a forced call or a new value to
     * match.
     */
    public void applyBarAlpha(float alpha, boolean isForce) {
        if (!isForce && Float.compare(barAlpha, alpha) == 0) {
            return;
        }

        applyAlpha(alpha, titleView);
        applyAlpha(alpha, rightView);
        applyAlpha(alpha, rightView2);
        applyAlpha(alpha, rightImage);
        applyAlpha(alpha, backImage);
        applyAlpha(alpha, backText);

        if (rightPanel != null && rightPanel.getVisibility() == VISIBLE) {
            applyAlpha(alpha, rightPanel);
        }
        barAlpha = alpha;
    }

    /**
     * Goes through onClick, so the same back fallbacks apply.
     */
    public void performLeftClick() {
        backImage.performClick();
    }

    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backImage = findViewById(R.id.common_back);
        backText = findViewById(R.id.common_back_text);
        titleView = findViewById(R.id.topBarTitle);
        rightView = findViewById(R.id.right_view);
        rightView2 = findViewById(R.id.right_view2);
        rightImage = findViewById(R.id.right_img_view);

        tabPanel = findViewById(R.id.tabPanel);

        // Slot 0 is left, 1 middle and 2 right; in two-tab mode slot 1 stays hidden.
        tabs = new TextView[3];
        tabs[0] = findViewById(R.id.tab_left);
        tabs[1] = findViewById(R.id.tab_middle);
        tabs[2] = findViewById(R.id.tab_right);

        //导航条红点
        rightPointView = findViewById(R.id.rightPoint);

        rightPanel = findViewById(R.id.rightCustomPanel);

        // Must run after the lookups above, as it sets the back icon and click listeners on these
        // views.
        setupListeners();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Activity activity = ActivityUtils.getActivity(view.getContext());
        int id = view.getId();
        // Both back controls share one handler: the left listener first, then the global handler,
        // then hiding the keyboard and finishing the activity.
        if (id == R.id.common_back || id == R.id.common_back_text) {
            if (leftClickListener != null) {
                leftClickListener.onClick(view);
            } else if (NavigationBar.sBackClickListener != null) {
                // global back handler takes precedence over finishing the activity
                NavigationBar.sBackClickListener.onClick(view);
            } else if (activity != null) {
                hideKeyboard(view);
                activity.finish();
            }
        } else if (id == R.id.right_view) {
            if (rightClickListener != null) {
                rightClickListener.onClick(view);
            }
        } else if (id == R.id.right_view2) {
            if (rightView2ClickListener != null) {
                rightView2ClickListener.onClick(view);
            }
        } else if (id == R.id.right_img_view) {
            if (rightImageClickListener != null) {
                rightImageClickListener.onClick(view);
            }
        } else if (id == R.id.tab_left || id == R.id.tab_middle || id == R.id.tab_right) {
            // Rejected fast clicks are still tracked but change neither the selection nor the
            // listener.
            if (isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Selection updates before the listener check, so tabs switch visually even with no
            // listener.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(view == tabs[i]);
            }
            if (tabChangeListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The left and middle tabs report positions 0 and 1 directly.
            if (view == tabs[0]) {
                tabChangeListener.onTabSelected(0, tabTexts[0]);
            }
            if (view == tabs[1]) {
                tabChangeListener.onTabSelected(1, tabTexts[1]);
            }
            if (view == tabs[2]) {
                // the right tab is always the last text, whether there are 2 or 3 tabs
                tabChangeListener.onTabSelected(tabTexts.length - 1, tabTexts[tabTexts.length - 1]);
            }
        } else if (id == R.id.topBarTitle) {
            if (titleClickListener != null) {
                titleClickListener.onClick(view);
            }
        }
        // Each exit path calls trackViewOnClick exactly once; the early tab returns call it
        // themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public enum Direction {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * The image replaces all four compound drawables, leaving the other sides empty; a null
     * direction clears them all.
     */
    public void setRightCompoundDrawable(Drawable image, Direction direction) {
        if (direction == Direction.LEFT) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        } else if (direction == Direction.TOP) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
        } else if (direction == Direction.RIGHT) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
        } else if (direction == Direction.BOTTOM) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, image);
        } else {
            rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

}
