/*
 * Gets the paid-chapter charge data for one chapter, caches it on disk and submits chapter scores.
 * fetchChargeData turns the charge protocol code into a URL through CommonInterfaceManager and
 * checks ClickUtils.isIntervalPassed for that URL. It then sends the request with a cache file
 * path made by buildCacheKey. loadCachedChargeData rebuilds a path from the same pattern and key,
 * reads it back and checks it against the activity time and the chapter refresh time. When
 * mockChargeEnabled is set, fillMockChargeInfo fills the pulled response with fixed sample offers
 * before the caller's callback sees it. Two map helpers turn score-chapter lists or raw maps into
 * maps keyed by score string.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.content.response.Response9085;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import commoninterface.CommonInterfaceParams;
import app.net.ResultCodes;

/**
 * Holds only static members, so the one piece of shared state is the mockChargeEnabled flag.
 */
public class ChapterChargeHelper {

    /**
     * Package-private and not final, so code in this package can switch it at run time. While it
     * is false, fillMockChargeInfo returns at once and responses pass through untouched.
     */
    static boolean mockChargeEnabled = false; // 联调开关

    /**
     * Changes the given response in place and returns nothing. It stops early when the flag is
     * off, the response is null or its data object is null. It creates tagChargeInfo when absent.
     * The charge item is always replaced. The card, svip item and payment list are filled only
     * when the server left them null (or, for the list, empty), so real values for those parts
     * survive.
     */
    private static void fillMockChargeInfo(Response9085 responseData) {
        if (!mockChargeEnabled) {
            return;
        }
        if (null == responseData) {
            return;
        }
        Response9085Data dat = responseData.get();
        if (null == dat) {
            return;
        }
        if (null == dat.tagChargeInfo) {
            dat.tagChargeInfo = new TagChargeInfoDto();
        }
        TagChargeInfoDto tagChargeInfoDto = dat.tagChargeInfo;
        // The timestamp is in whole seconds: integer division drops the milliseconds before six
        // seconds are added. For example, 1,000,123 ms gives 1000 + 6 = 1006. This keeps the stamp
        // in the future, which is the case loadCachedChargeData accepts through
        // TimeFormatter.isInFutureOrInvalid.
        tagChargeInfoDto.utcDateTimeStamp = System.currentTimeMillis() / 1000 + 6;
        tagChargeInfoDto.chargeItem=null;
        // Parsed with fastjson from an embedded JSON literal into ChargeItem_3707. Whatever charge
        // item the server sent is discarded.
        tagChargeInfoDto.chargeItem = JSON.parseObject("{\n" +
                "          \"Id\": 3466,\n" +
                "          \"Title\": \"US$4.99\",\n" +
                "          \"Detail\": \"200 Coins\",\n" +
                "          \"TipStr\": \"+10%\",\n" +
                "          \"ExtStr\": \"+20 Free Coins\",\n" +
                "          \"ShopItemId\": 0,\n" +
                "          \"ItemId\": \"en_core2_android_google_5\",\n" +
                "          \"ShopItemType\": 0,\n" +
                "          \"Price\": 5.0,\n" +
                "          \"IsDfault\": false,\n" +
                "          \"ShopPayType\": 2,\n" +
                "          \"CanUseCoupon\": true,\n" +
                "          \"IsFirstCharge\": false,\n" +
                "          \"SumCoin\": 200,\n" +
                "          \"PriceMoney\": 200,\n" +
                "          \"AllItemIdList\": [\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 12,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \" \",\n" +
                "              \"Percentage\": \"\",\n" +
                "              \"TipStr\": \"+10%\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 25,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \"+60 Free Coins\",\n" +
                "              \"TipStr\": \"+30%\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 282635,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \"+60 Free Coins\",\n" +
                "              \"TipStr\": \"+30%\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 292639,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \"+60 Free Coins\",\n" +
                "              \"TipStr\": \"+30%\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 282636,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \"+60 Free Coins\",\n" +
                "              \"TipStr\": \"+30%\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 272638,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \"+60 Free Coins\",\n" +
                "              \"TipStr\": \"+30%\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"Id\": 3466,\n" +
                "              \"Code\": 23,\n" +
                "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                "              \"ShopPayType\": 2,\n" +
                "              \"ExtStr\": \"+60 Free Coins\",\n" +
                "              \"TipStr\": \"+30%\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"Code\": 12,\n" +
                "          \"CouponRemark\": \"\",\n" +
                "          \"CouponId\": 0,\n" +
                "          \"CouponExtIcon\": \"https://img.example/resourceEn/C3ShopNewShopGift.png\",\n" +
                "          \"ExtIcon\": \"https://img.example/resourceEn/C3ShopNewShopGift.png\",\n" +
                "          \"TrackPosition\": \"{\\\"position\\\":40020400,\\\"index\\\":0,\\\"moduleid\\\":\\\"UserCenterRechargeShopItem\\\",\\\"modulename\\\":\\\"UserCenterRechargeShopItem\\\",\\\"type\\\":4,\\\"serial\\\":5,\\\"sendid\\\":\\\"\\\",\\\"style\\\":\\\"\\\",\\\"bookname\\\":\\\"\\\",\\\"bookid\\\":0,\\\"chapterid\\\":0,\\\"itemcount\\\":0,\\\"source\\\":\\\"\\\"}\",\n" +
                "          \"CouponExtBlackIcon\": \"https://img.example/resourceEn/C3ShopNewShopGiftBlack.png\",\n" +
                "          \"ExtBlackIcon\": \"https://img.example/resourceEn/C3ShopNewShopGiftBlack.png\",\n" +
                "          \"IsBanned\": 0,\n" +
                "          \"ActLeftTime\": 1000000,\n" +
                "          \"NeedExpose\": false,\n" +
                "          \"CostKey\": \"30007_60032\"\n" +
                "        }",ChargeItem_3707.class);
        // Each sample object gets updateLocal() straight after parsing, as do the card and svip
        // samples below, before anything reads it.
        tagChargeInfoDto.chargeItem.updateLocal();


        // A card the server already supplied is kept; only a missing one is replaced by the parsed
        // sample.
        if (null == tagChargeInfoDto.cardInfo) {
            tagChargeInfoDto.cardInfo = JSON.parseObject("{\n" +
                    "          \"CardId\": 0,\n" +
                    "          \"Title\": \"US$29.99/month\",\n" +
                    "          \"ShopItemId\": 840,\n" +
                    "          \"ItemId\": \"en_core2_android_google_30\",\n" +
                    "          \"Total\": 4200,\n" +
                    "          \"TotalOrgin\": 4200,\n" +
                    "          \"AtOnceGetMoney\": 3000,\n" +
                    "          \"AtOnceGetGift\": 300,\n" +
                    "          \"AtOnceGetGiftOrgin\": 300,\n" +
                    "          \"ExtPercent\": \"+40%\",\n" +
                    "          \"FinalMonthGetGift\": 900,\n" +
                    "          \"FinalMonthGetGiftOrgin\": 900,\n" +
                    "          \"HasBuy\": false,\n" +
                    "          \"ColorStyle\": 2,\n" +
                    "          \"CanSignDays\": 30,\n" +
                    "          \"ActLeftTime\": 1000000,\n" +
                    "          \"ExtCardRewards\": [\n" +
                    "            {\n" +
                    "              \"Name\": \"Reading Background\",\n" +
                    "              \"ImgUrl\": \"https://res.example/hkimgrescenter/e8f1f2a0-592d-4a6c-8ada-dded906f2295.jpg?size=197|197\"\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"IsTla\": false,\n" +
                    "          \"AllItemIdList\": [\n" +
                    "            {\n" +
                    "              \"Id\": 0,\n" +
                    "              \"Code\": 12,\n" +
                    "              \"ItemId\": \"en_core2_android_google_30\",\n" +
                    "              \"ShopPayType\": 0\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"Code\": 12,\n" +
                    "          \"TrackPosition\": \"{\\\"user_group\\\":\\\"\\\",\\\"recharge_amount\\\":30,\\\"base_coin\\\":3000,\\\"present_gift\\\":1200,\\\"content_index\\\":4,\\\"send_id\\\":\\\"\\\"}\",\n" +
                    "          \"Price\": 30,\n" +
                    "          \"Remark\": \"1. You'll receive 3000 Coins and 300 Free Coins immediately after purchase; \\n" +
                    "2. You'll receive 900 Free Coins after 30 days of check-in, i.e. 30 Free Coins per day; \\n" +
                    "3. You can check the extra rewards in your Wallet after purchase.\",\n" +
                    "          \"TotalStr\": \"4200\",\n" +
                    "          \"TotalOrginStr\": \"4200\",\n" +
                    "          \"AtOnceGetMoneyStr\": \"3000\",\n" +
                    "          \"AtOnceGetGiftStr\": \"300\",\n" +
                    "          \"AtOnceGetGiftOrginStr\": \"300\",\n" +
                    "          \"FinalMonthGetGiftStr\": \"900\",\n" +
                    "          \"FinalMonthGetGiftOrginStr\": \"900\",\n" +
                    "          \"NeedExpose\": false,\n" +
                    "          \"CostKey\": \"3_15\"\n" +
                    "        }", Response_3708.CardInfo.class);
            tagChargeInfoDto.cardInfo.updateLocal();
        }
        // Same rule as the card: the sample svip item is used only when the response has none.
        if (null == tagChargeInfoDto.svipItem) {
            tagChargeInfoDto.svipItem = JSON.parseObject(" {\n" +
                    "          \"Id\": 0,\n" +
                    "          \"Title\": \"Free Reading Admission\",\n" +
                    "          \"CornerMark\": \"\",\n" +
                    "          \"ActLeftTime\": 300000,\n" +
                    "          \"NeedExpose\": false,\n" +
                    "          \"CostKey\": \"30011_60048\",\n" +
                    "          \"RuleText\": \"1. Read all books for free;\\n" +
                    "2. Enjoy discounts on the sneak preview of unreleased chapters;\\n" +
                    "3. Receive an exclusive avatar frame.\",\n" +
                    "          \"ItemId\": \"en_core2_android_google\",\n" +
                    "          \"ShopItem\": \"810\",\n" +
                    "          \"Code\": 12,\n" +
                    "          \"Price\": 18,\n" +
                    "          \"BtnText\": \"Subscribe\",\n" +
                    "          \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                    "          \"AllItemIdList\": [\n" +
                    "            {\n" +
                    "              \"Code\": 12,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                    "              \"SvipType\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Code\": 25,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day trial,  \",\n" +
                    "              \"SvipType\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Code\": 282635,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day tria .99\",\n" +
                    "              \"SvipType\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Code\": 292639,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                    "              \"SvipType\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Code\": 282636,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                    "              \"SvipType\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Code\": 272638,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                    "              \"SvipType\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "              \"Code\": 23,\n" +
                    "              \"ItemId\": \"en_core2_android_google\",\n" +
                    "              \"BtnText\": \"Subscribe\",\n" +
                    "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                    "              \"SvipType\": 0\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"TrackPosition\": \"{\\\"position\\\":40170400,\\\"index\\\":0,\\\"moduleid\\\":\\\"ShopSvip\\\",\\\"modulename\\\":\\\"ShopSvip\\\",\\\"type\\\":-1,\\\"serial\\\":18,\\\"sendid\\\":\\\"\\\",\\\"bookid\\\":0,\\\"chapterid\\\":0,\\\"itemcount\\\":0,\\\"schemeid\\\":0}\",\n" +
                    "          \"SvipType\": 0\n" +
                    "        }", StoreSvipDto.class);
            tagChargeInfoDto.svipItem.updateLocal();
        }
        // A null or empty payment list is swapped for a fresh ArrayList. A non-empty list from the
        // server is left exactly as received.
        List<ThirdPayInfo> payInfoList = tagChargeInfoDto.payInfoList;
        if (null == payInfoList || payInfoList.size() == 0) {
            tagChargeInfoDto.payInfoList = new ArrayList<>();
            // The parsed array is copied into the new ArrayList, so the field ends up holding that
            // ArrayList and not the list returned by parseArray.
            tagChargeInfoDto.payInfoList.addAll(JSON.parseArray("[\n" +
                    "        {\n" +
                    "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPayIcon/GooglePay.png\",\n" +
                    "          \"Code\": 12,\n" +
                    "          \"MinMoney\": 0.0\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPayIcon/paypal.png\",\n" +
                    "          \"PmId\": \"PAYPAL\",\n" +
                    "          \"Code\": 25,\n" +
                    "          \"MinMoney\": 1.0,\n" +
                    "          \"Tip\": \"Bonus\",\n" +
                    "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                    "          \"Country\": \"SG\",\n" +
                    "          \"Payment_Channel\": \"PAYPAL\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPaymentIcon/payermax/PAYERMAX_A39.png\",\n" +
                    "          \"PmId\": \"GrabPay\",\n" +
                    "          \"Code\": 282635,\n" +
                    "          \"MinMoney\": 1.0,\n" +
                    "          \"Tip\": \"Bonus\",\n" +
                    "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                    "          \"Country\": \"SG\",\n" +
                    "          \"Payment_Channel\": \"PAYERMAX\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPaymentIcon/payermax/PAYERMAX_Paynow.png\",\n" +
                    "          \"PmId\": \"Paynow\",\n" +
                    "          \"Code\": 282636,\n" +
                    "          \"MinMoney\": 1.0,\n" +
                    "          \"Tip\": \"Bonus\",\n" +
                    "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                    "          \"Country\": \"SG\",\n" +
                    "          \"Payment_Channel\": \"PAYERMAX\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPaymentIcon/molpoints.png\",\n" +
                    "          \"PmId\": \"molpoints\",\n" +
                    "          \"Code\": 272638,\n" +
                    "          \"MinMoney\": 1.0,\n" +
                    "          \"Tip\": \"Bonus\",\n" +
                    "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                    "          \"Country\": \"SG\",\n" +
                    "          \"Payment_Channel\": \"PAYSSION\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"ImgUrl\": \"https://res.example/hkimgrescenter/d3a81f30-8fba-4610-bb4e-fb8552e50059.png?size=326|155\",\n" +
                    "          \"PmId\": \"Stripe\",\n" +
                    "          \"Code\": 23,\n" +
                    "          \"MinMoney\": 0.0,\n" +
                    "          \"Tip\": \"Bonus\",\n" +
                    "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                    "          \"Country\": \"SG\",\n" +
                    "          \"Payment_Channel\": \"Stripe\"\n" +
                    "        }\n" +
                    "      ]",ThirdPayInfo.class));
        }
    }

