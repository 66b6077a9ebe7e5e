package com.tormelin.reader.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.tormelin.beandata.bookstore.Response141;

/**
 * The "read by N" group of a store book: its text shows the book's readNum; the group is hidden
 * when the book has none, when the row does not show read counts, or when hidden outright.
 */
public class ReadNumHelper {
    private final View group;
    private final TextView textView;
    private boolean visible = true;
    private boolean showReadNum = true;
    private boolean hasReadNum;

    public ReadNumHelper(View group) {
        this(group, 0);
    }

    /** The group as an included layout's binding. */
    public ReadNumHelper(ViewBinding group, int drawablePadding) {
        this(group.getRoot(), drawablePadding);
    }

    /** drawablePadding: the gap between the group's icon and its text, in px. */
    public ReadNumHelper(View group, int drawablePadding) {
        this.group = group;
        this.textView = findText(group);
        if (textView != null && drawablePadding > 0) {
            textView.setCompoundDrawablePadding(drawablePadding);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public void bind(Response141.BookInfoViewDto book) {
        hasReadNum = book != null && !TextUtils.isEmpty(book.readNum);
        if (textView != null) {
            textView.setText(hasReadNum ? book.readNum : "");
        }
        refresh();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public void setShowReadNum(boolean showReadNum) {
        this.showReadNum = showReadNum;
        refresh();
    }

    private void refresh() {
        if (group != null) {
            group.setVisibility(visible && showReadNum && hasReadNum ? View.VISIBLE : View.GONE);
        }
    }
}
