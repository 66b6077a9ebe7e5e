/*
 * Lists translation-error types as checkable rows built in code, with no layout file. Each row
 * shows the type's name and a checkbox mark, fully opaque for a selected type and fully
 * transparent otherwise, so unselected rows still keep the mark's width. Which types count as
 * selected comes from the base adapter's isSelected.
 */
package com.tormelin.bookread.text.note;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.utils.DimenUtils;

/** The error types of a translation-error report, one row each; the chosen one is checked. */
public class TranslateErrorTypeAdapter extends AbsRecycleViewAdapter<Response_8100.ErrorType, TranslateErrorTypeAdapter.TypeHolder> {

    public TranslateErrorTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView row = new CheckedTextView(getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = DimenUtils.dpToPx(12.0F);
        row.setPadding(pad, pad, pad, pad);
        row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        return new TypeHolder(row);
    }

    @Override
    public void bindHolder(TypeHolder holder, Response_8100.ErrorType data, int position, int layoutPosition) {
        super.bindHolder(holder, data, position, layoutPosition);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(data.name);
        // Colour follows the reader's day/night setting at bind time, so a mode change shows only
        // after the rows are bound again.
        row.setTextColor(ReadSettings.getInstance().isDayMode() ? 0xFF333333 : 0xFF999999);
        row.setChecked(isSelected(data));
        // mutate() gives this row its own drawable state, so the alpha set here does not leak into
        // other rows sharing the checkbox drawable.
        row.getCheckMarkDrawable().mutate().setAlpha(isSelected(data) ? 255 : 0);
    }

    static class TypeHolder extends AbsRecycleViewHolder<Response_8100.ErrorType> {
        TypeHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
