/*
 * Shows a teen-mode notice sheet. As soon as its views are set up, it sends a silent request
 * tagged 1010 with EnableTeenMode set to 0, whose response is not used. The open button starts
 * TeenModeActivity and closes this screen; the close and know buttons only close it.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;

import reader.changdu.com.reader.databinding.ActTeenModeTipLayoutBinding;

public class TeenModeTipActivity extends BaseViewModelActivity<ActTeenModeTipLayoutBinding> {
    /**
     * Launches with a plain explicit intent, with no extras or flags.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TeenModeTipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_teen_mode_tip_layout;
    }

    @Override
    public boolean isFullScreen() {
        return super.isFullScreen();
    }

    @Override
    public void initViews() {
        // Left-to-right two-color gradient for the know button, with 24 dp as the last argument.
        GradientDrawable shape = DrawableUtils.createGradientDrawable(this,
                new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(24));
        binding.know.setBackground(shape);
        //中间区域圆角
        int radius = DimenUtils.dpToPx(12);
        // The first four of the eight radii use the 12 dp value; the rest stay square.
        GradientDrawable drawable = DrawableUtils.createRoundRectDrawable(this, 0xffffffff, new float[]{
                radius, radius, radius, radius, 0, 0, 0, 0});
        binding.bgView.setBackground(drawable);
        binding.toOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Finishes after starting teen mode so this notice does not remain beneath it.
                TeenModeActivity.start(getActivity());
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // One listener is shared by close and know; both just finish.
        View.OnClickListener onClickListener = v -> {
            // close
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        binding.close.setOnClickListener(onClickListener);
        binding.know.setOnClickListener(onClickListener);
        // Fire-and-forget: the request uses a Void response type, the silent flag and tag 1010.
        // Nothing here waits for or reads its result, and it is sent each time initViews runs.
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("EnableTeenMode", 0);
        String url = builder.buildUrlForTag(1010);
        HttpHelper.Companion.getClient().newBuilder()
                .responseType(Void.class)
                .resolver(JsonResolver.class)
                .silent(true)
                .url(url)
                .tag(1010)
                .request();
    }

    /**
     * Both binding factories produce the generated binding for act_teen_mode_tip_layout, one from
     * an existing view and one by inflating.
     */
    @Override
    protected ActTeenModeTipLayoutBinding bindView(View view) {
        return ActTeenModeTipLayoutBinding.bind(view);
    }

    @Override
    protected ActTeenModeTipLayoutBinding inflateBinding() {
        return ActTeenModeTipLayoutBinding.inflate(getLayoutInflater());
    }
}
