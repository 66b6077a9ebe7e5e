/*
 * Base screen for one payment channel. onCreate reads the purchase from the intent extras and
 * subscribes to the shared OrderObservable. createOrder asks PayManager for an order tagged with
 * this activity's hashCode, and update hands a matching order's parameter to the subclass's
 * doRequest. On each failure path it shows a toast, returns the item fields as the activity result
 * and finishes. Subclasses supply the channel type, the exec type they accept and the request
 * itself.
 */
package com.fenberen.pay.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;

import java.util.Observable;
import java.util.Observer;

public abstract class PayBaseActivity extends BaseActivity implements Observer {
    String itemId;
    String shopItemId;
    String money;
    String configId;
    String couponId;
    String paySource;
    String customData;
    int cdPayId;
    int cdPayType;

    protected abstract int chargeChannelType();

    protected abstract void doRequest(String extraInfo);

    protected abstract int getExecType();

    /**
     * Shows the wait indicator, which update hides once the order answer arrives; payConfigId and
     * couponId are sent empty.
     */
    public void createOrder() {
        showWait();

        PayParameterData payParameterData = new PayParameterData(itemId, shopItemId, money, "", "");
        payParameterData.paySource = paySource;
        payParameterData.customData = customData;
        // hashCode() is the caller id that update compares against, so several open pay screens
        // can share the one observable.
        PayManager
                .getInstance()
                .createOrder(chargeChannelType(),
                        cdPayType,
                        cdPayId,
                        null,
                        payParameterData,
                        hashCode());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemId = getIntent().getStringExtra("itemId");
        shopItemId = getIntent().getStringExtra("shopItemId");
        // A missing, empty or "0" (in any case) shop item id becomes "".
        if (TextUtils.isEmpty(shopItemId) || shopItemId.equalsIgnoreCase("0")) {
            shopItemId = "";
        }

        money = getIntent().getStringExtra("money");
        configId = getIntent().getStringExtra("configId");
        couponId = getIntent().getStringExtra("couponId");
        paySource = getIntent().getStringExtra("pay_source");
        customData = getIntent().getStringExtra("custom_data");
        cdPayId = getIntent().getIntExtra("cd_pay_id", 0);
        cdPayType = getIntent().getIntExtra("cd_pay_type", 0);

        // Both ids default to 0 when absent; without them the activity finishes at once and never
        // registers as an observer.
        if (cdPayType == 0 || cdPayId == 0) {
            onError();
            return;
        }

        OrderObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the shared singleton from holding and calling back a destroyed
        // activity.
        OrderObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    protected void onError() {
        onError(-1);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof OrderObservable) {
            try {
                PayCreateOrderResult orderResult = ((OrderObservable) o).getOrderData();
                // A success for another caller is ignored. A failure carries no caller id
                // (PayManager leaves it 0), so one whose clientResult is false ends in onError.
                if (orderResult.clientResult && orderResult.callerHashCode != hashCode()) {
                    return;
                }
                hideWait();
                if (!orderResult.clientResult) {
                    onError();
                    return;
                }
                // Only a non-empty parameter whose ExecType equals this subclass's getExecType
                // goes to doRequest; for example, a screen whose getExecType returns 1 rejects an
                // order with ExecType 2. Anything else, and any exception while reading the order,
                // falls through to the error below.
                if (!TextUtils.isEmpty(orderResult.Parameter) && getExecType() == orderResult.ExecType) {
                    doRequest(orderResult.Parameter);
                    return;
                }
            } catch (Throwable e) {
            }

            hideWait();
            onError();
        } else {
            hideWait();
            onError();
        }
    }

    /**
     * The result intent echoes itemId, couponId, shopItemId and money, plus pay_code as the
     * channel type in text, so channel 3 becomes "3".
     */
    protected void onError(int resultCode) {
        Toaster.postShortRes(R.string.pay_failed);

        Intent data = new Intent();
        data.putExtra("itemId", itemId);
        data.putExtra("couponId", couponId);
        data.putExtra("shopItemId", shopItemId);
        data.putExtra("money", money);
        data.putExtra("pay_code", String.valueOf(chargeChannelType()));
        setResult(resultCode, data);
        finish();
    }
}
