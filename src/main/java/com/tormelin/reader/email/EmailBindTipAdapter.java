package com.tormelin.reader.email;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.utils.DimenUtils;

/**
 * The addresses offered under the e-mail field while the user types (the typed name with each
 * known domain), one row each; a click on a row reports its address (under the click tag).
 */
public class EmailBindTipAdapter extends AbsRecycleViewAdapter<String, EmailBindTipAdapter.TipHolder> {

    public EmailBindTipAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DimenUtils.dpToPx(10);
        row.setPadding(padding, padding, padding, padding);
        return new TipHolder(row);
    }

    static class TipHolder extends AbsRecycleViewHolder<String> {
        TipHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String address, int position) {
            ((TextView) itemView).setText(address);
        }
    }
}
