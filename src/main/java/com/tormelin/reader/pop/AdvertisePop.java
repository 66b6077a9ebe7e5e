/*
 * Shows a promotional image from a PopInfo entry as a modal dialog, reports its exposure, and
 * turns a tap on the image into the entry's href action. Callers run the base show() and then
 * show(PopInfo), which reports exposure, checks that the image file exists, decodes it on a
 * background executor and posts the bitmap back through the main handler. The dismissed flag and
 * the bitmap field are shared between that posted callback and onDismissed, so a decode that
 * finishes after dismissal is recycled rather than displayed.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.pop.Response_40034;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.jr.cdxs.ereader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AdvertisePop extends BaseDialog<AdvertisePop.AdvertiseViews> {
    /**
     * Decoded image owned by this dialog once the posted callback stores it; onDismissed recycles
     * it and sets it back to null.
     */
    Bitmap bitmap = null;
    /**
     * Set in onDismissed and cleared in show(PopInfo); the posted decode callback reads it to drop
     * a bitmap that arrives after dismissal.
     */
    private boolean dismissed = false;
    /**
     * Index of the current main tab, written into the "source" field of the tracking JSON; stays 0
     * when the host is not a MainActivity.
     */
    private int trackSource = 0;
    private Activity activity;
    private Response_40034.PopInfo popInfo;

    public AdvertisePop(Activity context) {
        super(context);

        this.activity = context;

        if (activity instanceof MainActivity) {
            trackSource = ((MainActivity) activity).currentTabIndex();
        }

        final Activity hostActivity = context;

        getContentHolder().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getContentHolder().image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity realContext = ActivityUtils.getActivity(view);

                // Read again at click time, so the value is the tab shown when the image is tapped
                // rather than the tab at construction.
                if (realContext instanceof MainActivity) {
                    trackSource = ((MainActivity) hostActivity).currentTabIndex();
                }

                // popInfo stays null until show(PopInfo) runs, so a tap before that does nothing.
                if (realContext instanceof BaseActivity && AdvertisePop.this.popInfo != null) {
                    NdAction.ActionEntity actionEntity = NdAction.ActionEntity.fromUrl(AdvertisePop.this.popInfo.href);
                    if (actionEntity != null) {
                        // Adds the tab index to the TrackPosition JSON and writes it back as the
                        // TrackPosition parameter before the URL is rebuilt; e.g. {"pos":1} with
                        // tab 2 becomes {"pos":1,"source":2}.
                        Map<String, Object> trackPositionMap = JSON.parseObject(actionEntity.getTrackPosition(), Map.class);
                        // If parsing yields null, put throws; the exception is only logged and the
                        // URL is still built and executed.
                        try {
                            trackPositionMap.put("source", trackSource);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }

                        actionEntity.putParam("TrackPosition", JSON.toJSONString(trackPositionMap));
                        String ndAction = actionEntity.buildUrl(true);

                        ((BaseActivity) hostActivity).executeNdAction(ndAction);

                        // 埋点
                        ExposureReporter.reportOperationPosition(realContext, null, 0, null, popInfo.sensorsData, TrackConstants.POPUP.adId, false);
                    }
                }
            }
        });
    }

    @Override
    protected void onDismissed() {
        // Set first, so a decode still in flight recycles its own result instead of handing it to
        // this dialog.
        dismissed = true;
        if (null != getContentHolder()) {
            // The image view is cleared before the bitmap is recycled, because a view that draws a
            // recycled bitmap throws.
            getContentHolder().image.setImageBitmap(null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Drops the dialog's context reference before the base class finishes its own teardown.
        this.context = null;
        super.onDismissed();
    }

    public void show(Response_40034.PopInfo popInfo) {
        this.popInfo = popInfo;
        dismissed = false;

        final ArrayList<String> itemCodes = new ArrayList<>();
        itemCodes.add(popInfo.href);

        NdAction.ActionEntity actionEntity;
        // An href that fails to parse closes the dialog at once, before any exposure is reported.
        try {
            actionEntity = NdAction.ActionEntity.fromUrl(popInfo.href);
        } catch (Exception e) {
            dismiss();
            return;
        }

        // With a TrackPosition parameter, exposure is reported under that JSON with "source"
        // added; otherwise it goes to a fixed numeric key.
        if (actionEntity != null && !TextUtils.isEmpty(actionEntity.getParam("TrackPosition"))) {
            String trackPositionJson = actionEntity.getParam("TrackPosition");
            if (getContentView().getContext() instanceof MainActivity) {
                trackSource = ((MainActivity) getContentView().getContext()).currentTabIndex();
            }
            Map<String, Object> trackDataMap = JSON.parseObject(trackPositionJson, Map.class);
            trackDataMap.put("source", trackSource);
            AnalyticsReporter.reportExposureByKey(JSON.toJSONString(trackDataMap), itemCodes);
        } else {
            AnalyticsReporter.reportExposureList(70010000L, itemCodes);
        }

        // 埋点
        ExposureReporter.reportOperationPosition(activity, null, 0, null, popInfo.sensorsData, TrackConstants.POPUP.adId, true);

        // The image is never fetched here; when no file exists at the path from
        // PopManager.getImagePath, the dialog closes.
        final String imagePath = PopManager.getImagePath(popInfo);
        if (!new File(imagePath).exists()) {
            dismiss();
            return;
        }
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread; any exception leaves the result null.
                Bitmap decoded = null;
                try {
                    decoded = BitmapFactory.decodeFile(imagePath);
                } catch (Exception e) {
                    // ignore
                }
                final Bitmap result = decoded;
                ApplicationReader.initHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Three outcomes on the main thread: if already dismissed, the result is
                        // recycled; a failed decode closes the dialog; otherwise the bitmap is
                        // kept and displayed.
                        if (dismissed) {
                            if (result != null && !result.isRecycled()) {
                                result.recycle();
                            }
                        } else if (result == null) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        } else {
                            bitmap = result;
                            try {
                                getContentHolder().image.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean isTouchOutsideDismissible() {
        // Touches outside the dialog do not close it.
        return false;
    }

    @Override
    protected AdvertiseViews createContentHolder() {
        return new AdvertiseViews();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.advertise_pop_layout, null);
    }

    public static class AdvertiseViews implements AbsPopupWindow.ContentHolder {
        ImageView image;
        ImageView closeButton;

        @Override
        public void bind(View view) {
            image = view.findViewById(R.id.img);
            closeButton = view.findViewById(com.fenberen.pay.base.R.id.close);
        }
    }
}
