/*
 * Base for lazily inflated pay panels built from a ViewStub. The panel holds a PayParagraph set by
 * setPayInfo. Cancel and report calls are forwarded to it and do nothing while it is null. A
 * static helper gives buttons a gradient background that depends on day or night mode.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.LazyStubView;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 付费相关面板的基类，持有付费段落并转发取消、上报等操作。
 */
public abstract class BasePayPanel<D>  extends LazyStubView<D> {

    /**
     * Null until setPayInfo is called. Every forwarding method checks for null first.
     */
    protected PayParagraph payInfo;

    /**
     * 给按钮设置渐变背景
     *
     * @param view
     */
    public static void applyButtonBackground(View view) {
        if (view == null)
            return;

        // Day mode is read at call time, so the button keeps these colours until this method
        // runs again after a mode switch.
        boolean isDayMode = ReadSettings.getInstance().isDayMode();

        // One two-colour pair is used for day mode and one for night mode, drawn from the top-left
        // to the bottom-right corner.
        int[] colors;
        if (isDayMode) {
            colors = new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2120"),};
        } else {
            colors = new int[]{Color.parseColor("#931C3F"), Color.parseColor("#991413")};
        }

        Drawable mDrawable = DrawableUtils.getGradientDrawable(view.getContext(), colors, GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dpToPx(37));

        view.setBackground(mDrawable);
    }

    public BasePayPanel(ViewStub viewStub) {
        super(viewStub);

        setDayModeWork(true);
    }

    /**
     * Passes false to interruptGroup, meaning the chapter did not change.
     */
    protected void cancelPay() {
        this.cancelPayLoad(false);
    }

    /**
     * 子类可重写以重置界面
     */
    public void onPanelReset() {
    }

    protected void cancelPayLoad(boolean isChapterChanged){
        if (this.payInfo != null){
            this.payInfo.interruptGroup(isChapterChanged);
        }
    }

    protected void notifyPosition(long position){
        if (this.payInfo != null){
            // The position is sent under the key "position" and is the only entry in the map.
            Map<String, Long> extras = new HashMap();
            extras.put("position",position);
            this.payInfo.reportPay(extras);
        }
    }

    protected void notifyPositionItems(long position, ArrayList<String> items){
        if (this.payInfo != null){
            Map<String, Long> extras = new HashMap();
            extras.put("position",position);
            this.payInfo.reportPayWithData(extras, items);
        }
    }

    protected void notifyPositionOnly(long position){
        // Reports the position with a null item list.
        this.notifyPositionItems(position, (ArrayList)null);
    }

    public void setPayInfo(PayParagraph payInfo){
        this.payInfo = payInfo;
    }

    /**
     * Returns false by default; subclasses may override it to take touches.
     */
    public boolean isInterceptingTouch() {
        return false;
    }

    public void bindView(ViewGroup rootView) {

    }
}
