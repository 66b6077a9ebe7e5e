/*
 * Lists replies to a comment, using two row kinds chosen per item. Entries with a positive ReplyId
 * get a full comment row, and the rest get an empty placeholder row. Click listeners are attached
 * to a comment row's like button, reply button and body once, when the row is inflated. Each bind
 * then re-tags those views with the current holder and reply data under fixed keys, so the shared
 * handlers read who was tapped straight from the view. Each handler forwards to the optional
 * ReplyClickListener and then reports the click to the analytics helper.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentAdapter extends BaseAdapter {
    // View tag keys under which the holder and the comment data are stored
    public static int TAG_HOLDER_KEY = -1211707988;
    public static int TAG_DATA_KEY = -2141642410;
    public static int TAG_EXTRA_KEY = 3242771;
    /**
     * These values must stay within 0..getViewTypeCount()-1, as ListView requires of view types.
     */
    private static final int VIEW_TYPE_COMMENT = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    private Context context;
    private List<ReplyCommentData> comments;
    private ReplyClickListener clickListener;

    public ReplyCommentAdapter(Context context) {
        this.context = context;
    }

    private View getCommentView(int position, View convertView) {
        View itemView = convertView;
        CommentHolder holder;
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.book_detail_comment, null);
            TextView bodyView = itemView.findViewById(com.airbnb.lottie.R.id.content);
            // Reply bodies are never truncated, however many lines they contain.
            bodyView.setMaxLines(Integer.MAX_VALUE);
            holder = new CommentHolder(itemView);
            itemView.setTag(holder);

            // Listeners are attached only at inflation. The holder's bind refreshes the tags they
            // read, so a recycled row reports its new reply.
            itemView.findViewById(R.id.zan).setOnClickListener(this.zanListener);
            itemView.findViewById(R.id.reply).setOnClickListener(this.replyListener);
            itemView.setOnClickListener(this.contentListener);
        } else {
            holder = (CommentHolder) itemView.getTag();
        }

        // getItem returns Object, so the cast relies on the list holding only ReplyCommentData.
        holder.bind((ReplyCommentData) getItem(position));

        return itemView;
    }

    /**
     * Placeholder rows bind no data, so the position is not used. The holder is stored only so the
     * tag pattern matches the comment rows.
     */
    private View getEmptyView(int position, View convertView) {
        View itemView = convertView;
        EmptyCommentHolder holder;

        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.book_detail_comment_empty, null);
            holder = new EmptyCommentHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (EmptyCommentHolder)itemView.getTag();
        }

        return itemView;
    }

    /**
     * Field initialisers run before the constructor body, so these listeners are already non-null
     * when getCommentView first attaches them.
     */
    private View.OnClickListener replyListener = v -> onReplyClick(v);

    private View.OnClickListener zanListener = v -> onZanClick(v);

    private View.OnClickListener contentListener = v -> onContentClick(v);

    private View.OnClickListener reportListener = v -> onReportClick(v);

    /**
     * The analytics call runs whether or not a listener is set. The holder and data come from tags
     * that bind wrote on the clicked view.
     */
    @SensorsDataInstrumented
    private void onReplyClick(View view) {
        if (clickListener != null) {
            this.clickListener.onReply((CommentHolder) view.getTag(TAG_HOLDER_KEY),
                    (ReplyCommentData) view.getTag(TAG_DATA_KEY));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onZanClick(View view) {
        if (clickListener != null) {
            this.clickListener.onZan((CommentHolder) view.getTag(TAG_HOLDER_KEY),
                    (ReplyCommentData) view.getTag(TAG_DATA_KEY));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onContentClick(View view) {
        if (clickListener != null) {
            this.clickListener.onItemClick((CommentHolder) view.getTag(TAG_HOLDER_KEY),
                    (ReplyCommentData) view.getTag(TAG_DATA_KEY));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onReportClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onReport((CommentHolder) view.getTag(TAG_HOLDER_KEY),
                    (ReplyCommentData) view.getTag(TAG_DATA_KEY));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Adds to the end without clearing, unlike setData. This is how additional pages extend the
     * list.
     */
    public void appendData(List<ReplyCommentData> data) {
        if (this.comments == null) {
            this.comments = new ArrayList<ReplyCommentData>();
        }
        this.comments.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        // For example, a reply with ReplyId 0 or below gets the empty row. A position past the
        // list falls back to BaseAdapter's default of 0, which is the comment type.
        if (comments != null && comments.size() > position) {
            return comments.get(position).ReplyId > 0 ? VIEW_TYPE_COMMENT : VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Any other type value leaves convertView returned unchanged.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_COMMENT:
                itemView = getCommentView(position, convertView);
                break;
            case VIEW_TYPE_EMPTY:
                itemView = getEmptyView(position, convertView);
                break;
        }

        return itemView;
    }

    /**
     * Replaces the whole list. The adapter's own list object is reused, so it is never swapped out
     * from under the views.
     */
    public void setData(List<ReplyCommentData> data) {
        if (this.comments == null) {
            this.comments = new ArrayList<ReplyCommentData>();
        }
        this.comments.clear();
        this.comments.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.comments == null ? 0 : this.comments.size();
    }

    @Override
    public Object getItem(int position) {
        // With a list present, an out-of-range position throws from List.get.
        return this.comments == null ? null : this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClickListener(ReplyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class EmptyCommentHolder {
        private View itemView;
        public EmptyCommentHolder(View itemView) {
            this.itemView = itemView;
        }

    }
    /**
     * Reply, like, score, report and chapter views are hidden once at construction and never shown
     * again by bind.
     */
    public static class CommentHolder {
        private View contentView;
        UserHeadView headView;
        TextView userNameView;
        TextView contentText;
        TextView timeView;
        TextView zanView;
        public TextView replyView;
        public TextView scoreView;
        public TextView chapterNameView;
        public View reportGroup;

        public CommentHolder(View contentView) {
            this.contentView = contentView;

            headView = contentView.findViewById(R.id.header);
            userNameView =  contentView.findViewById(R.id.user_name);
            contentText = contentView.findViewById(com.airbnb.lottie.R.id.content);
            timeView = contentView.findViewById(androidx.media.R.id.time);
            zanView = contentView.findViewById(R.id.zan);
            replyView = contentView.findViewById(R.id.reply);
            scoreView = contentView.findViewById(R.id.score);
            chapterNameView = contentView.findViewById(R.id.chapter_name);
            reportGroup = contentView.findViewById(R.id.comment_report_group);

            replyView.setVisibility(View.GONE);
            zanView.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
            reportGroup.setVisibility(View.GONE);
            chapterNameView.setVisibility(View.GONE);
        }

        public void bind(ReplyCommentData commentData) {
            this.headView.setHeadUrl(commentData.HeadUrl);
            this.headView.setHeadFrame(commentData.isVip, commentData.headFrameUrl);
            this.userNameView.setText(commentData.SenderName);
            this.contentText.setText(commentData._content);

            if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
                timeView.setText(ServerDateUtils.formatTime(commentData.ReplyTime));
            } else {
                timeView.setText(commentData.ReplyTime);
            }

            // The tags are set on the row, the like view and the reply view, which are exactly the
            // three views given click listeners in getCommentView.
            contentView.setTag(TAG_HOLDER_KEY, this);
            this.zanView.setTag(TAG_HOLDER_KEY, this);
            this.replyView.setTag(TAG_HOLDER_KEY, this);

            this.contentView.setTag(TAG_DATA_KEY, commentData);
            this.zanView.setTag(TAG_DATA_KEY, commentData);
            this.replyView.setTag(TAG_DATA_KEY, commentData);
        }
    }

    /**
     * Each callback receives the holder and reply taken from the clicked view's tags. It is only
     * invoked when set through setClickListener.
     */
    public interface ReplyClickListener {
        void onZan(CommentHolder holder, ReplyCommentData reply);
        void onReport(CommentHolder holder, ReplyCommentData commentData);
        void onItemClick(CommentHolder holder, ReplyCommentData commentData);

        void onReply(CommentHolder holder, ReplyCommentData commentData);
    }
}
