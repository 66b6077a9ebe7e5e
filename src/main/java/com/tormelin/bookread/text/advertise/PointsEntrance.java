package com.tormelin.bookread.text.advertise;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.commonlib.common.ActionClickHelper;

/**
 * The points (gift) entrance in the reader's menu: shown once the reading-page info gives a points
 * link, it opens that link when tapped. The stub is inflated on the first link.
 */
public class PointsEntrance {
    private final Activity activity;
    private ViewStub stub;
    private View entry;
    private String link;

    public PointsEntrance(Activity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;
    }

    public void setJiFenLink(String link) {
        this.link = link;
        refresh();
    }

    /** Shows the entrance while there is a link, hides it otherwise. */
    public void refresh() {
        if (TextUtils.isEmpty(link)) {
            hideAd();
            return;
        }
        if (entry == null && stub != null && stub.getParent() != null) {
            entry = stub.inflate();
            stub = null;
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(link) && !activity.isFinishing()) {
                        ActionClickHelper.executeAction(v, link);
                    }
                }
            });
        }
        if (entry != null) entry.setVisibility(View.VISIBLE);
    }

    public void hideAd() {
        if (entry != null) entry.setVisibility(View.GONE);
    }

    /** Drops the link: the entrance stays hidden until a new one comes. */
    public void release() {
        link = null;
        hideAd();
    }
}
