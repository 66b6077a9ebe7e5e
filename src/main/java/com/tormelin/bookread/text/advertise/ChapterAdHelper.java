/*
 * Decides, for each chapter passed to prepare, whether to attach an end-of-chapter ad paragraph,
 * and copies remove-ad and banner settings from the view model's current chapter data onto it.
 * applyAdConfig clears the chapter's old config first and returns early when ads are off, there is
 * no view model, the chapter has a preview, UMP consent is required, or no chapter data is loaded.
 * Ad chapters are spaced by an interval measured from the last chapter that got an ad, tracked
 * separately for charged and free chapters.
 */
package com.tormelin.bookread.text.advertise;

import com.tormelin.advertise.app.AdmobAdConverter;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.content.response.AdmobAdDto;
import com.tormelin.ump.UmpHelper;

import java.util.List;

public class ChapterAdHelper {
    public final static boolean LEGACY_MODE = false;
    /**
     * Static, so setting it stops ad config for every helper instance; chapters still have their
     * old config cleared.
     */
    public static boolean disabled;
    /**
     * -1 means no chapter of this kind has received an ad yet, so the next one always qualifies.
     */
    private int freeChapterIndex = -1;
    private int chargeChapterIndex = -1;

    private ReadChapterViewModel viewModel;

    public ChapterAdHelper(ReadChapterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private void applyAdConfig(BookChapterInfo info) {
        // always clear
        info.clearAdvertiseConfig();

        if (disabled)
            return;

        if (viewModel == null)
            return;

        if (info.hasPreview())
            return;

        // 先走 UMP 禁止投放的广告逻辑
        if (UmpHelper.INSTANCE.isConsentRequired())
            return;

        chapterdata.ChapterInfo chapterInfo = viewModel.getChapterInfoLiveData().getValue();
        if (chapterInfo == null)
            return;

        // The charge flag picks both the ad list and the spacing interval, so free and charged
        // chapters follow separate schedules.
        List<AdmobAdDto> dtos = info.isCharge ? chapterInfo.chargeAdmobDtos : chapterInfo.freeAdmobDtos;
        int interval = info.isCharge ? chapterInfo.chargeInterval : chapterInfo.freeInterval;

        int last = lastChapterIndex(info);
        if (dtos != null && dtos.size() > 0) {
            // With interval 3 and last 5, chapters 8 and 2 qualify (distance 3) but 6 does not;
            // preparing chapter 5 again keeps its ad, and abs spaces backward reading too.
            if (last == -1 || info.chapterIndex == last || (Math.abs(info.chapterIndex - last) >= interval)) {
                // The index is recorded before the data is built, so the next chapter's distance
                // is measured from this one.
                recordChapterIndex(info);
                AdvertiseParagraph.AdvertiseParaData data = new AdvertiseParagraph.AdvertiseParaData();
                data.adverts = AdmobAdConverter.convertContentDtos(dtos);
                data.delAdInfo = chapterInfo.delAdInfo;
                data.adPosition = info.isCharge ? chapterInfo.chargeAdPosition : chapterInfo.freeAdPosition;
                info.setChapterEndAdvertiseParaData(data);
            }
        }

        // 章节尾插入去广告
        info.readPageInsertAdInfo = chapterInfo.readPageInsertAdInfo;
        // These fields are copied even when no ad paragraph was attached, but not when an earlier
        // check returned.
        info.chapterEndDelAd = chapterInfo.chapterEndDelAd;

        // 正文内 Banner 广告
        List<AdmobAdDto> bannerDtos = info.hasPreview() ? null: chapterInfo.bannerAds;
        // True only when the chapter data carries at least one banner ad.
        info.supportBannerInjectOnContent = bannerDtos != null && bannerDtos.size() > 0;
    }

    public void recordChapterIndex(BookChapterInfo info) {
        if (info.isCharge) {
            chargeChapterIndex  = info.chapterIndex;
        } else {
            freeChapterIndex = info.chapterIndex;
        }
    }

    public void prepare(BookChapterInfo info) {
        applyAdConfig(info);
    }

    public int lastChapterIndex(BookChapterInfo info) {
        return info.isCharge ? chargeChapterIndex : freeChapterIndex;
    }
}
