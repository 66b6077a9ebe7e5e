/*
 * Shows a remove-ad message from a DelAdInfo as a page block. Tapping it opens the record's
 * delAdUrl with request_code 178 appended, and each prepareView call with ad info present reports
 * an exposure for that URL. The copy constructor shares the message view and ad info with the
 * source paragraph.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.content.response.DelAdInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RemoveAdParagraph extends ClippedPageView<View> {

    private DelAdInfo adInfo;

    private TextView msgView;

    /**
     * view is dereferenced right after super returns, so it must already exist by then.
     */
    public RemoveAdParagraph(Context context, StringBuffer sbContent, DelAdInfo delAdInfo, TextPanel textView) {
        super(context, sbContent, textView.getWidth());

        adInfo = delAdInfo;

        msgView = view.findViewById(R.id.msg);
    }

    @Override
    public void prepareView(ViewGroup parent) {
        super.prepareView(parent);

        // The listener is replaced on each prepareView. Without ad info a tap is only tracked and
        // opens nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (adInfo != null) {
                    String url = NdAction.addPara(adInfo.delAdUrl, "request_code", 178);
                    NdActionRunner.from(v.getContext()).handleUrl(url);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (adInfo != null) {
            NdAction.reportSaExpose(adInfo.delAdUrl);
        }
    }

    /**
     * The copy shares the same TextView and DelAdInfo objects with the source.
     */
    public RemoveAdParagraph(RemoveAdParagraph paragraph) {
        super(paragraph);

        this.msgView = paragraph.msgView;
        this.adInfo = paragraph.adInfo;
    }

    @Override
    void bindView(View _view) {
        // A null DelAdInfo clears the text rather than leaving stale content.
        msgView.setText(adInfo == null ? "" : adInfo.delAdRemark);
    }

    @Override
    View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_chapter_remove_ad, null);
    }

    protected boolean canRemoveAd() {
        return true;
    }

}
