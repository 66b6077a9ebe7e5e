/*
 * Converts sharing and login data between several integer code schemes and turns a raw third-party
 * login map into an AuthUserInfo. parseShareTargets reads a comma list of indexes and maps each
 * one through mapIndexToMedia. mapMediaToLegacyCode and mapMediaToPlatform translate further,
 * through a switch table and the two parallel arrays. A failed lookup returns -1 from
 * mapIndexToMedia and 0 from the other two, and onShareStart and onShareEnd have empty bodies.
 */
package com.tormelin.commonlib.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareHelper {

    /**
     * Parallel to SHARE_MEDIA_CODES: the id at position i here maps to the code at position i
     * there, so both arrays must keep the same length and order.
     */
    public static final int[] PLATFORM_IDS = new int[]{1, 2, 3, 901, 902, 905, 903, 99};

    public static final int[] SHARE_MEDIA_CODES = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

    public static void onShareStart(int share) {
    }

    public static void onShareEnd(int share) {
    }

    /**
     * Fills AuthUserInfo from a map whose key names differ between providers, trying alternates in
     * turn: uid then openid, accessToken then access_token, iconurl, iconUrl, then
     * profile_image_url, name then screen_name, city then location. Keys that are missing leave
     * the field null. The platform field comes from mapMediaToPlatform, so 903 becomes 7 and an
     * unknown index becomes 0.
     */
    public static AuthUserInfo toAuthUserInfo(int platformIndex, Map<String, String> raw) {
        int platform = ShareHelper.mapMediaToPlatform(platformIndex);
        String uid = raw.get("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = raw.get("openid");
        }
        String accessToken = raw.get("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = raw.get("access_token");
        }

        // For index 903 the token becomes the URL-encoded form of "<token>|<secret>"; if encoding
        // throws, the error is logged and the token stays as it was.
        if (platformIndex == 903) {
            String accessTokenSecret = raw.get("access_token_secret");
            try {
                accessToken = URLEncoder.encode(accessToken + "|" + accessTokenSecret, "UTF-8");
            } catch (Throwable e) {
                LogUtils.logError(e);
            }
        }

        String iconUrl = raw.get("iconurl");
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = raw.get("iconUrl");
        }

        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = raw.get("profile_image_url");
        }

        String nickName = raw.get("name");
        if (TextUtils.isEmpty(nickName)) {
            nickName = raw.get("screen_name");
        }
        String city = raw.get("city");
        if (TextUtils.isEmpty(city)) {
            city = raw.get("location");
        }
        String province = raw.get("province");
        String country = raw.get("country");

        AuthUserInfo userInfo = new AuthUserInfo();
        userInfo.city = city;
        userInfo.uid = uid;
        userInfo.accessToken = accessToken;
        userInfo.nickName = nickName;
        userInfo.iconUrl = iconUrl;
        userInfo.province = province;
        userInfo.country = country;
        userInfo.platform = platform;
        return userInfo;
    }

    /**
     * Splits on ASCII or full-width commas, trims each piece and keeps only pieces that map to a
     * media code, so "3, 5，x,9" yields {1, 3}: x fails to parse and 9 has no mapping. Returns
     * null, not an empty array, when the input is empty or nothing maps.
     */
    public static int[] parseShareTargets(String share) {
        int[] shareMediaArr = null;
        if (!TextUtils.isEmpty(share)) {
            String[] arr = share.split(",|，");
            int size = arr != null ? arr.length : 0;
            if (size > 0) {
                List<Integer> tempArr = new ArrayList<>();
                for (String index2 : arr) {
                    int index = -1;
                    try {
                        index = Integer.valueOf(index2.trim());
                    } catch (Throwable e) {
                    }
                    int target = mapIndexToMedia(index);
                    if (target != -1) {
                        tempArr.add(target);
                    }
                }
                int tempSize = tempArr.size();
                if (tempSize > 0) {
                    shareMediaArr = new int[tempSize];
                    for (int i = 0; i < tempSize; i++) {
                        shareMediaArr[i] = tempArr.get(i);
                    }
                }
            }
        }
        return shareMediaArr;
    }

    /**
     * Linear search of PLATFORM_IDS that returns the code at the same position in
     * SHARE_MEDIA_CODES, so 901 at position 3 gives 4; an absent id gives 0.
     */
    public static int mapMediaToPlatform(int media) {
        int target = 0;
        for (int i = 0, length = PLATFORM_IDS.length; i < length; i++) {
            int item = PLATFORM_IDS[i];
            if (item == media) {
                target = SHARE_MEDIA_CODES[i];
                break;
            }
        }
        return target;
    }

    public static int mapIndexToMedia(int index) {
        int shareMedia = -1;
        switch (index) {
            case 1:
                shareMedia = 2;
                break;
            case 2:
                shareMedia = 111;
                break;
            case 3:
                shareMedia = 1;
                break;
            case 4:
                shareMedia = 11;
                break;
            case 5:
                shareMedia = 3;
                break;
            case 6:
                shareMedia = 31;
                break;
        }
        return shareMedia;
    }

    /**
     * Maps the media codes produced by mapIndexToMedia, plus 4, to another code set, so 111 gives
     * 2; any other input gives 0.
     */
    public static int mapMediaToLegacyCode(int index) {
        int platform = 0;
        switch (index) {
            case 1:
                platform = 4;
                break;
            case 2:
                platform = 1;
                break;
            case 3:
                platform = 5;
                break;
            case 4:
                platform = 9;
                break;
            case 11:
                platform = 3;
                break;
            case 31:
                platform = 6;
                break;
            case 111:
                platform = 2;
                break;
        }
        return platform;
    }

    /**
     * Plain holder filled by toAuthUserInfo, which leaves extra and extraFlag at their defaults.
     */
    public static class AuthUserInfo {
        public int platform;
        public String uid;
        public String accessToken;
        public String nickName;
        public String iconUrl;
        public String city;
        public String province;
        public String country;
        public String extra;
        public int extraFlag;
    }

}