    /**
     * Keys each entry by its Score string. A null list yields an empty map. Elements must be
     * non-null because Score is read from each one. When two entries share a Score, the later one
     * in list order wins.
     */
    public static Map<String, ScoreChapterData> toScoreChapterMap(List<ScoreChapterData> list) {
        Map<String, ScoreChapterData> result = new HashMap<>();
        if (null != list) {
            for (ScoreChapterData scoreChapterData : list) {
                result.put(scoreChapterData.Score, scoreChapterData);
            }
        }
        return result;
    }

    /**
     * Accepts an untyped map, such as one produced by generic JSON parsing. Only entries with a
     * non-empty String key and a value that parses to a non-null ScoreChapterData are kept. For
     * example, {"5": {...}, 3: {...}, "": {...}} gives a map with the single key "5".
     */
    public static Map<String, ScoreChapterData> parseScoreChapterMap(Map list) {
        Map<String, ScoreChapterData> result = new HashMap<>();
        if (null != list) {
            for (Object o : list.entrySet()) {
                Map.Entry<Object, Object> entry = (Map.Entry) o;
                String key;
                // Non-String keys become the empty string here, so the isEmpty check below drops
                // them.
                if(entry.getKey() instanceof String){
                    key=(String)entry.getKey();
                }else{
                    key="";
                }
                // The value is written back to JSON text and parsed again. That turns whatever
                // object fastjson produced for the value into a typed ScoreChapterData.
                ScoreChapterData scoreChapterData = JSON.parseObject(JSON.toJSONString(entry.getValue()), ScoreChapterData.class);
                if(!TextUtils.isEmpty(key) && null!=scoreChapterData){
                    result.put(key, scoreChapterData);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first data element of a cached charge response, or null. Null comes back when
     * the file is missing, the status is not 10000, the list is empty, the activity time check
     * fails, or offers are present but the file predates ChapterCache.getRefreshTime().
     */
    @Deprecated
    public static Response9085Data loadCachedChargeData(String bid, String cid) {
        String relativePath = StringUtils.formatString("/temp/%1$s.dat", ChapterChargeHelper.buildCacheKey(bid, cid));
        String localPath = StorageUtils.getFullPath(relativePath);
        File file = new File(localPath);
        if (file.exists()) {
            // The file time is taken before reading. It is used both for the refresh-time
            // comparison and as the base passed to updateActivityLocalTime.
            long lastModified = file.lastModified();
            Response9085 ndData = HttpCacheHelper.INSTANCE.newBuilder().ofClass(Response9085.class).withResolver(JsonResolver.class).setEnabled(true).fromPath(localPath).read();
            // 10000 is the same success status that fetchChargeData requires before passing data
            // on.
            if (null == ndData || ndData.StatusCode != 10000) {
                return null;
            }
            if (null == ndData.ResponseObject || null == ndData.ResponseObject || ndData.ResponseObject.size() <= 0) {
                return null;
            }
            // Only the first element of ResponseObject is ever used, matching fetchChargeData.
            Response9085Data dat = ndData.ResponseObject.get(0);
            TagChargeInfoDto tagChargeInfoDto = dat.tagChargeInfo;
            // When tagChargeInfo is null the cached data is returned without any time checks.
            if (null != tagChargeInfoDto) {
                // A stamp that is in the future or invalid keeps the cache. Any other stamp makes
                // the whole cached entry unusable.
                if (TimeFormatter.isInFutureOrInvalid(tagChargeInfoDto.utcDateTimeStamp)) {
                    // 活动中 且缓存是刷新之前的数据
                    if (null != tagChargeInfoDto.cardInfo || null != tagChargeInfoDto.chargeItem || null != tagChargeInfoDto.svipItem) {
                        // Example: a file last modified at 100 with a refresh time of 150 gives
                        // 100 < 150, so the stale offer data is rejected. With no card, charge
                        // item or svip item present, this comparison is skipped.
                        if (lastModified < ChapterCache.getRefreshTime()) {
                            return null;
                        }
                    }
                    // The cached copy passes the file's modification time, while fresh network
                    // data in fetchChargeData uses the no-argument overload.
                    tagChargeInfoDto.updateActivityLocalTime(lastModified);
                } else {
                    return null;
                }
            }
            return dat;
        } else {
            return null;
        }
    }

    /**
     * onDataLoaded is called only on a successful response, with its first ResponseObject element.
     * Errors produce no call at all.
     */
    public interface ChargeDataCallback {
        void onDataLoaded(Response9085Data data);
    }

    // 获取付费信息接口
    public static void fetchChargeData(BookChapterInfo entity, int startChapterIndex, final ChargeDataCallback callback) {
        // A null entity means no request is made and the callback never runs.
        if (null == entity) {
            return;
        }
        String bookId = entity.bookId;
        String chapterId = entity.getChapterId();
        Map<String, Object> params = new HashMap<>();
        params.put("bookid", bookId);
        params.put("chapterid", chapterId);
        // The start index comes from the caller, while the current index is read from the entity.
        params.put("StartReadingChapterIndex", startChapterIndex);
        params.put("CurrentChapterIndex", entity.chapterIndex);

        CommonInterfaceParams commonInterfaceParams = new CommonInterfaceParams();
        commonInterfaceParams.params = params;
        commonInterfaceParams.value = ResultCodes.PROTOCOL_CHAPTER_CHARGE;
        // 由公共接口把协议号换成请求地址
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, commonInterfaceParams);
        // If the common interface did not replace the protocol code with a String URL, the method
        // returns silently and the callback is never invoked.
        if (!(commonInterfaceParams.value instanceof String)) {
            return;
        }
        String url = (String) commonInterfaceParams.value;
        // Calls ClickUtils.isIntervalPassed with the URL and 1000. When it returns false the
        // method returns before any request, so the callback does not fire for that call.
        if (!ClickUtils.isIntervalPassed(url, 1000)) {
            return;
        }
        // Built from the same pattern and buildCacheKey arguments that loadCachedChargeData reads.
        // Requests for the same book and chapter therefore share one cache file.
        String localPath = StorageUtils.getFullPath(String.format("/temp/%1$s.dat", buildCacheKey(bookId, chapterId)));
        HttpCallback cb = new HttpCallback<Response9085>() {
            // Failures are swallowed here: the ChargeDataCallback gets no notice of errors.
            @Override
            public void onError(int code, Throwable exception) {
            }

            @Override
            public void onPulled(@Nullable Response9085 ndData) {
                // The sample data goes in before the activity time update below, so the sample's
                // timestamp is adjusted along with the rest.
                if (mockChargeEnabled) {
                    fillMockChargeInfo(ndData);
                }
                // The tag charge info may be absent at any level; each null along the way leaves
                // tagChargeInfo null and skips the time update.
                TagChargeInfoDto tagChargeInfo =ndData!=null&& ndData.get()!=null? ndData.get().tagChargeInfo:null;
                if (null != tagChargeInfo) {
                    // Fresh data uses the no-argument overload, unlike the cached path, which
                    // passes the file's modification time.
                    tagChargeInfo.updateActivityLocalTime();
                }
                // A successful response is passed on only when it carries at least one element in
                // ResponseObject.
                if (null != ndData && ndData.StatusCode == 10000 && null != ndData.ResponseObject && ndData.ResponseObject.size() > 0) {
                    // The callback is optional. A null callback still lets the response be written
                    // to the cache path.
                    if (null != callback) {
                        callback.onDataLoaded(ndData.ResponseObject.get(0));
                    }
                }
            }
        };

        // The cachePath given here is the file that loadCachedChargeData later reads for this book
        // and chapter.
        HttpHelper.Companion.getInstance().newRequest().responseClass(Response9085.class).url(url)
                .resolver(JsonResolver.class)
                .protocol(ResultCodes.PROTOCOL_CHAPTER_CHARGE)
                .cachePath(localPath)
                .setFlag(true)
                .listener(cb)
                .request();
    }

    /**
     * 提交章节评分
     */
    public static void submitChapterScore(String bookId, String chapterId, int score, int TagId, HttpCallback<BaseData<Void>> listener) {

        // Unlike fetchChargeData, this request has no interval check and no cache file, and the
        // response type is Void.
        Map<String, Object> params = new HashMap<>();
        params.put("bookid", bookId);
        params.put("chapterid", chapterId);
        params.put("Score", score);
        // A TagId of zero or below is left out of the request entirely. For example, TagId 0 sends
        // only bookid, chapterid and Score.
        if (TagId > 0) {
            params.put("TagId", TagId);
        }

        CommonInterfaceParams commonInterfaceParams = new CommonInterfaceParams();
        commonInterfaceParams.params = params;
        commonInterfaceParams.value = ResultCodes.PROTOCOL_CHAPTER_SCORE;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, commonInterfaceParams);

        // When the protocol code is not turned into a String URL, nothing is sent and the listener
        // is never called.
        if (!(commonInterfaceParams.value instanceof String)) {
            return;
        }
        String key = (String) commonInterfaceParams.value;

        HttpHelper.Companion.getInstance().newRequest().responseClass(Void.class).url(key)
                .setFlag(true)
                .listener(listener)
                .request();
    }


    /**
     * Returns the decimal text of the Java String hashCode of "protocol_bookId_chapterId", so it
     * can start with a minus sign. Null ids become the text "null" through concatenation. Chapters
     * whose key strings share a hash map to the same file.
     */
    public static String buildCacheKey(String bookId, String chapterId) {
        return String.valueOf((ResultCodes.PROTOCOL_CHAPTER_CHARGE + "_" + bookId + "_" + chapterId).hashCode());
    }
}
