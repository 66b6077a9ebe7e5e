/*
 * A FrameLayout that wraps an inflated NavigationView as the page's top bar; most public methods
 * pass straight through to that inner view. The constructor reads styled attributes and inflates
 * the layout. It then applies the static size overrides, pads the top by the status bar height and
 * installs a mutated topbar_bg background. Last it pushes the XML title, tabs, right view, tab
 * padding, text size and title alignment into NavigationView. updateOpaque and setBarOpaque store
 * the opacity, can fade the background, and switch the activity's status bar between translucent
 * and opaque as the value crosses the threshold.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.tormelin.imageviewlib.R;
import com.tormelin.zone.adapter.creator.widget.NavigationView;

import java.lang.ref.WeakReference;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.common.DisplayHelper;
import com.tormelin.commonlib.view.ViewUtils;

/**
 * <p/>
 * 一般页面顶部的导航组件
 * <p/>
 */
public class NavigationBar extends FrameLayout {
    /**
     * Title alignment values. The titleGravity attribute defaults to ALIGN_CENTER, and the value
     * read is handed to navigationView.setTitleGravity.
     */
    public final static int ALIGN_START = 0;
    public final static int ALIGN_CENTER = 1;
    public final static int ALIGN_END = 2;
    public final static int ALIGN_NONE = -1;
    public static boolean sDebugEnabled = false;

    /**
     * Each bar built while these are positive applies them in its constructor. Zero, the default,
     * keeps the layout's own sizes, and later changes do not reach bars already built.
     */
    public static int sTopImgSize = 0, sNavigationBarHeight = 0;
    public static int sTitleAlign;
    public static OnClickListener sDefaultClickListener;
    /** Handles the back click of every bar when set; NavigationView reads it. */
    public static OnClickListener sBackClickListener;

    //当前透明度、上次透明度以及切换状态栏样式的阈值
    private float barOpaque = -1f;
    /**
     * A value of -1 means no opacity has been applied yet. updateOpaque treats a negative last
     * value as permission to turn the status bar translucent on a first value below the threshold.
     */
    private float lastBarOpaque = -1f;
    /**
     * At 0.5 the status bar turns opaque once the bar is more than half opaque.
     */
    private static float sOpaqueThreshold = 0.5f;

    /**
     * Tabs come from splitting tabTexts on commas, without trimming, so "Home, Mine" yields "Home"
     * and " Mine".
     */
    private String[] tabs;
    private String title, rightText;
    private ColorStateList rightColor;
    private Drawable exampleDrawable;
    /**
     * It is assigned in initAttributes before any call uses it; the pass-through methods use it
     * without null checks.
     */
    NavigationView navigationView;

    public NavigationBar(Context context) {
        // Both shorter constructors end in the three-argument one, so initAttributes runs whether
        // the bar is built in code or from XML.
        this(context, null);
    }

