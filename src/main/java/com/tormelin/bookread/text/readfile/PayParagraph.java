package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectPool;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hosts a PayParaView that is taken from a per-context object pool and given back on pause. It
 * forwards touches and chapter-item visibility events to that view, and sends pay analytics.
 */
public class PayParagraph extends ClippedPageView<PayParaView> implements ChapterItemListener {
    private static final int NO_OFFSET = -5000;
    private boolean autoUnlockNext = true;

    public PayParagraph(Context context, StringBuffer data, TextPanel ts) {
        super(context, data, ts.getWidth());
    }

    public PayParagraph(PayParagraph para) {
        super(para);
    }

    @Override
    protected boolean isScrollable() {
        final PayParaView target = view;
        return target.hasVisibleContent();
    }

    @Override
    protected boolean isAnchoredToBottom() {
        return false;
    }

    @Override
    void bindView(PayParaView view) {
        // Each new binding starts with auto-unlock turned on, whatever an earlier view set through
        // setAutoUnlockNext.
        autoUnlockNext = true; // 每次绑定view重置自动解锁状态
        view.setChapterInfo(getChapterInfo());
    }

    @Override
    public boolean isHit(float x, float y, int action) {
        final PayParaView target = view;
        if (target == null)
            return false;

        // 转换为相对支付视图的坐标
        float y1 = y - getTop();
        final float x1 = x - PageGeometry.getContentRect().left;

        if (y1 <= 0 || x1 <= 0)
            return false;

        try {
            // Builds a synthetic event in the view's local coordinates; the event is recycled
            // after dispatch. Any exception thrown during dispatch ends up as a false result.
            MotionEvent e2 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), action, x1, y1, 0);
            boolean result = target.dispatchTouchEvent(e2);
            e2.recycle();
            return result;
        } catch (Throwable e) {
        }

        return false;
    }

    @Override
    public void onItemShown(PayActionData halfScreenAction) {
        if (view != null) {
            halfScreenAction.isEnabled = autoUnlockNext;
            PayActionDispatcher.dispatchSecondary(view.getContext(), halfScreenAction);
        }
    }

    @Override
    public void onItemHidden(PayActionData halfScreenAction) {
        if (view != null) {
            halfScreenAction.isEnabled = autoUnlockNext;
            PayActionDispatcher.dispatchPrimary(view.getContext(), halfScreenAction);
        }
    }

    @Override
    public void prepareView(ViewGroup parent) {
        super.prepareView(parent);
        view.attachTo(parent);
    }

    @Override
    PayParaView createView(Context context) {
        final ObjectPool pool = ContextObjectPoolCenter.getInstance(context, PayParaView.class);
        // The pooled view is bound back to this paragraph, which is why onPause must release it to
        // the same context's pool.
        PayParaView payParaView = (PayParaView) pool.create();
        payParaView.bindParagraph(this);
        return payParaView;
    }

    @Override
    public void onPause() {
        final PayParaView target = view;
        // The view is captured before super.onPause so that it can still be released and pooled
        // afterwards.
        super.onPause();
        if (target != null) {
            target.release();
            final ObjectPool pool = ContextObjectPoolCenter.getInstance(target.getContext(), PayParaView.class);
            if (pool != null)
                pool.release(target);
        }
    }

    @Override
    public void refreshLayer() {
        super.refreshLayer();
        final PayParaView target = getView();
        if (target != null) {
            // Pauses the view after the base class has refreshed its layer.
            target.pause();
        }
    }

    /**
     * Writes source, type and bookid into the caller's map, so the map is changed, then sends it
     * as fastjson JSON. Here type is 1 when the chapter info reports enough money.
     */
    public void reportPay(Map params) {
        params.put("source", getChapterInfo().getUserGroup());
        params.put("type", getChapterInfo().hasEnoughMoney() ? 1 : 0);
        params.put("bookid", getChapterInfo().bookId);
        String json = JSON.toJSONString(params);
        try {
            AnalyticsReporter.reportClickPosition(json);
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    /**
     * Fills the same keys, but here type is 1 when there is not enough money. The JSON is sent as
     * an exposure together with referDataList, which reportPayNoData passes as null.
     */
    public void reportPayWithData(Map params, ArrayList<String> referDataList) {
        params.put("source", getChapterInfo().getUserGroup());
        params.put("type", !getChapterInfo().hasEnoughMoney() ? 1 : 0);
        params.put("bookid", getChapterInfo().bookId);
        String json = JSON.toJSONString(params);
        try {
            AnalyticsReporter.reportExposureByKey(json, referDataList);
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public void reportPayNoData(Map params) {
        reportPayWithData(params, null);
    }

    public void setAutoUnlockNext(boolean autoUnlockNext) {
        this.autoUnlockNext = autoUnlockNext;
    }
}
