package com.tormelin.advertise.app;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseManager;

import java.util.List;

/**
 * Numeric codes of the server's ad configs to and from AdSdkType / AdType. The SDK codes are those
 * the link reports use (DeepLinkHandler.reportLinkEvent); an unknown code maps to NONE.
 */
public final class AdTypeMapper {

    private static final AdSdkType[] SDK_BY_CODE = new AdSdkType[18];

    static {
        SDK_BY_CODE[0] = AdSdkType.FACEBOOK;
        SDK_BY_CODE[1] = AdSdkType.ADMOB;
        SDK_BY_CODE[2] = AdSdkType.APPSFLYER;
        SDK_BY_CODE[3] = AdSdkType.TENCENT;
        SDK_BY_CODE[5] = AdSdkType.HUAWEI;
        SDK_BY_CODE[7] = AdSdkType.KOCHAVA;
        SDK_BY_CODE[9] = AdSdkType.TOP_ON;
        SDK_BY_CODE[10] = AdSdkType.TRAD_PLUS;
        SDK_BY_CODE[11] = AdSdkType.MAX;
        SDK_BY_CODE[12] = AdSdkType.GOOGLE;
        SDK_BY_CODE[14] = AdSdkType.CLIPBOARD;
        SDK_BY_CODE[17] = AdSdkType.CHANGDU;
    }

    private AdTypeMapper() {
    }

    public static AdSdkType codeToSdkType(int code) {
        AdSdkType type = code >= 0 && code < SDK_BY_CODE.length ? SDK_BY_CODE[code] : null;
        return type == null ? AdSdkType.NONE : type;
    }

    public static int sdkTypeToCode(AdSdkType type) {
        for (int i = 0; i < SDK_BY_CODE.length; i++) {
            if (SDK_BY_CODE[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /** Ad type codes are the AdType ordinals (0 = NONE). */
    public static AdType codeToAdType(int code) {
        AdType[] types = AdType.values();
        return code > 0 && code < types.length ? types[code] : AdType.NONE;
    }

    public static int adTypeToCode(AdType type) {
        return type == null ? 0 : type.ordinal();
    }

    /** The units' ad types, comma-separated, in order. */
    public static String toTypeString(List<AdvertiseManager.AdvertiseConfig> units) {
        StringBuilder sb = new StringBuilder();
        if (units != null) {
            for (AdvertiseManager.AdvertiseConfig unit : units) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(unit.adType == null ? AdType.NONE.name() : unit.adType.name());
            }
        }
        return sb.toString();
    }
}
