package com.tormelin.bookread.text.note;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.read.Response_8100;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

/** The translation-error types to pick from: one row per type with its name, the picked one selected. */
public class TranslateErrorTypeAdapter extends AbsRecycleViewAdapter<Response_8100.ErrorType, TranslateErrorTypeAdapter.TypeHolder> {

    public TranslateErrorTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(new TextView(parent.getContext()));
    }

    @Override
    public void bindHolder(TypeHolder holder, Response_8100.ErrorType data, int position, int layoutPosition) {
        super.bindHolder(holder, data, position, layoutPosition);
        ((TextView) holder.itemView).setText(data.name);
        holder.itemView.setSelected(isSelected(data));
    }

    static class TypeHolder extends AbsRecycleViewHolder<Response_8100.ErrorType> {
        TypeHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
