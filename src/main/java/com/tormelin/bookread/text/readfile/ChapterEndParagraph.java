/*
 * Shows a chapter-end push message as an inflated Android view holding a title, an action button
 * and a rounded backdrop, and reports analytics for it. The view holder is created on the first
 * bindView and reused after that, and it fills the texts from the push data. It also stores that
 * data as a tag on the item view, so onClick can read it back. Every onRefresh reports an
 * exposure, and a click reports a click before running the push's href action. refreshLayer
 * repaints the backdrop for day or night mode, and the copy constructor shares the holder and the
 * push data with the source.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 章末自定义推送
 */
public class ChapterEndParagraph extends ClippedPageView<View> implements ParagraphRenderer,
        ParagraphTouchListener {

    /**
     * Shown and tracked push data; trackPush does nothing while it is null.
     */
    private EndChapterPushDto pushData;
    private ChapterEndViewHolder viewHolder;

    /**
     * ts is read only for its width, which sizes the clipped view.
     */
    public ChapterEndParagraph(Context context, StringBuffer data, EndChapterPushDto pushData, TextPanel ts) {
        super(context, data, ts.getWidth());
        this.pushData = pushData;
    }

    /**
     * expose true reports an exposure and false reports a click. The element report always gets
     * the flag, and the keyed report runs only when localTrackPosition is set.
     */
    private void trackPush(boolean expose) {
        if (pushData == null)
            return;

        // The element exposure is tied to the inflated view, so nothing is reported before
        // createView has produced one.
        if (this.view == null) {
            return;
        }
        String ePosition = TrackConstants.CHAPTER_END.adId;
        ExposureReporter.reportElementExposure(
                this.view,
                this.chapterInfo,
                0,
                null,
                pushData.sensorsData, ePosition, expose
        );

        // localTrackPosition is parsed as a JSON object, and the sendid parameter of href is
        // copied into it when present. If href doesn't parse or has no sendid, the JSON is sent
        // unchanged.
        if (!StringUtils.isEmpty(pushData.localTrackPosition)) {
            NdAction.ActionEntity actionEntity = NdAction.ActionEntity.fromUrl(pushData.href);
            String sendid = actionEntity == null ? "" : actionEntity.getParam("sendid");
            JSONObject jsonObject = JSON.parseObject(pushData.localTrackPosition);
            if (!StringUtils.isEmpty(sendid)) {
                jsonObject.put("sendid", sendid);
            }
            if (expose) {
                AnalyticsReporter.reportExposureByKey(jsonObject.toJSONString(), null);
            } else {
                AnalyticsReporter.reportClickPosition(jsonObject.toJSONString());
            }
        }
    }

    @Override
    View createView(Context context) {
        // Inflated with a null parent, so the layout root's layout params are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.layout_paragraph_chapter_end_text, null);
    }

    @Override
    void bindView(View view) {
        // Built once, on the first bind; later binds only reset the texts and the tag on the same
        // child views.
        if (viewHolder == null) {
            viewHolder = new ChapterEndViewHolder(view);
        }
        viewHolder.bind(pushData);
    }

    @Override
    public void prepareView(ViewGroup parent) {
        super.prepareView(parent);
    }

    @Override
    public void refreshLayer() {
        super.refreshLayer();

        // The holder is null until bindView runs, so a layer refresh before that changes nothing.
        if (viewHolder != null) {
            viewHolder.refreshBackground();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Every refresh reports again, so repeated refreshes of the same page give repeated
        // exposures.
        trackPush(true);
    }

    private class ChapterEndViewHolder implements View.OnClickListener {
        TextView messageView;
        TextView actionView;
        View backgroundView;
        private View itemView;

        public ChapterEndViewHolder(View itemView) {
            actionView = itemView.findViewById(R.id.action);
            messageView = itemView.findViewById(R.id.message);
            backgroundView = itemView.findViewById(R.id.bg);
            this.itemView = itemView;

            Context context = itemView.getContext();
            // Fixed rounded fills with a 12dp radius for the button and 9dp for the backdrop;
            // refreshBackground later replaces the backdrop fill to match night mode.
            actionView.setBackground(DrawableUtils.createBackground(context, Color.parseColor("#19bb6024"), ReaderUtils.dpToPx(12)));
            backgroundView.setBackground(DrawableUtils.createBackground(context, Color.parseColor("#1fdea287"), ReaderUtils.dpToPx(9)));

            itemView.setOnClickListener(this);
        }

        void bind(EndChapterPushDto data) {
            messageView.setText(data.title);
            actionView.setText(data.buttonText);
            // onClick reads the data from this tag rather than from the outer field.
            itemView.setTag(R.id.style_click_wrap_data, data);
        }

        public void refreshBackground() {
            // Uses the outer view's context, so nothing changes before that view exists.
            if (ChapterEndParagraph.this.view == null) {
                return;
            }
            boolean isNight = ReadSettings.getInstance().isNightMode();

            Context context = ChapterEndParagraph.this.view.getContext();
            // The night fill is the same as the one set in the constructor; day mode gets its own
            // fill.
            backgroundView.setBackground(DrawableUtils.createBackground(context, Color.parseColor(isNight ? "#1fdea287" : "#1affd8c3"), ReaderUtils.dpToPx(9)));
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.style_click_wrap_data);
            // Without a push-data tag the click skips both tracking and the action, but the
            // auto-track call below still runs.
            if (obj instanceof EndChapterPushDto) {
                EndChapterPushDto data = (EndChapterPushDto) obj;
                // The click is reported before the action, and even when href is empty.
                trackPush(false);
                if (!StringUtils.isEmpty(data.href)) {
                    ActionClickHelper.performAction(v, data.href);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Copies the references, so both paragraphs bind through one holder and one push object.
     */
    public ChapterEndParagraph(ChapterEndParagraph para) {
        super(para);
        this.viewHolder = para.viewHolder;
        this.pushData = para.pushData;
    }
}
