/*
 * A ConstraintLayout that keeps a TextParagraph reference assigned by its owner and implements
 * RefreshCallback with an empty refresh. Each of the four constructors calls init, which turns
 * drawing back on so the view's own onDraw runs.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.analytics.RefreshCallback;

public class NewPayInfoView extends ConstraintLayout implements RefreshCallback {
    public TextParagraph txtParagraph;

    public NewPayInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // ViewGroups skip onDraw by default; clearing willNotDraw makes the layout draw itself.
        setWillNotDraw(false);
    }

    public void setTxtParagraph(TextParagraph txtParagraph) {
        this.txtParagraph = txtParagraph;
    }

    @Override
    public void onRefresh() {
    }
}
