/*
 * Static helpers for styling and adjusting reader-page views: day/night gradient backgrounds and
 * text colours, moving children between FrameLayouts, caret placement, number highlighting, and
 * SeekBar restyling. Several helpers reach framework internals by reflection, using a private
 * ProgressBar method and private View and AbsSeekBar fields, and they catch the resulting
 * exceptions instead of propagating them. styleSeekBar chains the others in a fixed order: it
 * swaps drawables, pins the track height through setMinHeight and setMaxHeight, restores padding,
 * and then calls forceRefreshProgress. drawnFlag is the only shared state, a lazily filled cache
 * that is read only through getDrawnFlag.
 */
package com.tormelin.bookread.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 阅读页View扩展类。
 */
public class ReadViewUtils {
    /**
     * Cache for the DRAWN flag, where 0 means not yet resolved. getDrawnFlag keeps retrying the
     * reflective lookup on each call until the lookup succeeds.
     */
    private static int drawnFlag = 0;

    /**
     * 根据日夜间模式设置控件样式。
     * @param view  控件对象。
     * @param isDayStyle  样式类型，日间或是夜间。
     */
    public static void applyDayNightStyle(@NonNull TextView view,
                                          boolean isDayStyle,
                                          float radio) {
        // The background comes from createGradientBackground, so the view and the drawable use the
        // same day/night colour choice, and radio is only passed through.
        ViewCompat.setBackground(view, ReadViewUtils.createGradientBackground(view.getContext(),
                isDayStyle, radio));
        // Both modes use one text colour, and night mode only lowers its alpha to 87%.
        view.setTextColor(ColorUtils.applyAlpha(
                ResourceExtractor.getColor(R.color.uniform_text_6),
                isDayStyle ? 1f : 0.87f));
    }

