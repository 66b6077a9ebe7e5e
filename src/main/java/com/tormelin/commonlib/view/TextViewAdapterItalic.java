package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for italic text: it is made wider by the italic slant of its text size, so the last
 * slanted glyph is not cut off.
 */
public class TextViewAdapterItalic extends AppCompatTextView {
    public TextViewAdapterItalic(Context context) {
        this(context, null);
    }

    public TextViewAdapterItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int extra = (int) Math.ceil(getTextSize() * 0.25f);
            setMeasuredDimension(getMeasuredWidth() + extra, getMeasuredHeight());
        }
    }
}
