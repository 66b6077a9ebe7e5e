/*
 * Binds comment cards that each show the sender's avatar and VIP frame, name, text, reply and like
 * counts, time and an optional score badge. The four click listeners are built once in the
 * constructor and attached to every item view in initItemView. Because the listeners are shared,
 * bindData writes the holder, the comment and its position as tags on each clickable view and on
 * the item view. Each handler reads those tags back and forwards them to the CommentItemListener,
 * if one is set, then reports the click to the Sensors Data tracker.
 */
package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookDetailHorizontalCommentAdapter extends BaseAdapter<CommentData> {

    /**
     * This may stay null. In that case, clicks are only tracked and nothing else happens.
     */
    private CommentItemListener callback;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener likeClickListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener reportClickListener;

    public BookDetailHorizontalCommentAdapter() {
        super(null, R.layout.detail_horizon_comment_layout);
        // Every item view shares these four instances. They learn which comment was clicked only
        // from the view tags that bindData writes.
        commentClickListener = view -> handleCommentClick(view);
        likeClickListener = view -> handleLikeClick(view);
        itemClickListener = view -> handleItemClick(view);
        reportClickListener = view -> handleReportClick(view);
    }

    @SensorsDataInstrumented
    private void handleCommentClick(View v) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        CommentItemListener callback = this.callback;
        if(callback != null){
            callback.onCommentClick((BaseHolder) v.getTag(R.id.holder_key),
                    (CommentData) v.getTag(R.id.style_click_wrap_data),
                    (Integer) v.getTag(R.id.style_click_position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleLikeClick(View v) {
        CommentItemListener callback = this.callback;
        if(callback != null){
            callback.onLikeClick((BaseHolder) v.getTag(R.id.holder_key),
                    (CommentData) v.getTag(R.id.style_click_wrap_data),
                    (Integer) v.getTag(R.id.style_click_position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleItemClick(View v) {
        CommentItemListener callback = this.callback;
        if(callback != null){
            callback.onItemClick((BaseHolder) v.getTag(R.id.holder_key),
                    (CommentData) v.getTag(R.id.style_click_wrap_data),
                    (Integer) v.getTag(R.id.style_click_position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleReportClick(View v) {
        CommentItemListener callback = this.callback;
        if(callback != null){
            callback.onReportClick((BaseHolder) v.getTag(R.id.holder_key),
                    (CommentData) v.getTag(R.id.style_click_wrap_data),
                    (Integer) v.getTag(R.id.style_click_position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void bindData(BaseHolder holder, CommentData data, int position) {
        // The tags are rewritten on every bind because item views are recycled. Tags left from an
        // earlier bind would report the previous comment and position.
        holder.setViewTag(R.id.like_tv,R.id.holder_key,holder);
        holder.setViewTag(R.id.like_tv,R.id.style_click_wrap_data,data);
        holder.setViewTag(R.id.like_tv, R.id.style_click_position ,position);
        holder.setViewTag(R.id.comment,R.id.holder_key,holder);
        holder.setViewTag(R.id.comment,R.id.style_click_wrap_data,data);
        holder.setViewTag(R.id.comment,R.id.style_click_position,position);
        holder.setViewTag(R.id.comment_report_group,R.id.holder_key,holder);
        holder.setViewTag(R.id.comment_report_group,R.id.style_click_wrap_data,data);
        holder.setViewTag(R.id.comment_report_group, R.id.style_click_position,position);

        holder.getItemView().setTag(R.id.holder_key,holder);
        holder.getItemView().setTag(R.id.style_click_wrap_data,data);
        holder.getItemView().setTag(R.id.style_click_position,position);

        // The report entry is hidden on the current user's own comments (userId equals SenderId)
        // and shown on other comments. Visibility is only set when user info is available.
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo != null){
            holder.setVisibility(R.id.comment_report_group, userInfo.userId == data.SenderId? View.GONE : View.VISIBLE);
        }

        View header = holder.getView(R.id.header);
        if(header instanceof UserHeadView){
            UserHeadView view = (UserHeadView) header;
            view.loadAvatar(R.drawable.default_avatar,data.HeadUrl);
            view.setVipFrame(data.isVip,data.headFrameUrl);
        }

        holder.setText(R.id.user_name,data.SenderName);
        holder.setText(R.id.content,data._content);
        holder.setText(R.id.comment,String.valueOf(data.CommentNum));
        holder.setText(R.id.like_tv,String.valueOf(data.SupportNum));
        // When the is_ereader_spain_product boolean resource is true, SendTime is formatted
        // through ServerDateUtils. Otherwise the raw SendTime string is shown.
        holder.setText(R.id.time_tv,
                ResourceExtractor.getBoolean2(R.bool.is_ereader_spain_product)
                ? ServerDateUtils.formatTime(data.SendTime) : data.SendTime);

        // The selector drawable set on like_tv in initItemView switches on this selected state, so
        // the like icon follows HasSupport.
        holder.getView(R.id.like_tv).setSelected(data.HasSupport);
        int score = data.Score;
        // A score above 0 shows the badge and gives the time a 5dp left margin. A score of zero or
        // below hides the badge and sets the margin to 0. Both branches set the margin because a
        // recycled view may still carry the other case's value.
        if(score > 0){
            holder.setText(R.id.score_tv, ResourceExtractor.getFormattedString(R.string.book_detail_score,score));
            holder.getView(R.id.score_tv).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.time_tv).getLayoutParams();
            if(layoutParams instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin =  DimenUtils.dpToPx(5.0f);
            }
        }else {
            holder.getView(R.id.score_tv).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.time_tv).getLayoutParams();
            if(layoutParams instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin =  0;
            }
        }
    }

    @Override
    public void initItemView(View item) {
        super.initItemView(item);
        // The card root is made 90% of the screen width, e.g. 1080px gives 972px.
        ViewGroup.LayoutParams params = item.findViewById(R.id.root).getLayoutParams();
        int width = item.getContext().getResources().getDisplayMetrics().widthPixels;
        params.width = (int) (width * 0.90f);
        ViewUtils.setBackground(item.findViewById(R.id.comment_group),
                DrawableUtils.createRoundedBackground(item.getContext(), Color.parseColor("#f5f5f5"),
                        DimenUtils.dpToPx(5.0f)));

        // The score badge gets a transparent fill, a 1-unit #cccccc stroke and 2dp corners.
        ViewUtils.setBackground(item.findViewById(R.id.score_tv),
                DrawableUtils.createStrokedBackground(item.getContext(),Color.parseColor("#00000000"),
                        Color.parseColor("#cccccc"),1, DimenUtils.dpToPx(2.0f)));

        TextView likeView = (TextView) item.findViewById(R.id.like_tv);
        Drawable drawable = DrawableUtils.createSelectorDrawable(ResourceExtractor.getDrawable4(R.drawable.book_detail_like_nusel),
                ResourceExtractor.getDrawable4(R.drawable.book_detail_like_sel));
        // setCompoundDrawables uses the drawable's current bounds. The bounds are set to the
        // intrinsic size first, or the icon would have no area to draw in.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        likeView.setCompoundDrawables(drawable,null,null,null);

        // Listeners are attached once per item view here. bindData only refreshes the tags they
        // read.
        item.findViewById(R.id.comment).setOnClickListener(commentClickListener);
        item.findViewById(R.id.like_tv).setOnClickListener(likeClickListener);
        item.findViewById(R.id.comment_report_group).setOnClickListener(reportClickListener);
        item.setOnClickListener(itemClickListener);

    }

    /**
     * The callback can be set or replaced after items are bound, because each handler reads the
     * field at click time.
     */
    public void setCallback(CommentItemListener callback) {
        this.callback = callback;
    }

    /**
     * Each method receives the holder, the comment and the position stored as tags on the clicked
     * view during bindData.
     */
    public interface CommentItemListener{
        void onItemClick(BaseHolder holder,CommentData data,int position);
        void onLikeClick(BaseHolder holder,CommentData data,int position);
        void onCommentClick(BaseHolder holder,CommentData data,int position);
        void onReportClick(BaseHolder holder,CommentData data,int position);
    }
}
