/*
 * Shows a history of credit gains and losses. getView inflates each row once, gives its main group
 * a rounded, stroked background, stores a holder in the view tag, and reuses it for later
 * positions. The holder writes the title, a date that is formatted only when the
 * is_ereader_spain_product flag is set, and a signed amount coloured by its sign.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.credit.JiFenLogItem;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

public class JiFenLogAdapter extends AbsListAdapter<JiFenLogItem> {

    public JiFenLogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JiFenLogHolder holder;
        if (convertView == null) {
            // The rounded background is built only when a row is first inflated. Recycled rows
            // keep it, so binding never has to rebuild it.
            convertView = LayoutInflater.from(context).inflate(R.layout.jifen_remark_item_layout, null);
            View mainGroup = convertView.findViewById(R.id.main_group);
            // The lookup is null-checked, so a layout without main_group still inflates and binds.
            if (mainGroup != null) {
                ViewUtils.setBackground(mainGroup, DrawableUtils.createRoundStrokeDrawable(context, Color.parseColor("#fcfcfc"), Color.parseColor("#eeeeee"), 1, DimenUtils.dp2px(8.0F)));
            }
            holder = new JiFenLogHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JiFenLogHolder) convertView.getTag();
        }

        JiFenLogItem item = getItem(position);
        holder.bind(item);
        return convertView;
    }

    public static class JiFenLogHolder {
        private TextView titleView;
        private TextView subTitleView;
        private TextView rightTextView;

        public JiFenLogHolder(View view) {
            titleView = view.findViewById(androidx.media.R.id.title);
            subTitleView = view.findViewById(R.id.sub_title);
            rightTextView = view.findViewById(R.id.right_text);
        }

        /**
         * These initialisers run before the constructor body, so both colours are ready before the
         * first bind.
         */
        int positiveColor = Color.parseColor("#ff2122");
        int negativeColor = Color.parseColor("#999999");

        public void bind(JiFenLogItem item) {
            titleView.setText(item.logTitle);
            if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
                // With the flag set, the server time string is passed through formatTime.
                // Otherwise it is shown exactly as received.
                subTitleView.setText(ServerDateUtils.formatTime(item.dateTimeStr));
            } else {
                subTitleView.setText(item.dateTimeStr);
            }
            // Only positive values get an explicit plus sign and the positive colour. For example,
            // 5 shows "+5" in red, while 0 shows "0" and -3 shows "-3", both in gray.
            rightTextView.setText(item.gainNum > 0 ? "+" + item.gainNum : String.valueOf(item.gainNum));
            rightTextView.setTextColor(item.gainNum > 0 ? positiveColor : negativeColor);
        }
    }
}
