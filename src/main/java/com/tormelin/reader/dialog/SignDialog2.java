/*
 * A sign-in result dialog that shows three reward lines from a Response40046: the common gift
 * count, the month-card reward and the extra month-card reward. The two month-card rows are hidden
 * when their gift count is zero. Its views are created in onCreate, so setData fills them only
 * once the dialog has been created; before that it just stores the data. The exit view only
 * forwards taps to the listener given through setExitClickListener.
 */
package com.tormelin.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.view.TextSpanHelper;
import com.tormelin.reader.net.json.Response40046;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SignDialog2 extends Dialog {

    private Context context;

    /**
     * These fields stay null until initViews runs from onCreate.
     */
    TextView commonSignText, signSignText, cardExSignText, cardExSignTipText;
    LinearLayout cardSignGroup, cardExSignGroup;

    private View exitView;
    private View.OnClickListener clickListener;

    private Response40046 data;

    public SignDialog2(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    /**
     * Stores the data and redraws the reward text; it can be called again to replace the data.
     */
    public void setData(Response40046 data) {
        this.data = data;
        refreshGiftText();
    }

    private void refreshGiftText() {

        // commonSignText serves as the sign that initViews has run.
        if (data != null && commonSignText != null) {

            String num1 = "";
            // Example: a monthCardExGetGift of 0 hides the extra row, while 3 fills card_sign_gift
            // with monthCardExGetMoney and that gift count.
            if (data.monthCardExGetGift == 0) {
                cardExSignGroup.setVisibility(View.GONE);
            } else {
                cardExSignGroup.setVisibility(View.VISIBLE);
                num1 = ResourceExtractor.getFormattedString(R.string.card_sign_gift, data.monthCardExGetMoney, data.monthCardExGetGift);
                cardExSignText.setText(TextSpanHelper.build(context, num1, 1.2F));
            }

            String num2 = "";
            if (data.monthCardGetGift == 0) {
                cardSignGroup.setVisibility(View.GONE);
            } else {
                cardSignGroup.setVisibility(View.VISIBLE);
                num2 = ResourceExtractor.getFormattedString(R.string.card_sign_gift, data.monthCardGetMoney, data.monthCardGetGift);
                signSignText.setText(TextSpanHelper.build(context, num2, 1.2F));
            }

            // The common line is never hidden and is filled from getGiftNum.
            String num = ResourceExtractor.getFormattedString(R.string.common_sign_gift, data.getGiftNum);
            commonSignText.setText(TextSpanHelper.build(context, num, 1.2F));
        }
    }

    private void initViews(View view) {
        commonSignText = view.findViewById(com.jr.cdxs.ereader.R.id.common_sign_tv);
        signSignText = view.findViewById(com.jr.cdxs.ereader.R.id.sign_sign_tv);
        cardSignGroup = view.findViewById(com.jr.cdxs.ereader.R.id.card_sign_group);
        cardExSignTipText = view.findViewById(com.jr.cdxs.ereader.R.id.card_ex_sign_tip_tv);
        cardExSignText = view.findViewById(com.jr.cdxs.ereader.R.id.card_ex_sign_tv);
        cardExSignGroup = view.findViewById(com.jr.cdxs.ereader.R.id.card_ex_sign_group);
        // The tip is HTML parsed with a ClickableHtmlHandler that is given no link listener.
        cardExSignTipText.setText(Html.fromHtml(ResourceExtractor.getString2(R.string.card_ex_sign_tip), null, new ClickableHtmlHandler()));
        // Dialog.findViewById searches the content view set just before, so this lookup depends on
        // setContentView having already run.
        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping exit does not dismiss the dialog here; closing it is left to the
                // listener.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    protected void initDialog() {

        // The dialog is not cancelable, so neither the back key nor a tap outside closes it.
        this.setCancelable(false);

        View dataView = LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.sign_dialog_layout, null);

        setContentView(dataView);

        initViews(dataView);

        //设置布局大小
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕80%
        // Only the width is changed; the height comes from the window's current attributes. For
        // example, a 1080 px wide screen gives a width of 864 px.
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    public void setExitClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
