package com.tormelin.reader.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.ActionKeys;
import com.tormelin.commonlib.ndaction.NdActionHandler;

/**
 * ndaction:tocheckincard(money=..&shopItemId=..&itemId=..&payType=..&paysource=..): buys a sign
 * (check-in) or membership card. It is a recharge of that money through the pay type the link
 * names, so it runs the recharge flow with the link's names mapped to the recharge ones.
 */
public class ToCheckInCardNdAction extends RechargeCoinNdAction {

    @Override
    public String getActionType() {
        return "tocheckincard";
    }

    @Override
    protected int shouldUrlLoading(WebView view, ActionEntity entity, NdActionHandler ndActionHandler) {
        copyParam(entity, "paytype", ActionKeys.CODE);
        copyParam(entity, "itemId", ActionKeys.ITEM_ID);
        copyParam(entity, "shopItemId", ActionKeys.SHOP_ITEM_ID);
        return super.shouldUrlLoading(view, entity, ndActionHandler);
    }

    private static void copyParam(ActionEntity entity, String from, String to) {
        String value = entity.getParam(from);
        if (TextUtils.isEmpty(entity.getParam(to)) && !TextUtils.isEmpty(value)) {
            entity.putParam(to, value);
        }
    }
}