    /**
     * Climbs getParent from the context's activity to the top-level one, whose window gets the
     * status bar changes. A null from ActivityUtils is returned as null.
     */
    private Activity getActivity(Context context) {
        Activity activity = ActivityUtils.fromContext(context);
        // 取最顶层的父Activity
        while ((null != activity) && (null != activity.getParent())) {
            activity = activity.getParent();
        }
        return activity;
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // defStyle serves as the default style attribute, and no default style resource is given.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.NavigationView, defStyle, 0);
        title = typedArray.getString(R.styleable.NavigationView_title);
        rightText = typedArray.getString(R.styleable.NavigationView_rightText);
        rightColor = typedArray.getColorStateList(R.styleable.NavigationView_rightColor);
        String tabtext = typedArray.getString(R.styleable.NavigationView_tabTexts);
        if (tabtext != null)
            this.tabs = tabtext.split(",");
        int align = typedArray.getInt(R.styleable.NavigationView_titleGravity, ALIGN_CENTER);

        int index = R.styleable.NavigationView_rightBg;
        if (typedArray.hasValue(index)) {
            exampleDrawable = typedArray.getDrawable(index);
            // Invalidations from this drawable are routed to the bar.
            exampleDrawable.setCallback(this);
        }
        //tab padding (dp)，一个值时四边相同，四个值时分别对应四边
        String tabPaddings = typedArray.getString(R.styleable.NavigationView_tab_Padding);
        int[] mTabPaddings = null;
        if (tabPaddings != null) {
            String[] paddingStrings = tabPaddings.split(",");
            if (paddingStrings != null && paddingStrings.length > 0) {
                mTabPaddings = new int[4];
                float density = getContext().getResources().getDisplayMetrics().density;
                // Four values map one to one; any other count reuses the first for all sides. With
                // density 2.0, "8" gives 16 on every side, and "4,8,4,8" gives 8,16,8,16 after
                // adding 0.5 and truncating.
                int itemLength = paddingStrings.length == 4 ? 1 : 0;
                for (int i = 0; i < 4; i++) {
                    // Integer.valueOf throws NumberFormatException for an entry such as "8dp" or "
                    // 8", and that propagates out of the constructor.
                    mTabPaddings[i] = (int) (Integer.valueOf(paddingStrings[i * itemLength]).intValue() * density + 0.5f);
                }
            }
        }
        // typedArray.getDimension returns pixels; an unset value gives 0, which skips
        // setTabTextSize below.
        float mTabTextSize = typedArray.getDimension(R.styleable.NavigationView_tab_TextSize, 0);
        // Recycled once every needed value has been copied out, before inflation.
        typedArray.recycle();

        // Inflated against this bar for layout params but not attached, so the size overrides
        // below edit its children before addView.
        navigationView = (NavigationView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_navigation_bar, this, false);

        Activity ac = ActivityUtils.fromView(this);
        if (null != ac) {
            final WeakReference<NavigationBar> weakBar = new WeakReference<NavigationBar>(
                    NavigationBar.this);
            // 在UI线程中以状态栏高度作为顶部padding
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The weak reference lets the bar be collected if it is dropped while the
                        // task is still queued.
                        NavigationBar bar = weakBar.get();
                        if (bar == null)
                            return;
                        // This overwrites all four paddings, leaving only a top inset equal to the
                        // status bar height; any exception here is swallowed.
                        bar.setPadding(0, DisplayHelper.getStatusBarHeight(), 0, 0);
                    } catch (Throwable t) {
                    }
                }
            });
        }

        if (sTopImgSize > 0) {
            setViewSize(R.id.common_back, sTopImgSize);
            setViewSize(R.id.right_img_view, sTopImgSize);
        }
        if (sNavigationBarHeight > 0) {
            setNavigationBarHeight(sNavigationBarHeight);
        }

        addView(navigationView);
        // mutate gives this bar its own drawable state, so the alpha set in updateOpaque does not
        // leak into other drawables loaded from topbar_bg.
        ViewUtils.setBackground(this, getCustomBackground().mutate());

        // Pushes the XML right text, the rightBg drawable and the color, with a null first
        // drawable and no listener.
        this.setUpRightViewWithColor(null, rightText, exampleDrawable, rightColor, null);
        this.setTabs(tabs);
        this.setTitle(title);
        if (mTabPaddings != null) {
            this.setTabPadding(mTabPaddings);
        }
        if (mTabTextSize > 0) {
            setTabTextSize(mTabTextSize);
        }
        // The title alignment is applied last, after the title and tabs are set.
        setTitleGravity(align);
    }

    /**
     * Edits the existing layout params in place and sets both width and height. A missing view,
     * missing params or a null navigationView is skipped. No layout is requested, so the new size
     * shows when the view is next laid out.
     */
    private void setViewSize(int viewId, int size) {
        if (navigationView != null) {
            View view = navigationView.findViewById(viewId);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = params.width = size;
                }
            }
        }
    }

    /**
     * Reloads topbar_bg and installs a fresh mutated copy, replacing the drawable whose alpha
     * updateOpaque changed. Exceptions are printed, not thrown.
     */
    public void refreshBackground() {
        try {
            Drawable mapDrawable = getCustomBackground().mutate();
            ViewUtils.setBackground(this, mapDrawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * opaque is expected in 0..1. The status bar switch needs a crossing of the threshold. From
     * the initial -1, 0.3 makes it translucent; then 0.7 makes it opaque; then 0.8 changes
     * nothing.
     */
    public void updateOpaque(float opaque, boolean overBarAlpha) {
        barOpaque = opaque;
        if (overBarAlpha) {
            if (getBackground() != null) {
                // The alpha is truncated, so 0.5 gives 127.
                getBackground().setAlpha((int) (opaque * 255));
            }
            navigationView.applyBarAlpha(opaque, overBarAlpha);
        }

        Activity activity = getActivity(this.getContext());
        // Without an activity the status bar is left alone, and lastBarOpaque keeps its old value.
        if (activity == null) return;
        // A change within 0.0001 of the last value is ignored, so repeated calls with the same
        // value do not reapply the style.
        if (Math.abs(opaque - lastBarOpaque) > 0.0001f) {
            if (opaque > sOpaqueThreshold && lastBarOpaque < sOpaqueThreshold) {
                DisplayHelper.setTranslucentStatusBar(activity, false);
            } else if (opaque < sOpaqueThreshold && (lastBarOpaque > sOpaqueThreshold || lastBarOpaque < 0)) {
                DisplayHelper.setTranslucentStatusBar(activity, true);
            }
            // Recorded after any accepted change, even when neither branch switched, as with
            // exactly 0.5.
            lastBarOpaque = opaque;
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // A background drawable with its own padding can replace the view's padding. The four
        // values are saved and reapplied so the status-bar top inset survives.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        super.setBackgroundResource(resid);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 设置navigationBar的高度
     *
     * @param height
     */
    public void setNavigationBarHeight(int height) {
        // Existing params are changed in place. Otherwise new params are created whose width -1 is
        // ViewGroup.LayoutParams.MATCH_PARENT.
        ViewGroup.LayoutParams old_params = navigationView.getLayoutParams();
        if (old_params != null) {
            old_params.height = height;
        } else {
            ViewGroup.LayoutParams new_params = new ViewGroup.LayoutParams(-1, height);
            navigationView.setLayoutParams(new_params);
        }
    }

    public void setTabs(String[] tabs) {
        this.tabs = tabs;
        // The second argument is always null here.
        navigationView.setTabTexts(tabs, null);
    }

    public void setTitle(String title) {
        this.title = title;
        navigationView.setTitle(title);
    }

    /**
     * Posted, so the style is applied on the UI thread after the current call returns. It uses the
     * stored opacity: -1 means opaque, a value above the threshold means opaque, a value below
     * means translucent, and exactly 0.5 changes nothing.
     */
    public void updateStatusBar() {
        post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity(NavigationBar.this.getContext());
                if (barOpaque == -1)//初始默认值
                    DisplayHelper.setTranslucentStatusBar(activity, false);
                else if (barOpaque > sOpaqueThreshold)
                    DisplayHelper.setTranslucentStatusBar(activity, false);
                else if (barOpaque < sOpaqueThreshold)
                    DisplayHelper.setTranslucentStatusBar(activity, true);
            }
        });
    }

    /**
     * The single value sets both the width and the height of the back and right image views.
     */
    public void setTopImgWh(int width) {
        setViewSize(R.id.common_back, width);
        setViewSize(R.id.right_img_view, width);
    }

    public void setUpLeftBg(int bgResid) {
        navigationView.setUpLeft(bgResid);
    }

    public void setUpLeftBg(Drawable drawable) {
        navigationView.setUpLeft(drawable);
    }

    public void setUpRightView2(Drawable drawable) {
        navigationView.setUpRightView2(drawable);
    }

    public void setUpRightView2(OnClickListener listener) {
        navigationView.setUpRightView2(listener);
    }

    public void setUpRightViewTextColor(int color) {
        navigationView.setUpRightViewTextColor(color);
    }

    public void setUpRightViewTextColor(ColorStateList color) {
        navigationView.setUpRightViewTextColor(color);
    }

    private void setTitleGravity(int align) {
        navigationView.setTitleGravity(align);
    }

    /**
     * Performs a click on the left view of navigationView.
     */
    public void resetTabs() {
        navigationView.performLeftClick();
    }

    public boolean containsTab(View view) {
        return navigationView.isLeftView(view);
    }

    public float getBarOpaque() {
        return barOpaque;
    }

    /**
     * Each call loads topbar_bg from resources again; the callers here mutate the result before
     * installing it.
     */
    public Drawable getCustomBackground() {
        return getResources().getDrawable(R.drawable.topbar_bg);
    }

    public Drawable getExampleDrawable() {
        return exampleDrawable;
    }

    public TextView[] getTabs() {
        return navigationView.getTabs();
    }

    public String getTitle() {
        // The title is read back from navigationView, not from the stored title field.
        return navigationView.getTitle();
    }

    public boolean isRightView(View view) {
        return navigationView.isRightView(view);
    }

    public boolean isTitleView(View view) {
        return navigationView.isTitleView(view);
    }

    public void setUpLeftButton(Drawable drawable, OnClickListener listener) {
        // Passes the drawable and listener to navigationView.setUpRightImage.
        navigationView.setUpRightImage(drawable, listener);
    }

    public void setTitleTypeface(Typeface typeface, int textSize) {
        navigationView.setTitleTypeface(typeface, textSize);
    }

    public void setUpRightViewTexts(@DrawableRes int left, @StringRes int title, @ColorRes int textcolor) {
        // Passes the three resources to navigationView.setUpLeftText.
        navigationView.setUpLeftText(left, title, textcolor);
    }

    public void setUpRightViews(int left, int title, int textcolorresId, int bg, OnClickListener listener) {
        navigationView.setUpRightWithColorRes(left, title, textcolorresId, bg, listener);
    }

    public void setUpRightView(int left, int title, int textcolorresId, OnClickListener listener) {
        // Same as setUpRightViews with a background of 0.
        setUpRightViews(left, title, textcolorresId, 0, listener);
    }

    public void setUpRightViewWithColorRes(Drawable left, String text, Drawable drawableLeft,
                                           @ColorRes int textColorRes, OnClickListener listener) {
        // The color resource is resolved first; an unknown id throws Resources.NotFoundException
        // before navigationView is touched.
        ColorStateList colorStateList = getContext().getResources().getColorStateList(textColorRes);
        navigationView.setUpRightDrawables(left, text, drawableLeft, colorStateList, listener);
    }

    public void setUpRightViewWithColor(Drawable left, String text, Drawable left2,
                                        ColorStateList color, OnClickListener listener) {
        navigationView.setUpRightDrawables(left, text, left2, color, listener);
    }

    public void setUpRightViewDefault(Drawable bg, String text, Drawable left,
                                      OnClickListener listener) {
        setUpRightViewWithColor(bg, text, left, null, listener);
    }

    public void setBarOpaque(float barOpaque) {
        // overBarAlpha is false, so only the stored opacity and the status bar style change; the
        // background alpha stays as it was.
        updateOpaque(barOpaque, false);
    }

    public void setExampleDrawable(Drawable exampleDrawable) {
        // Only the stored field that getExampleDrawable returns is replaced; unlike the XML path,
        // no drawable callback is set.
        this.exampleDrawable = exampleDrawable;
    }

    public void setLeftVisible(boolean visible) {
        navigationView.setLeftVisible(visible);
    }

    public void setRightEnable(boolean enable) {
        navigationView.setRightEnable(enable);
    }

    public void setRightPointVisible(boolean visible) {
        navigationView.setRightPointVisible(visible);
    }

    public void setRightText(String text) {
        navigationView.setUpRightText(text);
    }

    public void setRightVisibility(int visibility) {
        navigationView.setRightVisibility(visibility);
    }

    public void setRightVisible(boolean visible) {
        navigationView.setRightVisible(visible);
    }

    public void setRootBackGround(Drawable mapDrawable) {
        ViewCompat.setBackground(this, mapDrawable);
    }

    public void setRootBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setRootBackGroundResource(int resourceID) {
        // This goes through the overridden setBackgroundResource, so the current padding,
        // including the top inset, is kept.
        setBackgroundResource(resourceID);
    }

    public void setTabChangeListener(NavigationView.TabChangeListener tabChangeListener) {
        navigationView.setTabChangeListener(tabChangeListener);
    }

    public void setTabPadding(int... padding) {
        // Values are forwarded as given. The constructor passes four pixel values converted from
        // dp.
        navigationView.setTabPadding(padding);
    }

    public void setTabSelected(int index) {
        navigationView.setTabSelected(index);
    }

    public void setTabTextSize(float textSize) {
        navigationView.setTabTextSize(textSize);
    }

    public void setTitleColor(int textColor) {
        navigationView.setTitleColor(textColor);
    }

    public void setTitleColorRes(@ColorRes int textColorRes) {
        navigationView.setTitleColorRes(textColorRes);
    }

    public void setUpLeftListener(OnClickListener listener) {
        navigationView.setUpLeftListener(listener);
    }

    public void setUpRightListener(OnClickListener listener) {
        navigationView.setUpRightListener(listener);
    }

    public void setUpRightPanel(View view) {
        navigationView.setUpRightPanel(view);
    }

    public void setUpRightSelectState(boolean selected) {
        navigationView.setUpRightSelectState(selected);
    }

    public void setUpRightView2SelectState(boolean selected) {
        navigationView.setUpRightView2SelectState(selected);
    }

    public void setUpRightViewBg(Drawable drawable) {
        navigationView.setUpRightViewBg(drawable);
    }

    public void setUpRightViewLeftComponentDrawable(Drawable left) {
        navigationView.setUpRightViewLeftComponentDrawable(left);
    }

    public void setUpRightViewTextColorRes(@ColorRes int colorRes) {
        navigationView.setUpRightViewTextColorRes(colorRes);
    }

    public void setUpTitleListener(OnClickListener listener) {
        navigationView.setUpTitleListener(listener);
    }

    public void setUpRightViewById(int id, OnClickListener onClickListener) {
        // Forwards to navigationView.setUpRightView2Background.
        navigationView.setUpRightView2Background(id, onClickListener);
    }

    public void setUpRightViewDrawable(Drawable drawable, OnClickListener onClickListener) {
        // Forwards to navigationView.setUpRightView2Drawable.
        navigationView.setUpRightView2Drawable(drawable, onClickListener);
    }

    public void setUpRightCompoundDrawable(Drawable drawable, NavigationView.Direction direction) {
        navigationView.setRightCompoundDrawable(drawable, direction);
    }

}
