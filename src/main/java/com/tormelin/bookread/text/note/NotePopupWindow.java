package com.tormelin.bookread.text.note;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.List;

/**
 * The menu over a selected passage or note: one button per menu string (cancel mark, note, comment,
 * colour, error report ...); a click reports the string id. Its height is measured when the menus
 * are set, so the reader can place it above or below the passage. Centered, it is as wide as its
 * buttons (shown in the middle of the screen); otherwise it spans the screen over the passage.
 */
public class NotePopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(@StringRes int menuId);
    }

    private final LinearLayout row;

    public NotePopupWindow(Context context) {
        super(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(0xEE333333);
        setContentView(row);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setCentered(false);
    }

    public void setMenus(List<Integer> menuIds, final OnItemClickListener listener) {
        row.removeAllViews();
        Context context = row.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final Integer id : menuIds) {
            TextView item = new TextView(context);
            item.setText(id);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(id);
                }
            });
            row.addView(item);
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setHeight(row.getMeasuredHeight());
    }

    public void setCentered(boolean centered) {
        setWidth(centered ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
