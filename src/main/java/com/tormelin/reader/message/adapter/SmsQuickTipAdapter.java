/*
 * RecyclerView adapter that shows HotProblemRepInfo items as text chips, each with a name and an
 * optional red-dot marker. Holders are created from one layout whatever the view type. bind sets
 * only the text and the dot, so everything else on a chip is fixed once in the constructor.
 */
package com.tormelin.reader.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.message.HotProblemRepInfo;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

public class SmsQuickTipAdapter extends AbsRecycleViewAdapter<HotProblemRepInfo, SmsQuickTipAdapter.ViewHolder> {
    public SmsQuickTipAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.sms_quick_tip));
    }

    public class ViewHolder extends AbsRecycleViewHolder<HotProblemRepInfo> {
        View container;
        TextView text;
        View redDot;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(androidx.media.R.id.text);
            redDot = itemView.findViewById(R.id.red);

            // The rounded background, with a 16 dp corner radius, is built once per holder and
            // stays across rebinds.
            ViewCompat.setBackground(text, DrawableUtils.createRoundDrawable(itemView.getContext(), Color.parseColor("#fff4f4"), DimenUtils.dpToPx(16f)));
        }

        @Override
        public void bind(HotProblemRepInfo data, int position) {
            text.setText(data.name);
            // The dot uses GONE rather than INVISIBLE, so it takes no space when isRedNotice is
            // false; both states are set on each bind because holders are recycled.
            redDot.setVisibility(data.isRedNotice ? View.VISIBLE : View.GONE);
        }
    }
}
