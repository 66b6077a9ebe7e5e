/*
 * View holder for the chapter discount popup. initView binds the layout, styles the background,
 * close icon, highlight, button and night mask, and registers the click listener. bindData then
 * fills the texts from the data, reports an exposure to the server and schedules an automatic
 * close after 5000 ms. The once-a-day check compares a stored preference with today's GMT-5 date
 * string; that value is written only when the server answers with isOverExposure. Closing calls
 * closeListener and then dismissListener.
 */
package com.tormelin.bookread.text.menu;

import com.tormelin.commonlib.utils.ClickUtils;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.read.Response200184;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.DialogChapterDiscountInfoBinding;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ViewStyleUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import listener.OnDismissListener;
import app.net.RequestUrlBuilder;
import prefs.AppPreferences;

public class ChapterDiscountView extends ClosableViewStubHolder<PopPriceDiscountVo> implements View.OnClickListener {
    /**
     * Set by ChapterDiscountInfoDialog.createDialog; closeDialog calls it after closeListener.
     */
    OnDismissListener dismissListener;
    private FragmentActivity activity;
    private DialogChapterDiscountInfoBinding binding;
    private BookChapterInfo chapterInfo;

    public ChapterDiscountView(FragmentActivity activity) {
        super(activity, R.layout.dialog_chapter_discount_info);
        this.activity = activity;
    }

