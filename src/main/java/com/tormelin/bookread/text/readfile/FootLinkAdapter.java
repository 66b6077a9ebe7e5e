package com.tormelin.bookread.text.readfile;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.Response_20002_AmountNotEnough.Response_20002_FootLink;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.utils.DimenUtils;

/**
 * The links under the not-enough-coins panel: one underlined row per link showing its title. The
 * panel's item click listener opens the link (each row carries its link as click data).
 */
public class FootLinkAdapter extends AbsRecycleViewAdapter<Response_20002_FootLink, FootLinkAdapter.FootLinkHolder> {

    public FootLinkAdapter(android.content.Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FootLinkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = DimenUtils.dp2px(8.0F);
        text.setPadding(0, padding, 0, padding);
        text.getPaint().setUnderlineText(true);
        return new FootLinkHolder(text);
    }

    static class FootLinkHolder extends AbsRecycleViewHolder<Response_20002_FootLink> {
        FootLinkHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Response_20002_FootLink data, int position) {
            ((TextView) itemView).setText(data.title);
        }
    }
}
