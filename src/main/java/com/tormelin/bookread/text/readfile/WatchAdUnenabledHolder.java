/*
 * Shows the disabled version of the watch-ad card, used when the data is not watchable and
 * showType is not 2. Once inflated it binds the layout, shows titleFirstLine as the message, and
 * gives the background a rounded shape whose color follows day or night mode.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsUnEnableBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;

public class WatchAdUnenabledHolder extends WatchMultiAdPartAbsHolder {

    private LayoutChapterPayWatchAdsUnEnableBinding binding;
    private Context context;

    public WatchAdUnenabledHolder(ViewStub viewStub, WatchAdListener listener) {
        super(viewStub, listener);
        this.context = viewStub.getContext();
    }

    @Override
    protected void onBindView(View content, AdmobAdDto20018 itemData) {
        // Binding can happen before inflation, so nothing is set until both the binding and the
        // data exist.
        if (binding != null && itemData != null) {
            binding.message.setText(itemData.titleFirstLine);
        }
    }

    @Override
    protected void onViewInflated(View contentView) {
        binding = LayoutChapterPayWatchAdsUnEnableBinding.bind(contentView);
        // The background is styled right after inflation, without waiting for an outside
        // onViewReady call.
        onViewReady();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        if (binding != null) {
            int def = DimenUtils.dp2px(25.0F);
            int color = Color.parseColor(ReadSettings.getInstance().isDayMode() ? "#e6ebebeb" : "#1f1f1f");
            // GradientDrawable takes eight radii, an x and y pair for each corner, so all four
            // corners get the same 25 dp rounding.
            float[] radii = new float[]{def, def, def, def, def, def, def, def};
            GradientDrawable drawable = DrawableUtils.getRadiiDrawable(context, color, 0, 0, radii);
            this.binding.bgView.setBackground(drawable);
        }
    }

    @Override
    protected boolean isDataValid(AdmobAdDto20018 dto) {
        return dto != null && !dto.watchable && dto.showType != 2;
    }
}
