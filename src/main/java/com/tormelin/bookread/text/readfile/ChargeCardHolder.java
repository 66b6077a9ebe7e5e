package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.CountDownManager;
import com.tormelin.common.LazyStubView;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.localprice.LocalPriceHelper;

/**
 * Lazily inflated card for one Response_3708.CardInfo in the chapter-end charge block, beside the
 * coin card (ChargeItemHolder): the total it gives, what comes at once and over the month, the
 * price, a corner mark and a countdown. The card view carries its item as click data; onRefresh
 * restarts the countdown.
 */
public class ChargeCardHolder extends LazyStubView<Response_3708.CardInfo> implements RefreshCallback {
    private final View.OnClickListener clickListener;
    private final CountdownView.CountdownListener<CustomCountDowView> countDownListener;

    TextView nameView;
    TextView secondTextView;
    TextView thirdTextView;
    TextView priceView;
    TextView cornerView;
    CustomCountDowView countDownView;

    public ChargeCardHolder(ViewStub stub, View.OnClickListener clickListener,
                            CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        super(stub);
        this.clickListener = clickListener;
        this.countDownListener = countDownListener;
    }

    @Override
    protected void onViewInflated(View view) {
        nameView = view.findViewById(R.id.name);
        secondTextView = view.findViewById(R.id.second_text);
        thirdTextView = view.findViewById(R.id.third_text);
        priceView = view.findViewById(R.id.price);
        cornerView = view.findViewById(R.id.special_corner);
        countDownView = view.findViewById(R.id.count_down_view);
        view.setBackground(DrawableUtils.getRoundDrawable(view.getContext(), Color.parseColor("#ccf9ead9"), DimenUtils.dp2px(7)));
        view.setOnClickListener(clickListener);
        countDownView.setCountdownListener(1000, countDownListener);
        refreshVisibility();
    }

    @Override
    protected void onViewReady() {
        // Night mode lays the same dark rounded overlay over the card as the coin card.
        view.setForeground(ReadSettings.getInstance().isDayMode() ? null
                : DrawableUtils.getRoundDrawable(view.getContext(), Color.parseColor("#66000000"), DimenUtils.dp2px(7)));
    }

    @Override
    protected void onBindView(View view, Response_3708.CardInfo data) {
        nameView.setText(data.totalStr);
        secondTextView.setText(data.atOnceGetMoneyStr);
        thirdTextView.setText(data.finalMonthGetGiftStr);
        priceView.setText(LocalPriceHelper.INSTANCE.getPriceText(data.title, data.itemId, data.code));

        // bindCountDown decides whether the countdown shows; the corner mark shows only without it.
        CountDownManager.bindCountDown(data, countDownView);
        boolean hasCorner = countDownView.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(data.cornerMark);
        cornerView.setVisibility(hasCorner ? View.VISIBLE : View.GONE);
        cornerView.setText(data.cornerMark);

        view.setTag(R.id.style_click_wrap_data, data);
    }

    public int getCountdownLeftTime() {
        // 0 before the stub has been inflated.
        return countDownView == null ? 0 : countDownView.getLeftTime();
    }

    @Override
    public void onRefresh() {
        Response_3708.CardInfo item = getData();
        if (item != null && isVisible()) {
            CountDownManager.addCountDown(item, countDownView);
        }
    }
}
