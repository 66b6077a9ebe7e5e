/*
 * Text view that renders a small corner badge from a CornerMarkDto. It hides itself when the DTO
 * or its text is missing, and otherwise sets margins, a rounded coloured background, the text
 * colour and the text. Every size is a dp value multiplied by scale. setScale reapplies only the
 * text size and padding, so margins pick up a new scale on the next setCornerMark call.
 */
package com.tormelin.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;

public class ConnerMarkView extends AppCompatTextView {

    /**
     * Multiplier for every dp size. At 1 the text is 10dp with 4dp side padding and 1dp bottom
     * padding; at 1.5 these become 15dp, 6dp and 1.5dp before conversion to pixels.
     */
    private float scale = 1f;

    public ConnerMarkView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ConnerMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnerMarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        updateTextStyle();
    }

    private void updateTextStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * DimenUtils.dpToPxFloat(10f));
        setPadding(DimenUtils.dpToPx(scale * 4), 0, DimenUtils.dpToPx(scale * 4), DimenUtils.dpToPx(scale * 1));
    }

    public void setCornerMark(Response141.CornerMarkDto cornerMark) {
        boolean shouldShow = cornerMark != null && !TextUtils.isEmpty(cornerMark.text);

        // Visibility is set before any styling, so a null DTO or empty text hides the badge
        // without touching the previous background or text.
        setVisibility(shouldShow ? VISIBLE : GONE);

        if (shouldShow) {
            applyCornerMark(cornerMark);
        }
    }

    private void applyCornerMark(Response141.CornerMarkDto cm) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins are written only when the parent supplied margin-capable layout params. The 3dp
        // top and right offsets push the badge in from the corner.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int marginPx = DimenUtils.dpToPx(scale * 3); // dp → px
            ((ViewGroup.MarginLayoutParams) params).topMargin = marginPx;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = marginPx;
        }

        int cornerRadiusTop = DimenUtils.dpToPx(scale * 2); // dp → px
        int cornerRadiusBottom = DimenUtils.dpToPx(scale * 6); // dp → px

        // 解析颜色
        int backgroundColor;
        try {
            // backOpacity is combined with the parsed colour. An unparsable background colour is
            // logged and replaced by a fixed fallback, while a bad text colour silently becomes
            // white.
            backgroundColor = ColorUtils.withOpacity(Color.parseColor(cm.backColor), cm.backOpacity);
        } catch (Exception e) {
            LogUtils.logException(e);
            backgroundColor = Color.parseColor("#FB5A9C");
        }

        int foreColor;
        try {
            foreColor = Color.parseColor(cm.foreColor);
        } catch (Throwable e) {
            foreColor = Color.WHITE;
        }

        // 设置圆角背景
        Drawable backgroundDrawable = getBackground();
        // A GradientDrawable is built only when the current background is not one; later calls
        // just recolour it, so the corner radii stay as first computed. The radii make top-left
        // and bottom-right 2dp and top-right and bottom-left 6dp, each times scale.
        if (!(backgroundDrawable instanceof GradientDrawable)) {
            GradientDrawable bg = DrawableUtils.createGradientDrawable(getContext(), backgroundColor, cornerRadiusTop);
            float[] radii = {
                    cornerRadiusTop, cornerRadiusTop,  // topLeft
                    cornerRadiusBottom, cornerRadiusBottom,  // topRight
                    cornerRadiusTop, cornerRadiusTop,  // bottomRight
                    cornerRadiusBottom, cornerRadiusBottom      // bottomLeft
            };
            bg.setCornerRadii(radii);
            setBackground(bg);
        } else {
            ((GradientDrawable) backgroundDrawable).setColor(backgroundColor);
        }

        setTextColor(foreColor);
        setText(cm.text);
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateTextStyle();
    }
}
