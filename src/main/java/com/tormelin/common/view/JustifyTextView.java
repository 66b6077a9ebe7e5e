/*
 * Justifies text by widening the gaps between words. Both constructors go through the two-argument
 * one, which turns inter-word justification on, and setUseAlign can later switch back to plain
 * unjustified lines.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose lines are justified (stretched to the full width, except the last).
 */
public class JustifyTextView extends AppCompatTextView {
    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
    }

    public void setUseAlign(boolean useAlign) {
        setJustificationMode(useAlign ? LineBreaker.JUSTIFICATION_MODE_INTER_WORD : LineBreaker.JUSTIFICATION_MODE_NONE);
    }
}
