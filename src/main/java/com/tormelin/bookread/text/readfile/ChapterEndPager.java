/*
 * Collects the optional items shown after a chapter's text and puts them in one display order.
 * Each setter replaces a single slot, and a null or false input clears that slot.
 * updateScoreAndPush replaces the score, charge, recommend-book and text-link slots from one
 * response, and buildPageItems assembles the list and passes it to the reader. updateScoreAndPush
 * reads the praise, advertise and remove-ad slots, so those setters should run before it, and
 * buildPageItems must run after any change for the change to reach the reader.
 */
package com.tormelin.bookread.text.readfile;

import com.alibaba.fastjson.JSON;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.content.response.DelAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterEndPager {

    private ChapterReadFile reader;
    private boolean showPraise;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem payItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem praiseItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem authorWordItem;
    private List<com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem> chapterLinkItems;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem promoItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem adItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem scoreItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem chargeItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem recommendBookItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem textLinkItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem removeAdItem;
    private com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem chapterEndItem;
    /**
     * Refilled in place by buildPageItems, so the reader is given this same list instance on every
     * build.
     */
    List<com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem> pageItems;

    public ChapterEndPager(ChapterReadFile reader) {
        chapterLinkItems = new ArrayList<>();
        pageItems = new ArrayList<>();
        this.reader = reader;
        // A fixed marker item, created once and inserted only when an advertisement is shown
        // without a text link or charge item.
        chapterEndItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(10, "--CHAPTER_END--", null);
    }

    /**
     * Replaces the author word and all link items, each link titled by link.title; null links
     * leave no link items, and the method returns true in every case.
     */
    public boolean setAuthorWordAndLinks(com.tormelin.bookread.lib.readfile.ParagraphData.AuthorWord authorWord, List<com.tormelin.bookread.lib.readfile.ParagraphData.ChapterLink> links) {
        authorWordItem = (authorWord == null ? null : new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(0, "AUTHOR_WORD", authorWord));
        chapterLinkItems.clear();
        if (links != null) {
            for (com.tormelin.bookread.lib.readfile.ParagraphData.ChapterLink link : links) {
                com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem item = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(1, link.title, link);
                chapterLinkItems.add(item);
            }
        }
        return true;
    }

    /**
     * The praise item is created on the first call and kept when praise is turned off. Only
     * showPraise decides whether it is laid out, and updateScoreAndPush also checks showPraise
     * before counting it.
     */
    public void setShowPraise(boolean isShowPraise) {
        this.showPraise = isShowPraise;
        if (praiseItem == null)
            praiseItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(3, "。", null);
    }

    /**
     * A null paraData clears the advertisement slot.
     */
    public void setAdvertise(AdvertiseParagraph.AdvertiseParaData paraData) {
        adItem = null;
        if (paraData != null)
            adItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(7, "--ADVERTISE--", paraData);
    }

    public void buildPageItems() {
        pageItems.clear();
        if (payItem != null)
            pageItems.add(payItem);
        if (showPraise && praiseItem != null)
            pageItems.add(praiseItem);
        if (authorWordItem != null)
            pageItems.add(authorWordItem);
        if (chapterLinkItems != null)
            pageItems.addAll(chapterLinkItems);
        if (promoItem != null && !PageGeometry.isScrollMode())
            pageItems.add(promoItem);
        if(textLinkItem!=null){
            pageItems.add(textLinkItem);
        }
        if(chargeItem!=null){
            pageItems.add(chargeItem);
        }
        // With an advertisement, the end marker comes before it unless a text link or charge item
        // is already present, and the recommended book is left out; without one, the recommended
        // book appears only when there is no text link.
        if (adItem != null) {
            if (textLinkItem==null && chargeItem == null) {
                pageItems.add(chapterEndItem);
            }
            pageItems.add(adItem);
        } else {
            if (recommendBookItem != null && textLinkItem==null)
                pageItems.add(recommendBookItem);
        }

        // contains(null) is false here because no null is ever added, so a missing recommend or
        // text-link item does not block the score; e.g. an advertisement plus a recommend item
        // leaves the recommend item out of the list, so the score is still added.
        if (!pageItems.contains(recommendBookItem)&&!pageItems.contains(textLinkItem)&&scoreItem != null)
            pageItems.add(scoreItem);
        if (removeAdItem != null)
            pageItems.add(removeAdItem);
        reader.setChapterEndItems(pageItems);
    }

    public void updateScoreAndPush(Response9085Data data) {
        scoreItem = null;
        this.chargeItem=null;
        recommendBookItem = null;
        textLinkItem = null;
        if (data != null) {
            boolean isChargeNode= data.tagChargeInfo!=null&&(data.tagChargeInfo.chargeItem!=null||data.tagChargeInfo.cardInfo!=null||data.tagChargeInfo.svipItem!=null);
            // A charge node needs the timestamp check to pass; a non-charge response, or a charge
            // node whose check fails, gets a score item instead, so exactly one of the two is set
            // whenever data is non-null.
            if (isChargeNode? TimeFormatter.isInFutureOrInvalid(data.tagChargeInfo.utcDateTimeStamp):isChargeNode){
                chargeItem=new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(13,"--CHARGE--",data.tagChargeInfo);
            }else {
                scoreItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(8, "--SCORE--", data);
            }
            EndChapterPushDto endChapterPush = data.endChapterPush;
            if (endChapterPush != null) {
                boolean hasAds = adItem != null;
                boolean hasPraise = showPraise && praiseItem != null;
                boolean hasRemoveAds = removeAdItem != null;
                // 1: praise item, 2: advertise item, 3: remove-ad item, 0: none of them
                int type = 0;
                // Praise outranks advertisement, which outranks remove-ad.
                if (hasPraise) {
                    type = 1;
                } else {
                    if (hasAds) {
                        type = 2;
                    } else if (hasRemoveAds) {
                        type = 3;
                    }
                }

                Map<String, Object> params = new HashMap<>();
                params.put("type", type);
                // A positive bookId makes a recommend-book item, otherwise a text link; e.g.
                // praise off, an advertisement present and bookId 42 give type 2 and position
                // 50700100 in the JSON stored on the push.
                if (endChapterPush.bookId > 0) {
                    recommendBookItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(12, "recommendbook", endChapterPush);
                    params.put("position", 50700100L);
                } else {
                    textLinkItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(11, "textLink", endChapterPush);
                    params.put("position", 50700200L);
                }
                endChapterPush.localTrackPosition = JSON.toJSONString(params);
            }
        }
    }

    /**
     * bookChapterInfo must be non-null; the pay slot is set only when hasPreview() is true.
     */
    public void setPayPreview(BookChapterInfo bookChapterInfo) {
        payItem = null;
        if (bookChapterInfo.hasPreview())
            payItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(4, "--PAY--", null);
    }

    /**
     * Needs both a non-null info and isShowDelAd; anything else leaves the slot cleared.
     */
    public void setRemoveAd(DelAdInfo delAdInfo) {
        removeAdItem = null;
        if (delAdInfo != null && delAdInfo.isShowDelAd) {
            removeAdItem = new com.tormelin.bookread.lib.readfile.ChapterFileReader.ReadItem(9, "--REMOVE_AD--", delAdInfo);
        }
    }

}
