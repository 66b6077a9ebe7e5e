package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.message.TalkHelper;

import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewTextHelper;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.utils.DateUtils;
import com.jr.cdxs.ereader.R;

import java.io.File;
import java.util.List;

/**
 * Conversation list. Each row shows the sender, a message preview, an unread badge, the time and
 * an avatar.
 */
public class MessageListAdapter extends BaseAdapter<TalkEntry> {
    private DataChangeListener dataChangeListener;

    public MessageListAdapter() {
        super(null, R.layout.message_list_item_layout);
        // The listener fires only on full changes and range removals. Inserts, moves and
        // item-range changes do not reach it.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Hands over the adapter's own list field.
                if (null != dataChangeListener) dataChangeListener.onDataChanged(MessageListAdapter.this.dataList);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (null != dataChangeListener) dataChangeListener.onDataChanged(MessageListAdapter.this.dataList);
            }
        });
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder holder = super.onCreateViewHolder(viewGroup, viewType);
        View itemView = holder.getView(R.id.content_view);
        if (null != itemView) {
            // A white background is applied once per holder, only when the layout has
            // content_view.
            ViewCompat.setBackground(itemView, DrawableUtils.createSolidDrawable(viewGroup.getContext(), Color.parseColor("#FFFFFF"), 0));
        }
        return holder;
    }

    @Override
    protected void bindItem(BaseHolder holder, TalkEntry e, int position) {
        // Service messages match on uid ignoring case. A null uid throws here.
        holder.setText(R.id.name, e.uid.equalsIgnoreCase(TalkHelper.SERVICE_UID) ?
                ResourceExtractor.getString2(com.fenberen.pay.base.R.string.server_nike) : e.nickName);

        String msg = e.msg;
        // Preview priority: a msg that names an existing file, or any picture, shows a bracketed
        // label. Next comes content, then title, then the raw msg with smileys. A null msg makes
        // new File throw.
        if (new File(msg).exists() || (e.msgTrans != null && !TextUtils.isEmpty(e.msgTrans.picture))) {
            holder.setText(R.id.msg, "[" + ResourceExtractor.getString2(com.fenberen.pay.base.R.string.pick_pick_title) + "]");
        } else if (e.msgTrans != null && !TextUtils.isEmpty(e.msgTrans.content)) {
            holder.setText(R.id.msg, e.msgTrans.content);
        } else if (e.msgTrans != null && !TextUtils.isEmpty(e.msgTrans.title)) {
            holder.setText(R.id.msg, e.msgTrans.title);
        } else {
            Smileyhelper.getInstance()
                    .parseSmiley(Html.fromHtml(e.msg.toLowerCase().replace("<br>", "").replace("</br>", ""))
                            .toString());

            View view = holder.getView(R.id.msg);
            if (view instanceof TextView) {
                // Lowercasing first lets the strip also catch <BR> and </BR>; the text shown is
                // therefore lowercase.
                ViewTextHelper.setSmileyText(holder.getItemView().getContext(), (TextView) view, e.msg.toLowerCase().replace("<br>", "").replace("</br>", ""), null, 0);
            }
        }
        int noRead = e.noRead;
        View view = holder.getView(R.id.unread_num);
        // The badge is shown only for a positive count. Its text is still set while hidden.
        if (noRead > 0) {
            view.setVisibility(View.VISIBLE);
            ViewUtils.setBackground(view, DrawableUtils.createSolidDrawable(holder.getContext(), Color.parseColor("#ff2122"), DimenUtils.dpToPx(6.0F)));
        } else {
            view.setVisibility(View.GONE);
        }

        holder.setText(R.id.unread_num, String.valueOf(noRead));
        holder.setText(androidx.media.R.id.time, DateUtils.formatDateString(e.ts));
        //  头像
        holder.loadImageWithPlaceholder(R.id.header, com.fenberen.pay.base.R.drawable.default_avatar, e.headUrl);
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public interface DataChangeListener {
        void onDataChanged(List<TalkEntry> e);
    }
}
