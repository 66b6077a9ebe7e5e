/*
 * Drives a lazily inflated reading-reward banner built on AsyncViewStubHolder with a Response_3907
 * item. showData stores both the item and a shouldShow flag. isDataValid requires the item's own
 * isShow and that flag. bindData fills the title, subtitle, button label, image and bottom
 * padding. onShow reports exposure once for each showData call. The pick button either runs the
 * item's action or claims its task through request 3903; close and a successful claim both clear
 * the data through hide2. Chapter info for tracking and padding comes from a host activity that
 * implements ChapterInfoProvider.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.newwelfare.Response_3903;
import com.tormelin.beandata.newwelfare.Response_3907;
import com.tormelin.bookread.databinding.PopReadingRewardBinding;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imageloader.ImageLoader;
import app.net.RequestUrlBuilder;

import java.lang.ref.WeakReference;

public class RewardPopup extends AsyncViewStubHolder<Response_3907> {

    /**
     * Set in initView; until then bindData returns without doing anything.
     */
    PopReadingRewardBinding b;
    /**
     * Reset by showData and set on the first onShow, so a later onShow for the same data does not
     * report exposure a second time.
     */
    boolean exposureReported = false;
    /**
     * A flag from the caller that isDataValid checks together with the item's own isShow.
     */
    private boolean shouldShow = false;

    public RewardPopup(final AsyncViewStub viewStub) {
        super(viewStub);
        enableAttachWait();
    }

    private BookChapterInfo currentChapterInfo() {
        // The host activity is found from the inflated view, or from the stub if the view is not
        // inflated yet.
        return chapterInfoOf(ActivityUtils.findActivity(getViewOrStub()));
    }

    private BookChapterInfo chapterInfoOf(Activity activity) {
        // Returns null when no activity is found or the host does not implement
        // ChapterInfoProvider.
        if (activity == null) return null;
        if (activity instanceof ChapterInfoProvider) {
            return ((ChapterInfoProvider) activity).getChapterInfo();
        }
        return null;
    }

    @Override
    protected void bindData(View view, Response_3907 item) {
        if(b == null){
            return;
        }
        b.title.setText(item.title);
        b.subTitle.setText(item.subTitle);

        // An empty btnName leaves the button's default label from the layout.
        if (!TextUtils.isEmpty(item.btnName)) {
            b.pick.setText(item.btnName);
        }
        // 章节内容支持插入横幅广告时, 底部留出更大间距
        BookChapterInfo chapterInfo = currentChapterInfo();
        // With no chapter info the flag is false, so the bottom padding is 15 dp instead of 33 dp.
        boolean h = chapterInfo != null && !chapterInfo.hasPreview() && chapterInfo.supportBannerInjectOnContent;

        b.getRoot().setPadding(0, 0, 0, DimenUtils.dpToPx(h? 33: 15));

        // The 0 argument is passed to pullForImageView as given.
        ImageLoader.getInstance().pullForImageView(item.imgUrl, 0, b.image);
    }

    public void showData(Response_3907 response_3907, boolean shouldShow) {
        this.shouldShow = shouldShow;
        // New data clears the exposure flag, so the next onShow reports again.
        exposureReported = false;
        super.setData(response_3907);
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    @Override
    protected void onShow() {
        super.onShow();

        Response_3907 data = getData();

        // Nothing is reported while there is no data.
        if (data == null) return;

        if (exposureReported) {
            return;
        }
        exposureReported = true;

        try {
            BookChapterInfo chapterInfo = currentChapterInfo();
            // The exposure call passes true as its last argument, while the click handler passes
            // false with otherwise matching arguments.
            ExposureReporter.reportElementExposure(b.getRoot(), chapterInfo, 0, null, data.sensorsData, TrackConstants.BOTTOM_DIALOG.adId, true);
        } catch (Exception e) {
            // A failure while reporting goes to ExceptionReporter and is not thrown into the show
            // path.
            ExceptionReporter.report(e);
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        b = PopReadingRewardBinding.bind(view);
        Context context = view.getContext();

        // The pick button gets a stroked round rectangle with a 14 dp radius; the two zeros are
        // passed as given.
        ViewCompat.setBackground(b.pick, DrawableUtils.createStrokedRoundRect(context,
                Color.parseColor("#333333"), 0, 0, DimenUtils.dpToPx(14)));


        ViewCompat.setBackground(b.content,
                DrawableUtils.createRoundRect(context, Color.parseColor("#f7e5e5e5"), DimenUtils.dpToPx(9)));

        // The network callback and the close listener reach the popup through this weak reference,
        // so a pending request does not hold the popup strongly.
        WeakReference weakSelf = new WeakReference(this);

        b.pick.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                Response_3907 data = getData();
                // Without data, a click only clears the popup.
                if (data == null) {
                    hide2();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The click is reported before either branch runs, so both paths are tracked.
                ExposureReporter.reportElementExposure(v, currentChapterInfo(), 0, null, data.sensorsData, TrackConstants.BOTTOM_DIALOG.adId, false);

                // A zero taskId with an action runs that action through BaseActivity. The popup is
                // cleared only when the context is a BaseActivity; otherwise only the click is
                // tracked.
                if (data.taskId == 0 && !TextUtils.isEmpty(data.ndAction)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).executeNdAction(data.ndAction);
                        hide2();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                
                // The action URL is parsed only to read TrackPosition; if parsing fails the error
                // is logged and the task claim still goes ahead.
                try {
                    NdAction.ActionEntity actionEntity = NdAction.ActionEntity.fromUrl(data.ndAction);
                    if (actionEntity != null) {
                        String trackPosition = actionEntity.getParam("TrackPosition");
                        if (!TextUtils.isEmpty(trackPosition)) {
                            AnalyticsReporter.reportClickPosition(trackPosition);
                        } else {
                            // Used as the default position when the action has no TrackPosition.
                            AnalyticsReporter.reportClickPositionId(50240000);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                RequestUrlBuilder builder = new RequestUrlBuilder();
                builder.putParam("TaskId", data.taskId);

                // The request URL carries the TaskId parameter and is built for tag 3903.
                String url = builder.buildUrlForTag(3903);

                HttpHelper.Companion.getClient().newBuilder()
                        .responseClass(Response_3903.class)
                        .protocolId(3903)
                        .url(url)
                        .useCache(true)
                        .callback(new HttpCallback<BaseData<Response_3903>>() {
                            @Override
                            public void onPulled(BaseData<Response_3903> ndData) {
                                // The server's description is shown as a toast even when the popup
                                // itself has already been released.
                                Toaster.postShortText(ndData.Description);
                                RewardPopup self = (RewardPopup) weakSelf.get();
                                if(self == null){
                                    return;
                                }
                                // A successful claim clears the popup's data.
                                self.hide2();
                            }

                            @Override
                            public void onError(int failCode, @Nullable Throwable error) {
                                // On error the data is kept, so the banner stays up and the button
                                // can be pressed again.
                                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                            }
                        })
                        .request()
                ;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        b.close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                RewardPopup self = (RewardPopup) weakSelf.get();
                // If the popup is already gone, the click is only tracked.
                if(self == null){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                self.hide2();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void hide2() {
        // Sets the data to null, which isDataValid rejects; clearing the data is how this class
        // hides the popup.
        setData(null);
    }

    @Override
    protected boolean isDataValid(Response_3907 response3907) {
        // All three conditions must hold; for example, an item with isShow true but shouldShow
        // false is invalid.
        return response3907 != null && response3907.isShow && shouldShow;
    }
}
