package com.tormelin.bookread.setting.read;

import android.graphics.Color;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.DrawableUtils;

/**
 * Base for reader setting dialog holders. Binding stores the root and applies the day/night
 * background and theme tags.
 */
public abstract class ReadSettingBaseHolder implements BaseBottomSheetDialog.ViewHolder {

    protected View rootView;

    /**
     * 设置顶部圆角背景
     */
    public static void setRoundedBackground(View view, boolean isDayMode) {
        if (view == null) return;
        // 22dp radius. Only the first four entries are non-zero, which gives the rounded top
        // described above.
        int radius = StringUtils2.dpToPx(22.0F);
        ViewCompat.setBackground(
                view,
                DrawableUtils.createRoundRectDrawable(view.getContext(),
                        isDayMode ? Color.WHITE : Color.parseColor("#161616"),
                        0,
                        0,
                        new float[]{radius, radius, radius, radius, 0, 0, 0, 0})
        );
    }

    @Override
    public void bindView(View rootView) {
        this.rootView = rootView;
        // The field must be set first because applyDayNightMode reads rootView, not the argument.
        applyDayNightMode(isDayMode(rootView));
        // Holders that find their views under a later step name (initViews ...) get it next.
        bindViews(rootView);
    }

    // 白天/夜间切换
    protected void applyDayNightMode(boolean isDayMode) {
        setRoundedBackground(rootView, isDayMode);
        // Theme index 1 is night and 0 is day.
        ThemeTagApplier.applyThemeRecursive(rootView, !isDayMode ? 1 : 0);
    }

    /** For a panel that is not bound to a holder (the listen panel): rounded background and day/night theme. */
    public static void applyTheme(View rootView, boolean isDayMode) {
        setRoundedBackground(rootView, isDayMode);
        ThemeTagApplier.applyThemeRecursive(rootView, !isDayMode ? 1 : 0);
    }

    // 外部可复用：只设置圆角背景
    public static void applyBackground(View rootView, boolean isDayMode) {
        setRoundedBackground(rootView, isDayMode);
    }

    // 外部获取根布局
    public View getRootView() {
        return rootView;
    }

    /**
     * 判断当前是否为白天模式
     */
    protected boolean isDayMode(View rootView) {
        // Subclasses may override this; the base answer comes from ReaderUtils: the reader's day
        // mode inside a reader, day elsewhere.
        return ReaderUtils.isReaderSettingEnabled(rootView);
    }
}
