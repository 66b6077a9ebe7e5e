/*
 * Turns a chosen recharge offer and payment method into an action string and launches it. Offers
 * of four kinds (bonus packs, charge items, cards and SVIP entries) are wrapped in PayItem
 * adapters. The get*PayUrl methods then pick either a web payment URL, built by buildPayWebUrl and
 * wrapped in a "toweb" action, or a "rechargecoin" action from buildRechargeCoinAction, and the
 * start* methods pass the result to ActionClickHelper. The adapt* and applySelectedPayTo* methods
 * drop offers below the method's minimum amount and rewrite each remaining offer's code and item
 * ids for that method. The user's last chosen method is kept in MMKV preferences under two keys:
 * saveLastSelectedPay writes them and restoreLastSelectedPay reads them.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.beandata.response.SvipChargeInfoDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.common.FieldCopier;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.ndaction.ActionKeys;
import com.tormelin.commonlib.ndaction.NdAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.RequestUrlBuilder;

public class RechargePayHelper {

    /**
     * Preference keys for the last chosen method. A method is identified by its code and its pm id
     * together, so both are stored and both must match on restore.
     */
    public static final String KEY_LAST_USER_SELECT_PAY_CODE = "last_user_select_pay_code";
    public static final String KEY_LAST_USER_SELECT_PAY_PM = "last_user_select_pay_pm";
    /**
     * Sent as "request_code" inside every "toweb" action built here, so the screen that starts the
     * recharge can recognise the result that comes back.
     */
    public static final int REQUEST_CODE_RECHARGE = 774;

    /**
     * 购买面板商品项。
     */
    public interface PayItem {
        /**
         * Common view of an offer, read by buildPayWebUrl and buildRechargeCoinAction. getId goes
         * out as "payconfigid" or "configid", and getPrice is text that buildRechargeCoinAction
         * parses as a float.
         */
        long getId();

        int getCode();

        String getShopItemId();

        String getItemId();

        String getCustomData();

        String getRechargeSensorsData();

        String getPrice();

        TrackConstants.AdPosition getElement();
    }

    /**
     * 查询购买地址。
     *
     * @param bindingItem   充值项
     * @param userPayType   选中的支付渠道
     * @param couponId      卡券id
     * @param thirdPay      第三方支付地址
     * @param payChannelPmd 支付渠道ID
     * @return 购买地址
     */
    public static String buildPayWebUrl(PayItem bindingItem, int userPayType, long couponId, String thirdPay, String payChannelPmd) {
        // A null address gives null, and an address that does not start with "http" is returned
        // unchanged with no parameters added. The prefix test also accepts "https".
        String buyUrl = thirdPay;
        if (buyUrl == null) {
            return null;
        } else if (!buyUrl.startsWith("http")) {
            return buyUrl;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.setBaseUrl(buyUrl);

        // The channel is looked up by pay code type 15. When no channel is found, "payid" and
        // "paytype" are left out and the URL is still built, whereas buildLegacyPayUrl gives up
        // with "" in that case.
        PayConfigs.Channel channel = PayManager.getInstance().getPayChannelItemByPayCodeType(15, -1);
        if (channel != null) {
            urlBuilder.putParam("payid", channel.PayId);
            urlBuilder.putParam("paytype", channel.PayType);
        }

        if (bindingItem != null) {
            String costKey = null;
            // The item's custom data may be a JSON object carrying "CostKey". Bad JSON is only
            // logged, and optString returns "" for a missing key, so in both cases no costKey
            // parameter is added.
            String customData = bindingItem.getCustomData();
            if (!StringUtils.isEmpty(customData)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(customData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    costKey = jsonObject.optString("CostKey");
                }
            }
            if (!StringUtils.isEmpty(costKey)) {
                urlBuilder.putParam("costKey", costKey);
            }
            urlBuilder.putParam("itemid", bindingItem.getItemId());
            urlBuilder.putParam("shopitemid", bindingItem.getShopItemId());
            urlBuilder.putParam("payconfigid", bindingItem.getId());
            urlBuilder.putParam("money", bindingItem.getPrice());
        }
        if (!StringUtils.isEmpty(payChannelPmd)) {
            urlBuilder.putParam("pmid", payChannelPmd);
        }

        // Only positive coupon ids are sent; 0 is what the bonus, card and SVIP callers pass.
        if (couponId > 0) {
            urlBuilder.putParam("couponid", couponId);
        }
        urlBuilder.putParam("pay_code", userPayType);
        // The finished web URL becomes the "url" parameter of a "toweb" action, so callers receive
        // an action string rather than a plain link.
        String defaultUrl = urlBuilder.getDefaultUrl();
        return new NdAction.UrlBuilder("toweb").putParam("url", defaultUrl).putParam("request_code", REQUEST_CODE_RECHARGE).build();
    }

    /**
     * A null item stores code 0 and an empty pm id, and a null pmId is stored as "".
     * restoreLastSelectedPay compares against the same "" form.
     */
    public static void saveLastSelectedPay(ThirdPayInfo item) {
        Preferences.getMmkv().putInt(KEY_LAST_USER_SELECT_PAY_CODE, item == null ? 0 : item.code);
        Preferences.getMmkv().putString(KEY_LAST_USER_SELECT_PAY_PM, item == null ? "" : (item.pmId == null ? "" : item.pmId));
    }

    /**
     * 恢复上次用户选中的支付方式,并且同步适配器的选中状态。
     */
    public static ThirdPayInfo restoreLastSelectedPay(AbsRecycleViewAdapter adapter, List<ThirdPayInfo> dataList) {
        // Null arguments return null before the adapter is touched. A non-null but empty list is
        // still pushed to the adapter so it shows no rows, and then nothing is selected.
        if (adapter == null) {
            return null;
        }
        if (dataList == null) {
            return null;
        }
        adapter.setDataList(dataList);
        if (dataList.size() == 0) {
            // 列表为空，则不选中任何项
            return null;
        }
        int lastUserSelectCode = Preferences.getMmkv().getInt(KEY_LAST_USER_SELECT_PAY_CODE, 0);
        String lastUserSelectPayPm = Preferences.getMmkv().getString(KEY_LAST_USER_SELECT_PAY_PM, "");
        // 找不到上次用户的选中项，默认选中第一项
        ThirdPayInfo activeItem = dataList.get(0);
        for (ThirdPayInfo item : dataList) {
            String pmId = item.pmId == null ? "" : item.pmId;
            if (item.code == lastUserSelectCode && lastUserSelectPayPm.equals(pmId)) {
                // 找到上次用户的选中项
                activeItem = item;
                // The first entry that matches both values wins, even if later entries are
                // identical.
                break;
            }
        }
        adapter.setSelectedItem(activeItem);
        return activeItem;
    }

    /**
     * Without a selection the raw item's own code is used, which means rawData must be non-null.
     * The web branch is taken only when the selection carries a non-empty thirdPaymentUrl.
     * Otherwise a "rechargecoin" action is built, and its code comes from the raw item, not from
     * the selection.
     */
    public static String getBonusPayUrl(ChargeBonus rawData, String paySource, ThirdPayInfo selectPayInfo, TrackConstants.AdPosition element) {
        int payCode = selectPayInfo == null ? rawData.code : selectPayInfo.code;
        PayItem payItem = new ChargeBonusPayItem(rawData, element);
        if (selectPayInfo != null && !StringUtils.isEmpty(selectPayInfo.thirdPaymentUrl)) {
            return buildPayWebUrl(payItem, payCode, 0, selectPayInfo.thirdPaymentUrl, selectPayInfo.pmId);
        } else {
            return buildRechargeCoinAction(payItem, paySource);
        }
    }

    /**
     * Same choice as getBonusPayUrl. This one is the only builder that passes the item's couponId
     * to the web URL; the bonus, card and SVIP variants pass 0.
     */
    public static String getChargeItemPayUrl(ChargeItem_3707 rawData, String paySource, ThirdPayInfo selectPayInfo, TrackConstants.AdPosition element) {
        int payCode = selectPayInfo == null ? rawData.code : selectPayInfo.code;
        PayItem payItem = new ChargeItemPayItem(rawData, element);
        if (selectPayInfo != null && !StringUtils.isEmpty(selectPayInfo.thirdPaymentUrl)) {
            return buildPayWebUrl(payItem, payCode, rawData.couponId, selectPayInfo.thirdPaymentUrl, selectPayInfo.pmId);
        } else {
            return buildRechargeCoinAction(payItem, paySource);
        }
    }

    /**
     * Card offers use CardInfoPayItem, whose id is the card's cardId. applySelectedPayToCard
     * rewrites that id for the chosen method.
     */
    public static String getCardPayUrl(Response_3708.CardInfo rawData, String paySource, ThirdPayInfo selectPayInfo, TrackConstants.AdPosition element) {
        int payCode = selectPayInfo == null ? rawData.code : selectPayInfo.code;
        PayItem payItem = new CardInfoPayItem(rawData, element);
        if (selectPayInfo != null && !StringUtils.isEmpty(selectPayInfo.thirdPaymentUrl)) {
            return buildPayWebUrl(payItem, payCode, 0, selectPayInfo.thirdPaymentUrl, selectPayInfo.pmId);
        } else {
            return buildRechargeCoinAction(payItem, paySource);
        }
    }

    /**
     * SVIP offers follow the same web-or-rechargecoin choice as getBonusPayUrl and never send a
     * coupon.
     */
    public static String getSvipPayUrl(StoreSvipDto rawData, String paySource, ThirdPayInfo selectPayInfo, TrackConstants.AdPosition element) {
        int payCode = selectPayInfo == null ? rawData.code : selectPayInfo.code;
        PayItem payItem = new StoreSvipPayItem(rawData, element);
        if (selectPayInfo != null && !StringUtils.isEmpty(selectPayInfo.thirdPaymentUrl)) {
            return buildPayWebUrl(payItem, payCode, 0, selectPayInfo.thirdPaymentUrl, selectPayInfo.pmId);
        } else {
            return buildRechargeCoinAction(payItem, paySource);
        }
    }

    /**
     * Builds a "rechargecoin" action from the item's fields. The paySource and tracking data are
     * added alongside the item's own fields.
     */
    public static String buildRechargeCoinAction(PayItem payItem, String paySource) {
        NdAction.UrlBuilder builder = new NdAction.UrlBuilder("rechargecoin");
        builder.putParam("code", payItem.getCode());
        int money;
        try {
            // The price text is parsed as a float and truncated: "12.9" becomes 12 and "-0.5"
            // becomes 0. A null or unparsable price also gives 0, because any Throwable is caught.
            money = (int) Float.parseFloat(payItem.getPrice());
        } catch (Throwable e) {
            money = 0;
        }
        builder.putParam("money", money);
        builder.putParam(ActionKeys.SHOP_ITEM_ID, payItem.getShopItemId());
        builder.putParam("configid", payItem.getId());
        builder.putParam("itemid", payItem.getItemId());
        builder.putParam("paysource", paySource);
        builder.putParam("customdata", payItem.getCustomData());
        TrackConstants.AdPosition element = payItem.getElement();
        // "element_id" is added only when a tracking position was given. The untracked start*
        // variants and PayParameterPayItem give none.
        if (element != null) {
            builder.putParam("element_id", element.adId);
        }
        builder.putParam("rechargesensorsdata", payItem.getRechargeSensorsData());
        return builder.build();
    }

    /**
     * 比如 ndaction:rechargecoin(pickchannel=1)
     */
    public static String buildRechargeUrl(String bookId) {
        // The book id is appended as it stands, with no escaping. For example, bookId "123" gives
        // ndaction:rechargecoin(pickchannel=1&bookid=123), while null or "" leaves the bookid part
        // out.
        if (!TextUtils.isEmpty(bookId)) {
            return "ndaction:rechargecoin(pickchannel=1" + "&bookid=" + bookId + ")";
        } else {
            return "ndaction:rechargecoin(pickchannel=1)";
        }
    }

    @Deprecated
    public static String buildLegacyPayUrl(int userPayType, String itemId, String shopItemId, int payConfigId,
                                           int payMoney, long couponId, String thirdPay, String payChannelPmd) {
        // Takes the fields as separate arguments instead of a PayItem and sends no costKey. It
        // returns "" rather than null when the address is null or no channel is found. Unlike
        // buildPayWebUrl, it does not check for an "http" prefix.
        String buyUrl = thirdPay;
        if (buyUrl == null) {
            return "";
        }
        PayConfigs.Channel channel = PayManager.getInstance().getPayChannelItemByPayCodeType(15, -1);
        if (channel != null) {
            RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
            urlBuilder.setBaseUrl(buyUrl);

            urlBuilder.putParam("payid", channel.PayId);
            urlBuilder.putParam("itemid", itemId);
            urlBuilder.putParam("shopitemid", shopItemId);
            urlBuilder.putParam("payconfigid", payConfigId);
            urlBuilder.putParam("paytype", channel.PayType);
            urlBuilder.putParam("money", payMoney);
            if (!StringUtils.isEmpty(payChannelPmd)) {
                urlBuilder.putParam("pmid", payChannelPmd);
            }
            if (couponId > 0) {
                urlBuilder.putParam("couponid", couponId);
            }
            urlBuilder.putParam("pay_code", userPayType);
            String defaultUrl = urlBuilder.getDefaultUrl();
            return new NdAction.UrlBuilder("toweb").putParam("url", defaultUrl).putParam("request_code", REQUEST_CODE_RECHARGE).build();
        } else {
            return "";
        }
    }

    public static String buildDefaultRechargeUrl() {
        return buildRechargeUrl("");
    }

    public static String buildChapterRechargeUrl(BookChapterInfo bookChapterInfo) {
        // A null chapter info gives the plain recharge action with no book id.
        return buildRechargeUrl(bookChapterInfo == null ? "" : bookChapterInfo.bookId);
    }

    public static void startBonusRecharge(Activity activity, ChargeBonus rawData, ThirdPayInfo selectPayInfo, String paySource) {
        // Passes a null tracking position, so the action carries no element_id.
        startBonusRechargeTracked(activity, rawData, selectPayInfo, paySource, null);
    }

    public static void startBonusRechargeTracked(Activity activity, ChargeBonus rawData, ThirdPayInfo selectPayInfo, String paySource, TrackConstants.AdPosition element) {
        // Does nothing when the activity or the offer is null; otherwise the built action is
        // handed to ActionClickHelper for the activity.
        if (activity == null) {
            return;
        }
        if (rawData == null) {
            return;
        }
        ActionClickHelper.handleAction(activity, getBonusPayUrl(rawData, paySource, selectPayInfo, element));
    }

    public static void startChargeItemRecharge(Activity activity, ChargeItem_3707 rawData, ThirdPayInfo selectPayInfo, String paySource) {
        // Passes a null tracking position, like startBonusRecharge.
        startChargeItemRechargeTracked(activity, rawData, selectPayInfo, paySource, null);
    }

    public static void startChargeItemRechargeTracked(Activity activity, ChargeItem_3707 rawData, ThirdPayInfo selectPayInfo, String paySource, TrackConstants.AdPosition element) {
        if (activity == null) {
            return;
        }
        if (rawData == null) {
            return;
        }
        ActionClickHelper.handleAction(activity, getChargeItemPayUrl(rawData, paySource, selectPayInfo, element));
    }

    /**
     * Same guard-then-dispatch steps as startBonusRechargeTracked, for card offers.
     */
    public static void startCardRecharge(Activity activity, Response_3708.CardInfo rawData, ThirdPayInfo selectPayInfo, String paySource, TrackConstants.AdPosition element) {
        if (activity == null) {
            return;
        }
        if (rawData == null) {
            return;
        }
        ActionClickHelper.handleAction(activity, getCardPayUrl(rawData, paySource, selectPayInfo, element));
    }

    /**
     * Same guard-then-dispatch steps as startBonusRechargeTracked, for SVIP offers.
     */
    public static void startSvipRecharge(Activity activity, StoreSvipDto rawData, ThirdPayInfo selectPayInfo, String paySource, TrackConstants.AdPosition element) {
        if (activity == null) {
            return;
        }
        if (rawData == null) {
            return;
        }
        ActionClickHelper.handleAction(activity, getSvipPayUrl(rawData, paySource, selectPayInfo, element));
    }

    @NonNull
    public static Response_3708.CardInfo applySelectedPayToCard(ThirdPayInfo selectPayInfo, Response_3708.CardInfo data) {
        if (data == null) {
            return null;
        }
        if (selectPayInfo == null) {
            // selectPayInfo为null，直接返回cardInfo
            return data;
        }
        // The copy lets one source card be rewritten for different methods without its fields
        // being changed here.
        Response_3708.CardInfo result = new Response_3708.CardInfo();
        FieldCopier.copyFields(data, result);
        result.code = selectPayInfo.code;
        if (result.allItemIdList != null && result.allItemIdList.size() > 0) {
            for (ChargeItemOther item : data.allItemIdList) {
                if (item.code == selectPayInfo.code) {
                    result.itemId = item.itemId;
                    result.cardId = item.id;
                }
            }
        }
        return result;
    }

    @NonNull
    public static StoreSvipDto applySelectedPayToSvipDto(ThirdPayInfo selectPayInfo, StoreSvipDto data) {
        if (data == null) {
            return null;
        }
        StoreSvipDto result = new StoreSvipDto();
        FieldCopier.copyFields(data, result);
        result.code = selectPayInfo.code;
        if (result.allItemIdList != null && result.allItemIdList.size() > 0) {
            for (SvipChargeInfoDto item : data.allItemIdList) {
                if (item.code == selectPayInfo.code) {
                    result.itemId = item.itemId;
                    result.subTitle = item.subTitle;
                    result.btnText = item.btnText;
                }
            }
        }
        return result;
    }

    /**
     * Returns a new list in every case: empty for null input, every card unchanged when there is
     * no selection, and otherwise only cards with price at or above the selection's minMoney, each
     * rewritten. For example, with minMoney 10, cards priced 6 and 30 leave only the 30 card.
     */
    public static List<Response_3708.CardInfo> adaptCardInfos(List<Response_3708.CardInfo> coinItems, ThirdPayInfo selectPayInfo) {
        List<Response_3708.CardInfo> list = new ArrayList<>();
        if (coinItems == null) {
            return list;
        }
        if (selectPayInfo == null) {
            list.addAll(coinItems);
            return list;
        }
        for (Response_3708.CardInfo item : coinItems) {
            if (item.price >= selectPayInfo.minMoney) {
                list.add(applySelectedPayToCard(selectPayInfo, item));
            }
        }
        return list;
    }

    @NonNull
    private static ChargeBonus applySelectedPayToBonus(ThirdPayInfo selectPayInfo, ChargeBonus data) {
        if (data == null) {
            return null;
        }
        if (selectPayInfo == null) {
            return data;
        }
        ChargeBonus result = new ChargeBonus();
        FieldCopier.copyFields(data, result);
        result.code = selectPayInfo.code;
        if (result.allItemIdList != null && result.allItemIdList.size() > 0) {
            for (ChargeItemOther item : data.allItemIdList) {
                if (item.code == selectPayInfo.code) {
                    result.itemId = item.itemId;
                    result.id = item.id;
                }
            }
        }
        return result;
    }

    /**
     * Filters and rewrites bonus packs exactly as adaptCardInfos does for cards.
     */
    public static List<ChargeBonus> adaptBonusList(List<ChargeBonus> coinItems, ThirdPayInfo selectPayInfo) {
        List<ChargeBonus> list = new ArrayList<>();
        if (coinItems == null) {
            return list;
        }
        if (selectPayInfo == null) {
            list.addAll(coinItems);
            return list;
        }
        for (ChargeBonus item : coinItems) {
            if (item.price >= selectPayInfo.minMoney) {
                list.add(applySelectedPayToBonus(selectPayInfo, item));
            }
        }
        return list;
    }

    @NonNull
    public static ChargeItem_3707 applySelectedPayToChargeItem(ThirdPayInfo selectPayInfo, ChargeItem_3707 data) {
        if (data == null) {
            return null;
        }
        if (selectPayInfo == null) {
            return data;
        }
        ChargeItem_3707 result = new ChargeItem_3707();
        FieldCopier.copyFields(data, result);
        result.code = selectPayInfo.code;
        if (result.allItemIdList != null && result.allItemIdList.size() > 0) {
            for (ChargeItemOther item : data.allItemIdList) {
                if (item.code == selectPayInfo.code) {
                    result.extStr = item.extStr;
                    result.percentage = item.percentage;

                    result.itemId = item.itemId;
                    result.id = item.id;
                    result.shopPayType = item.shopPayType;
                    result.tipStr = item.tipStr;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * This is the only adapt* method that skips null entries. The remaining SVIP entries are
     * filtered by minMoney and rewritten through applySelectedPayToSvipCopy.
     */
    public static List<StoreSvipDto> adaptSvipList(List<StoreSvipDto> coinItems, ThirdPayInfo selectPayInfo) {
        List<StoreSvipDto> list = new ArrayList<>();
        if (coinItems == null) {
            return list;
        }
        if (selectPayInfo == null) {
            list.addAll(coinItems);
            return list;
        }
        for (StoreSvipDto item : coinItems) {
            if (item != null && item.price >= selectPayInfo.minMoney) {
                list.add(applySelectedPayToSvipCopy(selectPayInfo, item));
            }
        }
        return list;
    }

    /**
     * Changes data directly instead of copying it, and needs both arguments non-null. Nothing
     * changes when the price is below minMoney. The code is switched only when a matching entry is
     * found, whereas the copying versions always set it.
     */
    public static void applyPayToChargeItemInPlace(ChargeItem_3707 data, ThirdPayInfo selectPayInfo) {
        if (data.price >= selectPayInfo.minMoney) {
            if (data.allItemIdList != null && data.allItemIdList.size() > 0) {
                for (ChargeItemOther item : data.allItemIdList) {
                    if (item.code == selectPayInfo.code) {
                        data.code = selectPayInfo.code;
                        data.extStr = item.extStr;
                        data.percentage = item.percentage;

                        data.itemId = item.itemId;
                        data.id = item.id;
                        data.shopPayType = item.shopPayType;
                        data.tipStr = item.tipStr;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns an ArrayList, built the same way as adaptCardInfos but using
     * applySelectedPayToChargeItem.
     */
    public static ArrayList<ChargeItem_3707> adaptChargeItemList(List<ChargeItem_3707> coinItems, ThirdPayInfo selectPayInfo) {
        ArrayList<ChargeItem_3707> list = new ArrayList<>();
        if (coinItems == null) {
            return list;
        }
        if (selectPayInfo == null) {
            list.addAll(coinItems);
            return list;
        }
        for (ChargeItem_3707 item : coinItems) {
            if (item.price >= selectPayInfo.minMoney) {
                list.add(applySelectedPayToChargeItem(selectPayInfo, item));
            }
        }
        return list;
    }

    @NonNull
    public static StoreSvipDto applySelectedPayToSvipCopy(ThirdPayInfo selectPayInfo, StoreSvipDto data) {
        if (data == null) {
            return null;
        }
        if (selectPayInfo == null) {
            return data;
        }
        StoreSvipDto result = new StoreSvipDto();
        FieldCopier.copyFields(data, result);
        result.code = selectPayInfo.code;
        if (result.allItemIdList != null && result.allItemIdList.size() > 0) {
            for (SvipChargeInfoDto item : data.allItemIdList) {
                if (item.code == selectPayInfo.code) {
                    result.itemId = item.itemId;
                    result.subTitle = item.subTitle;
                    result.btnText = item.btnText;
                }
            }
        }
        return result;
    }

    /**
     * A null selection copies the modules into the new list as they are. Otherwise each module is
     * rebuilt: style 0 rewrites newBonus as a card, style 1 rewrites svip, and any other style
     * keeps the same banner reference. Only style and that one field are set on the new module.
     */
    public static List<SubscribeModule> adaptSubscribeModules(ArrayList<SubscribeModule> moduleList, ThirdPayInfo selectPayInfo) {
        List<SubscribeModule> list = new ArrayList<>();
        if (moduleList == null) {
            return list;
        }
        if (selectPayInfo == null) {
            list.addAll(moduleList);
            return list;
        }
        for (SubscribeModule rawModule : moduleList) {
            SubscribeModule newModule = new SubscribeModule();
            newModule.style = rawModule.style;
            switch (rawModule.style) {
                case 0:
                    newModule.newBonus = applySelectedPayToCard(selectPayInfo, rawModule.newBonus);
                    break;
                case 1:
                    newModule.svip = applySelectedPayToSvipCopy(selectPayInfo, rawModule.svip);
                    break;
                default:
                    newModule.banner = rawModule.banner;
                    break;
            }
            list.add(newModule);
        }
        return list;
    }

    /**
     * Reads the wrapped bonus on each call, so changes made to it after wrapping show up in the
     * built action.
     */
    public static class ChargeBonusPayItem implements PayItem {
        private ChargeBonus item;
        private TrackConstants.AdPosition element;

        public ChargeBonusPayItem(ChargeBonus item, TrackConstants.AdPosition element) {
            this.item = item;
            this.element = element;
        }

        @Override
        public long getId() {
            return item.id;
        }

        @Override
        public int getCode() {
            return item.code;
        }

        @Override
        public String getItemId() {
            return item.itemId;
        }

        @Override
        public String getRechargeSensorsData() {
            return item.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return item.customData;
        }

        @Override
        public String getPrice() {
            // The price is turned into text here and parsed back with Float.parseFloat in
            // buildRechargeCoinAction.
            return String.valueOf(item.price);
        }

        @Override
        public String getShopItemId() {
            // Reads shopItem directly, while the other adapters pass their shop item value through
            // String.valueOf.
            return item.shopItem;
        }

        @Override
        public TrackConstants.AdPosition getElement() {
            return element;
        }
    }

    /**
     * The charge item's couponId is not exposed here; getChargeItemPayUrl reads it straight from
     * the raw item.
     */
    public static class ChargeItemPayItem implements PayItem {
        private ChargeItem_3707 item;
        private TrackConstants.AdPosition element;

        public ChargeItemPayItem(ChargeItem_3707 item, TrackConstants.AdPosition element) {
            this.item = item;
            this.element = element;
        }

        @Override
        public long getId() {
            return item.id;
        }

        @Override
        public int getCode() {
            return item.code;
        }

        @Override
        public String getItemId() {
            return item.itemId;
        }

        @Override
        public String getCustomData() {
            return item.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(item.price);
        }

        @Override
        public String getRechargeSensorsData() {
            return item.rechargeSensorsData;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(item.shopItemId);
        }

        @Override
        public TrackConstants.AdPosition getElement() {
            return element;
        }
    }

    /**
     * Card adapter; its id comes from cardId, not from a plain id field.
     */
    public static class CardInfoPayItem implements PayItem {
        private Response_3708.CardInfo item;
        private TrackConstants.AdPosition element;

        public CardInfoPayItem(Response_3708.CardInfo item, TrackConstants.AdPosition element) {
            this.item = item;
            this.element = element;
        }

        @Override
        public long getId() {
            // After applySelectedPayToCard, this is the cardId of the entry chosen for the
            // selected method.
            return item.cardId;
        }

        @Override
        public int getCode() {
            return item.code;
        }

        @Override
        public String getItemId() {
            return item.itemId;
        }

        @Override
        public String getRechargeSensorsData() {
            return item.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return item.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(item.price);
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(item.shopItemId);
        }

        @Override
        public TrackConstants.AdPosition getElement() {
            return element;
        }
    }

    /**
     * SVIP adapter; its shop item comes from shopItem, passed through String.valueOf.
     */
    public static class StoreSvipPayItem implements PayItem {

        private TrackConstants.AdPosition element;
        private StoreSvipDto item;

        public StoreSvipPayItem(StoreSvipDto item, TrackConstants.AdPosition element) {
            this.item = item;
            this.element = element;
        }

        @Override
        public long getId() {
            return item.id;
        }

        @Override
        public int getCode() {
            return item.code;
        }

        @Override
        public String getItemId() {
            return item.itemId;
        }

        @Override
        public String getRechargeSensorsData() {
            return item.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return item.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(item.price);
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(item.shopItem);
        }

        @Override
        public TrackConstants.AdPosition getElement() {
            return element;
        }
    }

    /**
     * Wraps pay parameter data that has no offer object behind it. It has no tracking data and no
     * position.
     */
    public static class PayParameterPayItem implements PayItem {

        private PayParameterData payParameter;

        public PayParameterPayItem(PayParameterData item) {
            this.payParameter = item;
        }

        @Override
        public long getId() {
            // PayParameterData#payConfigId是字符串，而PayItem#getId()要求返回long类型。
            try {
                // A non-numeric id, or a null one (Long.parseLong(null) also throws
                // NumberFormatException), is logged and gives 0.
                return Long.parseLong(payParameter.payConfigId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getCode() {
            // Always 15, the same number buildPayWebUrl passes as the pay code type for its
            // channel lookup.
            return 15;
        }

        @Override
        public String getItemId() {
            return payParameter.itemId;
        }

        @Override
        public String getRechargeSensorsData() {
            // An empty string rather than null, so "rechargesensorsdata" is still added with an
            // empty value.
            return "";
        }

        @Override
        public String getCustomData() {
            return payParameter.customData;
        }

        @Override
        public String getPrice() {
            // payMoney becomes text, which buildRechargeCoinAction parses and truncates to whole
            // units.
            return String.valueOf(payParameter.payMoney);
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(payParameter.shopItemId);
        }

        @Override
        public TrackConstants.AdPosition getElement() {
            // Null, so buildRechargeCoinAction adds no element_id for this adapter.
            return null;
        }
    }
}
