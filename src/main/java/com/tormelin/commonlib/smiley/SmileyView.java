package com.tormelin.commonlib.smiley;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Smiley panel under a text field: a grid of the smileys; a tap puts the smiley's code at the
 * target field's cursor (not past its maximum length). With the function key shown, the last cell
 * deletes the smiley or character before the cursor.
 */
public class SmileyView extends GridView {
    private static final String DELETE_KEY = "\u232B";
    private EditText target;
    private int maxLength = Integer.MAX_VALUE;
    private boolean showFunc = true;

    public SmileyView(Context context) {
        this(context, null);
    }

    public SmileyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Smileyhelper.SMILEYS.length + (showFunc ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return position < Smileyhelper.SMILEYS.length ? Smileyhelper.SMILEYS[position] : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                String[] smiley = (String[]) getItem(position);
                cell.setText(smiley == null ? DELETE_KEY : smiley[1]);
                return cell;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            String[] smiley = (String[]) parent.getItemAtPosition(position);
            if (smiley == null) {
                deleteBeforeCursor();
            } else {
                insert(smiley[0]);
            }
        });
    }

    /** The field that smileys go into. */
    public void setParam(EditText editText) {
        target = editText;
    }

    public void setTargetEdit(EditText editText) {
        target = editText;
    }

    /** One smiley set is built in, so every mode shows it. */
    public void setMode(int mode) {
    }

    /** One smiley set is built in, so every type shows it. */
    public void setSmileyType(int type) {
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Shows or hides the delete key. */
    public void setIsShowSmileyFunc(boolean show) {
        showFunc = show;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    private void insert(String code) {
        if (target == null || target.length() + code.length() > maxLength) {
            return;
        }
        Editable text = target.getText();
        int start = Math.max(0, target.getSelectionStart());
        int end = Math.max(start, target.getSelectionEnd());
        text.replace(start, end, code);
        Smileyhelper.getInstance().convertSmileys(text);
        target.setSelection(start + code.length());
    }

    private void deleteBeforeCursor() {
        if (target == null) {
            return;
        }
        Editable text = target.getText();
        int cursor = target.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        int from = cursor - 1;
        for (Smileyhelper.SmileySpan span : text.getSpans(from, cursor, Smileyhelper.SmileySpan.class)) {
            if (text.getSpanEnd(span) == cursor) {
                from = text.getSpanStart(span);
            }
        }
        text.delete(from, cursor);
    }
}