    private void scheduleAutoClose() {
        // Weakly held so the 5000 ms delay does not keep the view alive. The timer closes only
        // through closeListener and never calls dismissListener.
        WeakReference<ChapterDiscountView> weakSelf = new WeakReference<>(this);
        com.tormelin.commonlib.AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChapterDiscountView self = weakSelf.get();
                if (self != null && self.closeListener != null) {
                    self.closeListener.onClose();
                }
            }
        }, 5000);
    }

    public static boolean shouldShow() {
        // The stored value has the form today's date + "_true", from markExposed; an empty value
        // means it was never marked.
        String date = AppPreferences.instance.getPreferences("setting").getString("ChapterDiscountInfoDialog", "");
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        // A value written on the same GMT-5 day starts with today's string, which gives false; a
        // value from any other day gives true.
        return !date.startsWith(getTodayDate());
    }

    /**
     * 功能描述：根据时区获取今天的年月日
     */
    public static String getTodayDate() {
        // The formatter uses the default time zone, so the shifted millisecond value below is what
        // makes it print the GMT-5 date.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //美国西五区
            TimeZone timeZoneWest = TimeZone.getTimeZone("GMT-5");
            //系统默认时区
            TimeZone timeZoneTarget = TimeZone.getDefault();

            //获取系统当前时间的毫秒值
            long currentTimeSys = Calendar.getInstance().getTime().getTime();

            //当前美国西时区毫秒值 = 当前系统毫秒值 - 当前系统默认时区的偏移量 + 美国西时区的偏移量（负数）
            long currentTimeWest = currentTimeSys - timeZoneTarget.getOffset(currentTimeSys) + timeZoneWest.getRawOffset();
            // Formatting in the default zone re-adds its offset, which leaves the GMT-5 wall-clock
            // date. For example, with the default at +8h, the net shift is -13h, so 02:00 local
            // prints the previous day.
            return sf.format(currentTimeWest);
        } catch (Exception e) {
        }
        // Reached only on an exception, and formats the date in the default time zone.
        return sf.format(Calendar.getInstance().getTime());
    }


    private void closeDialog() {
        if (closeListener != null)
            closeListener.onClose();

        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    public static void markExposed() {
        AppPreferences preferences = AppPreferences.instance;
        String date = getTodayDate();
        // Stored with an "_true" suffix, which shouldShow ignores by testing only the prefix.
        preferences.putString("setting", "ChapterDiscountInfoDialog", date + "" + "_" + "true");
    }

    private void reportExposure(Context context, boolean manual) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // A missing chapterInfo or data sends 0 for these fields.
        builder.putParam("bookId", chapterInfo == null ? 0 : chapterInfo.bookId);
        builder.putParam("chapterId", chapterInfo == null ? 0 : chapterInfo.getChapterId());
        builder.putParam("type", 1);
        builder.putParam("popType", data == null ? 0 : data.popType);
        String url = builder.buildUrlForTag(200184);

        HttpHelper.Companion.getClient().newBuilder().setResponseClass(Response200184.class)
                .setUrl(url).setRequestCode(200184)
                .setFlag(Boolean.TRUE)
                .setCallback(new HttpCallback<BaseData<Response200184>>() {
                    @Override
                    public void onPulled(BaseData<Response200184> response200184BaseData) {
                        // The day is marked only when StatusCode is 10000 and isOverExposure is
                        // set. Errors are ignored, so the popup may appear again the same day.
                        if (response200184BaseData != null && response200184BaseData.StatusCode == 10000) {
                            if (response200184BaseData.get() != null && response200184BaseData.get().isOverExposure) {
                                markExposed();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable error) {
                    }
                })
                .execute();


    }

    @Override
    protected void bindData(View box, PopPriceDiscountVo data) {
        // 检查数据完整性
        if (binding == null) {
            // binding is null until initView has run.
            return;
        }
        // Checks the field this.data, not the parameter; when it is null the popup closes at once.
        if (this.data == null) {
            closeDialog();
            return;
        }

        // The mask shows only when the activity supports switching and switching is off; other
        // activities keep the layout's default visibility.
        if (activity instanceof DynamicSwitchable) {
            boolean dynamicEnabled = ((DynamicSwitchable) activity).isDynamicEnabled();
            binding.nightMask.setVisibility(dynamicEnabled ? View.GONE : View.VISIBLE);
        }

        PopPriceDiscountVo discountInfo = this.data;
        binding.titleTv.setText(discountInfo.title);
        Context context = getContext2();
        binding.subTitleTv.setText(discountInfo.subTitle);
        binding.discountTv.setText(this.data.discountTitle);
        binding.offTv.setText(this.data.cardSubTitle);
        binding.okBtn.setText(this.data.btnTitle);

        // Each bindData sends another report and starts another 5000 ms close.
        reportExposure(context, true);
        scheduleAutoClose();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        Context context = v.getContext();

        // Clicks on the same view id within 800 ms are dropped, and every branch still passes the
        // click to the analytics helper.
        if (ClickUtils.canClick(viewId, 800)) {
            // The OK button does nothing without data; otherwise both the close and OK buttons
            // close the popup.
            if (viewId == R.id.ok_btn) {
                if (data == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            closeDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    protected void initView(@NonNull View box) {
        // initView must run before bindData, because it assigns binding.
        binding = DialogChapterDiscountInfoBinding.bind(box);
        Context context = getContext2();

        GradientDrawable bgDrawable = DrawableUtils.getGradientDrawable(context,
                new int[]{Color.parseColor("#fff8e8"), Color.parseColor("#ffffff"), Color.parseColor("#fff8ea")},
                GradientDrawable.Orientation.BL_TR);
        bgDrawable.setCornerRadius(DimenUtils.dp2px(20));
        binding.getRoot().setBackground(bgDrawable);

        int textColor = Color.parseColor("#cb7676");
        binding.close.setImageDrawable(ResourceExtractor.tintDrawable(textColor, R.drawable.close_icon_square));
        GradientDrawable highLightDrawable = DrawableUtils.getGradientDrawable(context,
                new int[]{Color.parseColor("#99ffffff"), Color.parseColor("#45ffffff"),
                        Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"),
                        Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff")},
                GradientDrawable.Orientation.TOP_BOTTOM);
        highLightDrawable.setCornerRadius(DimenUtils.dp2px(18));
        binding.highLight.setBackground(highLightDrawable);

        int[] backgroundColor = new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2120")};
        ViewStyleUtils.setGradientShadowBackground(binding.okBtn, backgroundColor, DimenUtils.dp2px(25), ColorUtils.applyAlpha(Color.parseColor("#fdb2b4"), .6f), DimenUtils.dp2px(6), 0, DimenUtils.dp2px(6));

        GradientDrawable maskDrawable = DrawableUtils.getRoundDrawable(getContext2(),
                Color.parseColor("#66000000"), DimenUtils.dp2px(20));
        binding.nightMask.setBackground(maskDrawable);

        // Only these two views report clicks to onClick.
        binding.close.setOnClickListener(this);
        binding.okBtn.setOnClickListener(this);
    }

    public void setChapterInfo(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }
}
