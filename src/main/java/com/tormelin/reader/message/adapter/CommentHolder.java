/*
 * Binds one message entry to a card with a title, body text and an evaluation panel where the user
 * picks one tag from a JSON tag list, toggles sub-tags from that tag's "TagStr" array and types a
 * comment. bind fills the views and stores the entry as a view tag on the tag grid, comment input
 * and commit button. The grid click listeners and the text watcher read the entry back from those
 * view tags, write each choice through MsgDataHelper.addOrUpdateTag and onto the entry's msgTrans
 * fields, then notify the content listener. refreshTagStrings rebuilds the sub-tag grid when the
 * entry is bound and when a main tag is picked.
 */
package com.tormelin.reader.message.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.message.MessageAdapter;
import com.tormelin.reader.message.data.MsgDataHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentHolder extends MessageAdapter.BaseMessageHolder {

    public TextView titleView;

    public TextView contentView;

    private final View panelComment;

    public ExpandableHeightGridView tagGrid;

    public EditText commentInput;

    public ExpandableHeightGridView tagStringGrid;

    public TextView hintView;

    private final View commitButton;

    public StringTagAdapter tagStringAdapter;

    public JsonTagAdapter tagAdapter;

    private final MessageAdapter.MessageContentListener replyListener;

    /**
     * The commit button gets commentReplyListner and the input gets onFocusChangeListener;
     * clickListner is kept as replyListener and called both when a main tag is picked and on every
     * comment edit.
     */
    public CommentHolder(View view, View.OnClickListener commentReplyListner,
                         View.OnFocusChangeListener onFocusChangeListener, final MessageAdapter.MessageContentListener clickListner) {
        super(view);
        panelComment = view.findViewById(com.jr.cdxs.ereader.R.id.panel_comment);
        replyListener = clickListner;

        GradientDrawable drawable = DrawableUtils.createRoundDrawable(getContext(),
                0xffffffff,
                DimenUtils.dpToPx(8)
        );
        ViewCompat.setBackground(panelComment, drawable);

        titleView = view.findViewById(androidx.media.R.id.title);
        contentView = view.findViewById(com.airbnb.lottie.R.id.content);

        commentInput = view.findViewById(com.jr.cdxs.ereader.R.id.comment);
        drawable = DrawableUtils.createRoundDrawable(getContext(),
                0xffF5F5F5,
                DimenUtils.dpToPx(8)
        );
        ViewCompat.setBackground(commentInput, drawable);
        tagGrid = view.findViewById(com.jr.cdxs.ereader.R.id.tags);
        tagGrid.setExpanded(true);
        tagGrid.setTouchable(true);
        tagAdapter = new JsonTagAdapter(getContext());
        tagGrid.setAdapter(tagAdapter);
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter selection changes before the entry lookup, so the highlight moves
                // even when no entry has been bound to the grid yet.
                JSONObject json = (JSONObject) parent.getItemAtPosition(position);
                tagAdapter.selectItem(json);
                TalkEntry sms = (TalkEntry)tagGrid.getTag(R.id.style_click_wrap_data);
                if (sms == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                // Picking a main tag saves its position and empties the saved sub-tag string,
                // because sub-tags chosen under the previous tag do not apply; refreshTagStrings
                // then finds comment_str empty and reselects nothing.
                MsgDataHelper.addOrUpdateTag(sms, "comment_tag", position);
                sms.msgTrans.comment_tag = position;

                MsgDataHelper.addOrUpdateTag(sms, "comment_str", "");
                sms.msgTrans.comment_str = "";

                if (clickListner != null) {
                    clickListner.onContentClick(sms);
                }

                refreshTagStrings(sms, json);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        commentInput.setOnFocusChangeListener(onFocusChangeListener);

        tagStringGrid = view.findViewById(com.jr.cdxs.ereader.R.id.tagstrs);
        tagStringGrid.setExpanded(true);
        tagStringGrid.setTouchable(true);
        tagStringAdapter = new StringTagAdapter(getContext());
        tagStringGrid.setAdapter(tagStringAdapter);
        tagStringGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) parent.getItemAtPosition(position);
                tagStringAdapter.toggleTag(str);
                TalkEntry sms = (TalkEntry)tagStringGrid.getTag(R.id.style_click_wrap_data);
                if (sms == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // selected tags are stored comma-joined
                String selectStr = "";
                // Every tag gets a trailing comma, so "a" and "b" become "a,b,"; refreshTagStrings
                // skips empty pieces when splitting this back.
                for (String str2 : tagStringAdapter.getSelectedTags()) {
                    selectStr += str2 + ",";
                }
                MsgDataHelper.addOrUpdateTag(sms, "comment_str", selectStr);

                sms.msgTrans.comment_str = selectStr;
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        hintView = view.findViewById(com.jr.cdxs.ereader.R.id.hint);
        commitButton = view.findViewById(com.jr.cdxs.ereader.R.id.commit);
        GradientDrawable gdSend = DrawableUtils.createRoundDrawable(getContext()
                , ResourceExtractor.getColor5(R.color.main_color),
                DimenUtils.dpToPx(8));
        ViewCompat.setBackground(commitButton, gdSend);

        GradientDrawable gd = DrawableUtils.createRoundDrawable(getContext()
                , Color.parseColor("#e2e2e2"),
                DimenUtils.dpToPx(3));
        ViewUtils.setBackgroundDrawable(titleView, gd);

        gd = DrawableUtils.createRoundDrawable(getContext()
                , Color.parseColor("#e2e2e2"),
                DimenUtils.dpToPx(3));
        ViewUtils.setBackgroundDrawable(hintView, gd);

        commitButton.setOnClickListener(commentReplyListner);
    }

    /**
     * A null json hides the sub-tag grid and dims the commit button to half opacity; otherwise the
     * button is fully opaque and the grid shows the tag's "TagStr" strings with those listed in
     * comment_str reselected.
     */
    private void refreshTagStrings(TalkEntry sms, JSONObject json) {
        tagStringGrid.setVisibility(json != null ? View.VISIBLE : View.GONE);
        // The entry is attached before the null return so the sub-tag click listener can always
        // read it back.
        tagStringGrid.setTag(R.id.style_click_wrap_data, sms);
        commitButton.setAlpha(json != null ? 1.0f : 0.5f);

        if (json == null) {
            return;
        }

        tagStringAdapter.clearSelection();
        JSONArray tagStrArr = json.optJSONArray("TagStr");
        if (tagStrArr != null) {
            List<String> data = new ArrayList<>();
            for (int i = 0, length = tagStrArr.length(); i < length; i++) {
                data.add(tagStrArr.optString(i));
            }
            tagStringAdapter.setData(data);
        }
        // Clearing again after the data is replaced leaves only this entry's saved sub-tags
        // selected by the loop below.
        tagStringAdapter.clearSelection();

        if (!TextUtils.isEmpty(sms.msgTrans.comment_str)) {
            // For example "a,b," splits into "a" and "b"; any empty piece is skipped.
            String[] selectStr = sms.msgTrans.comment_str.split(",");
            for (String selectedTag : selectStr) {
                if (!TextUtils.isEmpty(selectedTag))
                    tagStringAdapter.selectTag(selectedTag);
            }
        }
    }

    @Override
    protected void bind(final TalkEntry sms) {
        super.bind(sms);
        if (sms.msgTrans == null) return;

        boolean hasTitle = !TextUtils.isEmpty(sms.msgTrans.title);
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (hasTitle) {
            titleView.setText(sms.msgTrans.title);
        }

        boolean hasContent = !TextUtils.isEmpty(sms.msgTrans.content);
        contentView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        if (hasContent) {
            contentView.setText(sms.msgTrans.content);
        }

        boolean canEvaluate = sms.msgTrans.evaluateTags != null && sms.msgTrans.evaluateTags.size() > 0;
        panelComment.setVisibility(canEvaluate ? View.VISIBLE : View.GONE);
        hintView.setVisibility(canEvaluate ? View.VISIBLE : View.GONE);
        if (!canEvaluate) return;

        // With vote equal to 1 only the hint is shown, filled with voteNote; any other value shows
        // the editable panel and hides the hint.
        boolean isVote = sms.msgTrans.vote == 1;
        hintView.setVisibility(isVote ? View.VISIBLE : View.GONE);
        panelComment.setVisibility(isVote ? View.GONE : View.VISIBLE);
        if (!isVote) {
            tagAdapter.setData(sms.msgTrans.evaluateTags);
            tagGrid.setTag(R.id.style_click_wrap_data, sms);
            if (tagAdapter.getCount() > 0) {
                // A saved comment_tag is reused only when it is between 1 and count − 1; anything
                // else selects position 0, e.g. count 3 with comment_tag 5 selects 0.
                if (sms.msgTrans.comment_tag > 0 && sms.msgTrans.comment_tag < tagAdapter.getCount()) {
                    tagAdapter.setSelectedPosition(sms.msgTrans.comment_tag);
                } else {
                    tagAdapter.setSelectedPosition(0);
                }
            }

            // A negative position means nothing is selected, so refreshTagStrings receives null
            // and hides the sub-tags.
            int pos = tagAdapter.getSelectedPosition();
            refreshTagStrings(sms, pos < 0 ? null : tagAdapter.getItem(pos));

            // The watcher is detached while the text is filled in, because the input's view tag
            // still holds the previously bound entry until it is reset below, so an attached
            // watcher would save this text onto that entry.
            commentInput.removeTextChangedListener(commentWatcher);
            if (!TextUtils.isEmpty(sms.msgTrans.comment_content)) {
                commentInput.setText(Smileyhelper.getInstance().parseSmiley(sms.msgTrans.comment_content));
            } else {
                commentInput.setText("");
            }
            commentInput.addTextChangedListener(commentWatcher);
            commentInput.setTag(R.id.style_click_wrap_data, sms);
            commitButton.setTag(R.id.style_click_wrap_data, sms);
        } else {
            hintView.setText(sms.msgTrans.voteNote);
        }
    }

    /**
     * On each edit the trimmed text is saved under "comment_content", copied onto msgTrans and
     * reported to replyListener; edits before any bind are ignored because the input has no entry
     * tag.
     */
    TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TalkEntry sms = (TalkEntry) commentInput.getTag(R.id.style_click_wrap_data);
            if (sms == null)
                return;
            String text = s.toString().trim();
            MsgDataHelper.addOrUpdateTag(sms, "comment_content", text);
            sms.msgTrans.comment_content = text;

            if (replyListener != null) {
                replyListener.onContentClick(sms);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
}
