/*
 * Lists credit tasks, each with an icon, title, HTML description, HTML progress and an action
 * button. The button's label, background tint and text colour come from two flags in a fixed
 * order. The flags are hasGetReward, then hasFinished. One click listener is shared by every row's
 * button, and each button carries its bound task in a tag so the listener can tell which task was
 * tapped.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.credit.JiFenTaskItem;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class CreditTaskAdapter extends ListAdapter<JiFenTaskItem, CreditTaskAdapter.CreditTaskHolder> {
    private View.OnClickListener actionListener;

    public CreditTaskAdapter(Context context) {
        super(context);
    }

    /**
     * Must be called before rows are created, because the listener is attached only when a holder
     * is built. Rows made earlier keep no listener.
     */
    public void setActionListener(View.OnClickListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected CreditTaskHolder createViewHolder(ViewGroup parent, int position) {
        View itemView = inflateLayout(R.layout.list_item_credit_task);
        CreditTaskHolder holder = new CreditTaskHolder(itemView);
        if (this.actionListener != null) {
            holder.actionView.setOnClickListener(this.actionListener);
        }

        return holder;
    }

    public static class CreditTaskHolder extends ListItemHolder<JiFenTaskItem> {

        ImageView iconView;
        TextView titleView;
        TextView subTitleView;
        TextView actionView;
        TextView progressView;

        /**
         * These colours are parsed again for every holder that is built.
         */
        int grayColor;
        int orangeColor;
        int blueColor;
        int whiteColor;
        int lightGrayColor;

        public CreditTaskHolder(View v) {
            super(v);

            iconView = v.findViewById(R.id.imageView);
            titleView = v.findViewById(androidx.media.R.id.text);
            subTitleView = v.findViewById(R.id.sub_title);
            actionView = v.findViewById(R.id.action);
            progressView = v.findViewById(R.id.progress);

            grayColor = Color.parseColor("#e5e5e5");
            orangeColor = Color.parseColor("#ff834c");
            blueColor = Color.parseColor("#3399ff");
            whiteColor = Color.parseColor("#ffffff");
            lightGrayColor = Color.parseColor("#b9b9b9");
        }

        @Override
        protected void bindData(JiFenTaskItem item) {
            titleView.setText(item.name);
            subTitleView.setText(Html.fromHtml(item.description));
            ImageLoader.getInstance().pullForImageView(item.imgUrl, iconView);
            // hasGetReward takes precedence. For example, a task with both flags true shows
            // title_completed, finished-but-unclaimed shows can_send, and otherwise
            // title_to_complete.
            actionView.setText(ResourceExtractor.getString2(item.hasGetReward ? com.fenberen.pay.base.R.string.title_completed : (item.hasFinished ? com.fenberen.pay.base.R.string.can_send : com.fenberen.pay.base.R.string.title_to_complete)));
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(Html.fromHtml(item.progress));

            // The item is re-tagged on every bind, so a recycled button always reports the task it
            // currently shows.
            actionView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, item);
            // 0 means no tint. A task that is neither claimed nor finished gets the plain
            // drawable, while the other two states get a gray or orange tinted copy.
            int bgColor = item.hasGetReward ? grayColor : (item.hasFinished ? orangeColor : 0);
            Drawable bg = bgColor != 0 ? ResourceExtractor.tintDrawable(bgColor, com.fenberen.pay.base.R.drawable.bind_phone_confirm_bg) : ResourceExtractor.getDrawable4(com.fenberen.pay.base.R.drawable.bind_phone_confirm_bg);
            ViewUtils.setBackground(actionView, bg);
            // Only claimed tasks use light gray text, and the other states use white.
            actionView.setTextColor(item.hasGetReward ? lightGrayColor : whiteColor);
        }
    }
}