    /**
     * 将一个容器内所有子view移动至一个目标容器内。
     * @param target  目标容器。
     * @param from  原容器。
     */
    public static void moveChildren(@NonNull FrameLayout target,
                                    @Nullable FrameLayout from) {
        // A null from is treated as nothing to move.
        if (target == null || from == null) {
            return;
        }
        // The count is taken once up front because each removal shrinks from, so the loop runs
        // exactly that many times.
        int cnt = from.getChildCount();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                // 移除后剩余子view前移，因此始终取第一个。
                View child = from.getChildAt(0);
                // A null child still uses up one iteration, so cnt bounds the work even then.
                if (child == null) {
                    continue;
                }

                // The params are read before removeView and passed to addView, so the child keeps
                // its own layout params in target. For example, three children arrive in target in
                // their original order, after any children target already had.
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                from.removeView(child);
                target.addView(child, lp);
            }
        }
    }

    /**
     * 创建一个渐变色Drawable。
     * @param context  上下文。
     * @param isDayStyle  日夜间模式。日间和夜间渐变色不同。
     * @return  一个渐变色GradientDrawable。
     */
    public static GradientDrawable createGradientBackground(Context context,
                                                            boolean isDayStyle,
                                                            float radio) {
        // The left and right colours are picked by mode; the two zeros and the truncated radio are
        // passed to DrawableUtils unchanged.
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(context,
                new int[]{ResourceExtractor.getColor(isDayStyle ? R.color.bg_btn_left :
                                R.color.bg_btn_left_night),
                        ResourceExtractor.getColor(isDayStyle ? R.color.bg_btn_right :
                                R.color.bg_btn_right_night)
                },
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                (int) radio);
        // Alpha is 255 in day mode and (int)(0.7 * 255) = 178 at night, which dims the whole
        // drawable rather than only its colours.
        drawable.setAlpha((int) ((isDayStyle ? 1f : 0.7f) * 255));
        return drawable;
    }

    /**
     * 把输入框光标移动到输入框最后。
     * @param input  输入框对象。
     */
    public static void moveCursorToEnd(@Nullable EditText input) {
        if (input == null) {
            return;
        }

        Spannable spanText = input.getText();
        // Empty text returns early because there is no end position worth moving to.
        if (spanText == null || TextUtils.isEmpty(spanText)) {
            return;
        }

        // A collapsed selection at the length puts the caret after the last character, for example
        // at 5 for "hello".
        Selection.setSelection(spanText, spanText.length());
    }

    /**
     * 隐藏接口：ProgressBar强制刷新进度。
     * @param view  ProgressBar实例。
     */
    public static void forceRefreshProgress(@NonNull ProgressBar view) {
        if (view == null) {
            return;
        }
        try {
            // The current progress is read first, so the refresh re-applies the same value instead
            // of changing it.
            int progress = view.getProgress();
            // The method is looked up by its exact (int, int, boolean) signature. If it is absent,
            // the exception is swallowed and the bar stays as it was.
            Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", new Class[]{
                    int.class, int.class, boolean.class});
            if (method != null) {
                method.setAccessible(true);
                // Re-applies the current progress to the android.R.id.progress layer, with false as
                // the third argument.
                method.invoke(view, android.R.id.progress, progress, false);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取DRAWN标志。
     * 由于该标志为hide标志，在代码中无法直接使用，
     * 故通过反射获取一个值。
     * 如果反射得到的值为0，则使用默认值：32.
     * @return DRAWN标识。
     */
    private static int getDrawnFlag() {
        // The field is resolved once, and later calls are served from drawnFlag.
        if (drawnFlag == 0) {
            try {
                Field field = View.class.getDeclaredField("DRAWN");
                if (field != null) {
                    field.setAccessible(true);
                    // DRAWN is static, so its value is read with a null instance.
                    drawnFlag = field.getInt(null);
                    if (drawnFlag == 0) {
                        drawnFlag = 0x00000020;
                    }
                }
            } catch (Exception ignore) {
            }
        }

        return drawnFlag;
    }

    /**
     * 高亮显示字符串中的所有数字。
     * @param context  上下文，为null时返回null。
     * @param text  字符串。
     * @param color  数字颜色， 如果值为0，则不设置。
     * @param textSize  数字高度。如果值 &lt;= 0，则不设置。
     * @param containsWhiteSpace  是否包含数字两侧空白字符。
     *                            如果为true，则只匹配两侧都有空白字符的数字，空白字符一并设置样式；
     *                            如果为false，则只匹配数字本身。
     * @param isBold 是否加粗。
     */
    public static SpannableString highlightNumbers(Context context,
                                                   CharSequence text,
                                                   int color,
                                                   float textSize,
                                                   boolean containsWhiteSpace,
                                                   boolean isBold) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }

        // Spans go on a new SpannableString, so the caller's text is not changed.
        SpannableString spanText = new SpannableString(text);
        // With containsWhiteSpace false, "a -3 b" gives one match, "-3" at [2,4). With true,
        // whitespace is required on both sides, so a number at the very start or end is not
        // matched. In "x 1 2 y" the first match " 1 " consumes the shared space, which leaves "2"
        // with no leading whitespace, so only " 1 " is styled.
        final String pattern = (containsWhiteSpace ? "\\s+" : "") +
                "-?\\d+" +
                (containsWhiteSpace ? "\\s+" : "");
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            // Each style is a separate span over the same range, each gated by its own condition.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            if (textSize > 0) {
                // textSize is truncated to whole pixels, so 14.8 becomes 14.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize);
                spanText.setSpan(sizeSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (isBold) {
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spanText.setSpan(styleSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A colour of 0 is read as "no colour", so that value can never be applied through
            // this method.
            if (color != 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                spanText.setSpan(colorSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanText;
    }

    /**
     * 标记View已渲染完成。
     * 通过反射给mPrivateFlags加上DRAWN标志并刷新。
     * @param view  目标View。
     */
    public static void markViewDrawn(View view) {
        if (view == null) {
            return;
        }

        try {
            Field field = View.class.getDeclaredField("mPrivateFlags");
            if (field != null) {
                field.setAccessible(true);
                // The flag is resolved before the view is touched. If its lookup failed, the flag
                // is 0 and the OR below leaves the flags as they were.
                int markFlag = getDrawnFlag();
                int oldFlags = field.getInt(view);
                // The OR keeps every other private bit and only adds the DRAWN bit.
                int newFlags = oldFlags | markFlag;
                field.setInt(view, newFlags);
                view.invalidate();
            }
        } catch (Exception e) {
            // Failures are logged here, whereas the other reflective helpers drop them silently.
            LogUtils.printException(e);
        }
    }

    /**
     * 重新设置SeekBar样式。
     * @param seekBar  SeekBar对象。
     * @param progressDrawable  进度条。
     * @param thumbId  拖动条图片id。
     */
    public static void styleSeekBar(@NonNull SeekBar seekBar,
                                    @NonNull Drawable progressDrawable,
                                    @DrawableRes int thumbId) {
        if (seekBar == null) {
            return;
        }

        // 保存原SeekBar的padding属性。
        final Rect rect = new Rect(seekBar.getPaddingLeft(),
                seekBar.getPaddingTop(),
                seekBar.getPaddingRight(),
                seekBar.getPaddingBottom());
        // 给SeekBar实例设置样式。
        if (!BitmapUtils.isDrawableRecycled(progressDrawable)) {
            // The new drawable takes the old one's bounds so it draws in the same area before the
            // next layout pass. A recycled drawable is skipped, and the old one stays.
            Rect oldRect = seekBar.getProgressDrawable().getBounds();
            progressDrawable.setBounds(oldRect.left,
                    oldRect.top,
                    oldRect.right,
                    oldRect.bottom);
            seekBar.setProgressDrawable(progressDrawable);
        }

        // A thumbId of 0 keeps the current thumb; only positive resource ids replace it.
        if (thumbId > 0) {
            Drawable thumbDrawable = AppContext.getContext().getResources().getDrawable(thumbId);
            // Bounds are set to the intrinsic size, for example (0,0,48,48) for a 48×48 drawable.
            thumbDrawable.setBounds(0, 0,
                    thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
            seekBar.setThumb(thumbDrawable);
            seekBar.setThumbOffset((int) AppContext.getContext().getResources()
                    .getDimension(R.dimen.seekbar_thumb_offset));
        }

        // Min and max height get the same value, so the track height is pinned to seekbar_height.
        int height = (int) AppContext.getContext().getResources().getDimension(R.dimen.seekbar_height);
        setMinHeight(seekBar, height);
        setMaxHeight(seekBar, height);

        // 恢复SeekBar的Padding属性。
        seekBar.setPadding(rect.left, rect.top, rect.right, rect.bottom);

        // 强制刷新一次进度。
        ReadViewUtils.forceRefreshProgress(seekBar);
        // Layout and redraw are requested last, after the padding and drawables are final.
        seekBar.requestLayout();
        seekBar.invalidate();
    }

    /**
     * 设置是否可滑动。
     * @param seekBar  SeekBar实例。
     * @param isUserSeekable  是否可滑动。
     */
    public static void setUserSeekable(@NonNull AbsSeekBar seekBar,
                                       boolean isUserSeekable) {
        if (seekBar == null) {
            return;
        }

        // The private field is written directly; if it cannot be found or set, the call has no
        // effect.
        try {
            Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(seekBar, isUserSeekable);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 边界点击监听。
     * 当监听到触点坐标在SeekBar边界（小于thumb宽度的一半或
     * 大于SeekBar宽度减去thumb宽度的一半）时，主动刷新
     * progress。
     * @param bar  SeekBar对象。
     * @param listener  未使用。
     */
    public static void attachEdgeTouchListener(@NonNull final SeekBar bar,
                                               final SeekBar.OnSeekBarChangeListener listener) {
        if (bar == null) {
            return;
        }

        // This replaces any touch listener already set on bar.
        bar.setOnTouchListener(new View.OnTouchListener() {
            // 滑块外框宽度的一半。
            private int halfThumbWidth =
                    BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // halfThumbWidth is computed once, when the listener is created. For example, a 40
                // px thumb gives 20, so on a 300 px bar touches at x < 20 or x > 280 refresh the
                // progress and touches between them do not.
                int eventX = (int) motionEvent.getX();
                int barWidth = bar.getWidth();
                if (eventX < halfThumbWidth || eventX > (barWidth - halfThumbWidth)) {
                    ReadViewUtils.forceRefreshProgress(bar);
                }
                // Returning false leaves the event unconsumed, so the SeekBar's own touch handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * 设置SeekBar的最大高度。
     * @param seekBar  SeekBar对象。
     * @param height  高度。
     */
    public static void setMaxHeight(@NonNull SeekBar seekBar, int height) {
        // Delegates to ReaderUtils with the ProgressBar field name, so the height is set by field
        // name rather than through a setter.
        ReaderUtils.setProgressBarField(seekBar, "mMaxHeight", height);
    }

    /**
     * 设置SeekBar的最小高度。
     * @param seekBar  SeekBar对象。
     * @param height  高度。
     */
    public static void setMinHeight(@NonNull SeekBar seekBar, int height) {
        ReaderUtils.setProgressBarField(seekBar, "mMinHeight", height);
    }
}
