/*
 * Turns server ad descriptions from several response shapes into AdvertiseManager.AdvertiseConfig
 * lists, mapping each numeric SDK code and ad-type code through AdTypeMapper. The two single-DTO
 * converters always return a one-element list without filtering. convertUnits returns every unit
 * unfiltered, while convertAdmobInfos, convertShelfDtos and convertContentDtos pass their lists
 * through AdvertiseManager.filterSupported. The four code helpers at the end only delegate to
 * AdTypeMapper in both directions.
 */
package com.tormelin.advertise.app;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.beandata.credit.AdmobInfo;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.Response_20002_Admob;
import com.tormelin.content.response.AdmobAdDto;

import java.util.ArrayList;
import java.util.List;

public class AdmobAdConverter {

    /**
     * A null dto throws; the single config has its ratio left at the default.
     */
    public static List<AdvertiseManager.AdvertiseConfig> convertDto20018(AdmobAdDto20018 dto) {
        List<AdvertiseManager.AdvertiseConfig> list = new ArrayList<AdvertiseManager.AdvertiseConfig>();
        AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
        config.gdsId = dto.unitID;
        config.adSdkType = toSdkType(dto.adType);
        config.adType = toAdType(dto.adShowType);
        list.add(config);
        return list;
    }

    public static List<AdvertiseManager.AdvertiseConfig> convertAdmobDto(AdmobAdDto dto) {
        List<AdvertiseManager.AdvertiseConfig> list = new ArrayList<AdvertiseManager.AdvertiseConfig>();
        AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
        config.gdsId = dto.unitID;
        config.adSdkType = toSdkType(dto.adType);
        config.adType = toAdType(dto.adShowType);
        list.add(config);
        return list;
    }

    /**
     * A null list yields an empty list. Ratio is copied here and in convertAdmobInfos only, and
     * the list is returned without going through filterSupported.
     */
    public static List<AdvertiseManager.AdvertiseConfig> convertUnits(List<Response_20002_Admob.AdvertiseUnit> units) {
        List<AdvertiseManager.AdvertiseConfig> list = new ArrayList<AdvertiseManager.AdvertiseConfig>();
        if (units != null) {
            for (Response_20002_Admob.AdvertiseUnit unit : units) {
                AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
                config.adSdkType = toSdkType(unit.adsdkType);
                config.adType = toAdType(unit.adType);
                config.gdsId = unit.AdId;
                config.ratio = unit.ratio;
                list.add(config);
            }
        }
        return list;
    }

    /**
     * Null input hands an empty list to filterSupported; otherwise each info becomes one config
     * before the list goes through filterSupported.
     */
    public static List<AdvertiseManager.AdvertiseConfig> convertAdmobInfos(List<AdmobInfo> infos) {
        List<AdvertiseManager.AdvertiseConfig> list = new ArrayList<AdvertiseManager.AdvertiseConfig>();
        if (infos != null) {
            for (AdmobInfo info : infos) {
                AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
                config.adSdkType = toSdkType(info.adSdkType);
                config.adType = toAdType(info.adType);
                config.gdsId = info.adId;
                config.ratio = info.ratio;
                list.add(config);
            }
        }
        return AdvertiseManager.filterSupported(list);
    }

    /**
     * Takes the shelf-package AdmobAdDto, not the content-package one imported above; a null list
     * becomes an empty list before filtering.
     */
    public static List<AdvertiseManager.AdvertiseConfig> convertShelfDtos(List<com.tormelin.beandata.shelf.AdmobAdDto> dtos) {
        List<AdvertiseManager.AdvertiseConfig> list = new ArrayList<AdvertiseManager.AdvertiseConfig>();
        if (dtos != null) {
            for (com.tormelin.beandata.shelf.AdmobAdDto dto : dtos) {
                AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
                config.adSdkType = toSdkType(dto.adType);
                config.adType = toAdType(dto.adShowType);
                config.gdsId = dto.unitID;
                list.add(config);
            }
        }
        return AdvertiseManager.filterSupported(list);
    }

    /**
     * dtos is iterated without a null check, so callers must pass a list.
     */
    public static List<AdvertiseManager.AdvertiseConfig> convertContentDtos(List<AdmobAdDto> dtos) {
        List<AdvertiseManager.AdvertiseConfig> list = new ArrayList<AdvertiseManager.AdvertiseConfig>();
        for (AdmobAdDto dto : dtos) {
            AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
            config.gdsId = dto.unitID;
            config.adSdkType = toSdkType(dto.adType);
            config.adType = toAdType(dto.adShowType);
            list.add(config);
        }
        return AdvertiseManager.filterSupported(list);
    }

    public static int toSdkCode(AdSdkType type) {
        return AdTypeMapper.sdkTypeToCode(type);
    }

    public static AdSdkType toSdkType(int code) {
        return AdTypeMapper.codeToSdkType(code);
    }

    public static int toAdTypeCode(AdType type) {
        return AdTypeMapper.adTypeToCode(type);
    }

    public static AdType toAdType(int code) {
        return AdTypeMapper.codeToAdType(code);
    }
}
