/*
 * Feeds a list of CommentData rows, choosing per item between a full comment row and an empty
 * placeholder row. getView picks the type and reuses or inflates the matching layout.
 * CommentHolder.bind fills the row and tags its clickable views with the holder and the item; the
 * four click handlers read those tags back and forward them to the registered
 * CommentItemClickListener. Subclasses change the row layout, the holder and extra view setup
 * through getLayoutId, createHolder and initView. The comment list starts null, is created on the
 * first add or set, and the mutators call notifyDataSetChanged after changing it.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * These are the keys for View.setTag(int, Object). holderTagKey stores the CommentHolder and
     * dataTagKey stores the CommentData on each clickable view, so the shared handlers can tell
     * which row was clicked.
     */
    public static int holderTagKey = -1211707988;
    public static int dataTagKey = -2141642410;
    public static int tagKeyExtra = 3242771;

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_EMPTY = 1;
    private Context context;
    private CommentItemClickListener clickListener;
    private List<CommentData> comments;

    public CommentAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any comments are set.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public CommentData getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are in use, so the list recycles comment rows and empty rows separately and
        // a convertView passed to getView matches the type of its position.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (comments != null && comments.size() > position) {
            CommentData data = comments.get(position);
            // A positive CommentId marks a real comment; an entry with CommentId 0 or below is
            // shown with the empty placeholder layout.
            if (data.CommentId > 0) {
                return TYPE_COMMENT;
            } else {
                return TYPE_EMPTY;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_COMMENT:
                convertView = createCommentView(position, convertView);
                break;
            case TYPE_EMPTY:
                convertView = createEmptyView(position, convertView);
                break;
        }
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.book_detail_comment;
    }

    private View createCommentView(int position, View convertView) {
        CommentHolder holder;
        if (convertView == null) {
            // A new row is inflated, and its holder and click listeners are wired only once;
            // recycled rows keep them and are only rebound below.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder = createHolder(convertView);
            // The plain tag keeps the holder for reuse; the keyed tags set in bind are separate
            // and serve the click handlers.
            convertView.setTag(holder);
            convertView.findViewById(R.id.zan).setOnClickListener(zanClickListener);
            convertView.findViewById(R.id.reply).setOnClickListener(replyClickListener);
            convertView.findViewById(R.id.comment_report_group).setOnClickListener(reportClickListener);
            convertView.setOnClickListener(itemClickListener);
            // This is a hook for subclasses, run once per inflated row after the listeners are
            // attached.
            initView(convertView);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Bind runs on every call, including for reused rows, so tags and texts follow the item at
        // this position.
        holder.bind(getItem(position));
        return convertView;
    }

    protected void initView(View convertView) {

    }

    protected CommentHolder createHolder(View convertView) {
        return new CommentHolder(convertView);
    }

    private View createEmptyView(int position, View convertView) {
        EmptyHolder holder;
        if (convertView == null) {
            // The empty row has no data to bind; it is only inflated or reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.book_detail_comment_empty, null);
            holder = new EmptyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmptyHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * These listeners are shared by all rows, and each handler finds its row through the keyed
     * tags set in CommentHolder.bind.
     */
    private View.OnClickListener replyClickListener = view -> onReplyClicked(view);
    private View.OnClickListener zanClickListener = view -> onZanClicked(view);
    private View.OnClickListener itemClickListener = view -> onItemClicked(view);
    private View.OnClickListener reportClickListener = view -> onReportClicked(view);

    @SensorsDataInstrumented
    private void onReplyClicked(View view) {
        // Holder and item come from the clicked view's keyed tags. The event then goes to the
        // registered listener if one is set, and the click is passed to the auto-tracker whether
        // or not a listener exists.
        CommentHolder holder = (CommentHolder) view.getTag(holderTagKey);
        CommentData commentData = (CommentData) view.getTag(dataTagKey);
        if (clickListener != null) {
            clickListener.onReplyClicked(holder, commentData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onZanClicked(View view) {
        // Uses the same tag lookup as the reply handler, forwarded to onZanClicked.
        CommentHolder holder = (CommentHolder) view.getTag(holderTagKey);
        CommentData commentData = (CommentData) view.getTag(dataTagKey);
        if (clickListener != null) {
            clickListener.onZanClicked(holder, commentData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onItemClicked(View view) {
        CommentHolder holder = (CommentHolder) view.getTag(holderTagKey);
        CommentData commentData = (CommentData) view.getTag(dataTagKey);
        if (clickListener != null) {
            clickListener.onItemClicked(holder, commentData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onReportClicked(View view) {
        CommentHolder holder = (CommentHolder) view.getTag(holderTagKey);
        CommentData commentData = (CommentData) view.getTag(dataTagKey);
        if (clickListener != null) {
            clickListener.onReportClicked(holder, commentData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static class EmptyHolder {
        private View view;

        public EmptyHolder(View view) {
            this.view = view;
        }
    }

    /**
     * Caches a row's child views and fills them from one CommentData. Its public fields are
     * reachable from CommentItemClickListener callbacks, which receive the holder.
     */
    public static class CommentHolder {
        private View root;
        UserHeadView header;
        TextView userName;
        TextView contentText;
        TextView timeText;
        public TextView zanText;
        public TextView replyText;
        public TextView chapterText;
        public TextView scoreText;
        public View reportGroup;

        public CommentHolder(View root) {
            this.root = root;
            header = root.findViewById(R.id.header);
            userName = root.findViewById(R.id.user_name);
            contentText = root.findViewById(R.id.content);
            timeText = root.findViewById(R.id.time);
            zanText = root.findViewById(R.id.zan);
            replyText = root.findViewById(R.id.reply);
            chapterText = root.findViewById(R.id.chapter_name);
            scoreText = root.findViewById(R.id.score);
            reportGroup = root.findViewById(R.id.comment_report_group);
        }

        public void bind(CommentData item) {
            header.setHeadUrl(item.HeadUrl);
            header.setVipHeadFrame(item.isVip, item.headFrameUrl);
            userName.setText(item.SenderName);
            contentText.setText(item._content);
            // The Spain product build formats SendTime through ServerDateUtils. Other builds show
            // SendTime unchanged.
            if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
                // SpainStyle
                timeText.setText(ServerDateUtils.formatTime(item.SendTime));
            } else {
                timeText.setText(item.SendTime);
            }

            // A failure while setting the two counters is logged, and binding continues with the
            // remaining fields.
            try {
                zanText.setText(String.valueOf(item.SupportNum));
                replyText.setText(String.valueOf(item.CommentNum));
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
            zanText.setSelected(item.HasSupport);

            // Both tags are rewritten on each bind, so a recycled row reports its current holder
            // and item when clicked, not those of the item it showed before.
            root.setTag(holderTagKey, this);
            zanText.setTag(holderTagKey, this);
            replyText.setTag(holderTagKey, this);
            reportGroup.setTag(holderTagKey, this);

            root.setTag(dataTagKey, item);
            zanText.setTag(dataTagKey, item);
            replyText.setTag(dataTagKey, item);
            reportGroup.setTag(dataTagKey, item);

            // The chapter label is trimmed, and it is hidden when ChapterName is null or empty.
            chapterText.setText(item.ChapterName == null ? null : item.ChapterName.trim());
            chapterText.setVisibility(TextUtils.isEmpty(item.ChapterName) ? View.GONE : View.VISIBLE);

            scoreText.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.book_detail_score, item.Score));
            // A score of zero or less hides the score label.
            scoreText.setVisibility(item.Score > 0 ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Appends to the current list, creating the list on first use.
     */
    public void addComments(List<CommentData> items) {
        if (comments == null) {
            comments = new ArrayList<CommentData>();
        }
        comments.addAll(items);
        notifyDataSetChanged();
    }

    public void clearComments() {
        if (comments != null) {
            comments.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the content in place: the same list object is cleared and refilled, then the view
     * is refreshed once.
     */
    public void setComments(List<CommentData> items) {
        if (comments == null) {
            comments = new ArrayList<CommentData>();
        }
        comments.clear();
        comments.addAll(items);
        notifyDataSetChanged();
    }

    public void removeComment(CommentData data) {
        if (comments != null) {
            // List.remove matches by equals and drops only the first match; the view refreshes
            // only if an entry was removed.
            if (comments.remove(data)) {
                notifyDataSetChanged();
            }
        }
    }

    public void replaceComment(int index, CommentData data) {
        if (comments != null) {
            // An index at or past the end is ignored, so this only overwrites existing entries and
            // never grows the list.
            if (comments.size() > index) {
                comments.set(index, data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Each callback receives the row's holder and its item, read from the view tags set during
     * bind.
     */
    public interface CommentItemClickListener {
        void onZanClicked(CommentHolder sender, CommentData item);

        void onReplyClicked(CommentHolder sender, CommentData item);

        void onReportClicked(CommentHolder sender, CommentData item);

        void onItemClicked(CommentHolder sender, CommentData item);
    }

    /**
     * The listener is read at click time, so it may be set or replaced after rows exist. With
     * null, no callback runs but clicks are still tracked.
     */
    public void setItemClickListener(CommentItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
