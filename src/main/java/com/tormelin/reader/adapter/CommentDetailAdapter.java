/*
 * Extends the comment list with a detail row that also shows up to five replies under each
 * comment, plus a count-based view-all line. It swaps in its own layout and holder through the
 * base class hooks and styles the reply block once per inflated row in initView. Taps on that
 * block go to a ChildClickListener with the parent CommentData.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.BookCommentDetailCommentBinding;

public class CommentDetailAdapter extends CommentAdapter {

    private ChildClickListener childClickListener;

    public CommentDetailAdapter(Context context) {
        super(context);
    }

    public interface ChildClickListener {
        void onChildClick(CommentData data);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.book_comment_detail_comment;
    }

    @Override
    protected void initView(View convertView) {
        // The child group may be absent from the inflated layout, so the styling and the click
        // listener are applied only when it is found.
        View viewChildGroup = convertView.findViewById(com.jr.cdxs.ereader.R.id.child_group);
        if (viewChildGroup != null) {
            // Gives the reply block a #f5f5f5 rounded background with a 5dp corner radius.
            Drawable drawable = DrawableUtils
                    .createRoundDrawable(convertView.getContext(), Color.parseColor("#f5f5f5"), DimenUtils.dpToPx(5.0F));
            ViewUtils.setBackground(viewChildGroup, drawable);
            viewChildGroup.setOnClickListener(childGroupClickListener);
        }
    }

    private View.OnClickListener childGroupClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // The parent comment is read from the tag set in CommentDetailHolder.bind.
            // childClickListener is used here without a null check, so setChildClickListener must
            // run before the block can be tapped.
            childClickListener.onChildClick((CommentData) v.getTag(R.id.style_click_wrap_data));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected CommentHolder createHolder(View convertView) {
        return new CommentDetailHolder(convertView);
    }

    public static class CommentDetailHolder extends CommentHolder {
        TextView child1;
        TextView child2;
        TextView child3;
        TextView child4;
        TextView child5;
        TextView childMore;
        TextView[] childViews;
        LinearLayout childGroup;
        LinearLayout childGroupRoot;

        public CommentDetailHolder(View root) {
            super(root);
            // The base constructor already looked up the shared views; the binding adds the reply
            // slots and their containers.
            BookCommentDetailCommentBinding binding = BookCommentDetailCommentBinding.bind(root) ;

            child1 = binding.child1;
            child2 = binding.child2;
            child3 = binding.child3;
            child4 = binding.child4;
            child5 = binding.child5;
            childMore = binding.childMore;
            childGroup = binding.childGroup;
            childGroupRoot = binding.childGroupRoot;
            childViews = new TextView[]{child1, child2, child3, child4, child5};
        }

        @Override
        public void bind(CommentData item) {
            super.bind(item);
            // Tagging happens before the early return, so the reply block carries the current
            // comment even on rows that hide it.
            childGroup.setTag(R.id.style_click_wrap_data, item);
            List<ReplyCommentData> replyCommentDatas = item.replyList;
            // Without replies, the block is hidden and the time label gets a 13dp bottom margin;
            // with replies, that margin is 7dp instead.
            if (replyCommentDatas == null || replyCommentDatas.isEmpty()) {
                childGroupRoot.setVisibility(View.GONE);
                if (timeText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) timeText.getLayoutParams()).bottomMargin = DimenUtils.dpToPx(13.0F);
                }
                return;
            }
            childGroupRoot.setVisibility(View.VISIBLE);
            // Fills the five fixed slots in order and hides the rest. For example, three replies
            // show child1 to child3 and hide child4 and child5; replies past the fifth are not
            // shown.
            for (int i = 0; i < childViews.length; i++) {
                if (replyCommentDatas.size() > i) {
                    ReplyCommentData replyCommentData = replyCommentDatas.get(i);
                    childViews[i].setText(replyCommentData._content);
                    childViews[i].setVisibility(View.VISIBLE);
                } else {
                    childViews[i].setVisibility(View.GONE);
                }
            }
            // The view-all line uses CommentNum, not the reply list size. A CommentNum of 8 shows
            // the line with the count 8, while 5 or fewer hides it.
            if (item.CommentNum > 5) {
                childMore.setText(ResourceExtractor.getFormattedString(R.string.boook_comment_viewall, item.CommentNum));
                childMore.setVisibility(View.VISIBLE);
            } else {
                childMore.setVisibility(View.GONE);
            }
            if (timeText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) timeText.getLayoutParams()).bottomMargin = DimenUtils.dpToPx(7.0F);
            }
        }
    }

    public void setChildClickListener(ChildClickListener listener) {
        childClickListener = listener;
    }

}
