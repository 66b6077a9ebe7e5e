/*
 * Shows a rounded panel holding one line of text for an ad record, with its views coming from a
 * ViewStub through the base holder. Once inflated, the panel and message views are looked up and
 * colored. onViewReady colors them again once data exists, and onBindView copies the record's
 * first title line into the message. When shouldApplyDayMode is true the panel gets a light gray
 * fill with gray text; otherwise it gets a translucent white fill with faint white text. Day/night
 * tags are then applied to the whole view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;

public class AdPanelPart extends WatchMultiAdPartAbsHolder {

    View panel;
    View extraView;
    TextView messageText;

    private Context context;

    public AdPanelPart(ViewStub stub, WatchMultiAdPartAbsHolder.WatchAdListener watchAdListener) {
        super(stub, watchAdListener);
        setDayModeWork(true);
        context = stub.getContext();
    }

    public void updatePanelColors() {
        boolean z = shouldApplyDayMode();
        int radius30 = DimenUtils.dpToPx(15);
        int bgColor = z ? Color.parseColor("#e6ebebeb") : ColorUtils.withAlpha(Color.WHITE, 0.1f);
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(context, bgColor, 0, 0, radius30);
        panel.setBackground(drawable);
        int white70 = Color.parseColor(z ? "#b1b1b1" : "#33ffffff");
        messageText.setTextColor(white70);
        ThemeTagApplier.applyDayNightMode(getView(), z);
    }

    @Override
    protected void onViewInflated(View view) {
        // Both lookups must run before updatePanelColors, which dereferences panel and
        // messageText.
        panel = view.findViewById(R.id.panel_type_1);
        messageText = view.findViewById(R.id.message);

        updatePanelColors();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        // Without bound data there is nothing to restyle, so the colors from inflation are kept.
        if (data == null) {
            return;
        }

        updatePanelColors();
    }

    private void bindTitle(AdmobAdDto20018 model) {
        messageText.setText(model.titleFirstLine);
    }

    @Override
    protected boolean isDataValid(AdmobAdDto20018 data) {
        // Only non-null records whose watchable flag is false are shown by this panel; other
        // records are rejected.
        return data != null && !data.watchable;
    }

    @Override
    protected void onBindView(View view, AdmobAdDto20018 data) {
        bindTitle(data);
    }

}
