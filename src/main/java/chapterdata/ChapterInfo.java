package chapterdata;

import app.net.RequestUrlBuilder;

import com.tormelin.beandata.CoolingRule;
import com.tormelin.content.response.AdmobAdDto;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.DelAdInfo;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.content.response.ReadPageInsertAdInfo;
import com.tormelin.content.response.WaterMark;

import java.util.ArrayList;
import java.util.List;

/** The loaded part of a book's chapter list (1007 pages) with the response it came from. */
public class ChapterInfo {
    /** The reader's ad settings from the list response: chapter-end ads of charge and free chapters
     *  (the list, every how many chapters, the position id), the footer banner and its position id. */
    public List<AdmobAdDto> chargeAdmobDtos, freeAdmobDtos, bannerAds;
    public int chargeInterval, freeInterval, chargeAdPosition, freeAdPosition, positionId;
    public DelAdInfo delAdInfo, chapterEndDelAd;
    public ReadPageInsertAdInfo readPageInsertAdInfo;
    public String bookId;
    public String bookName;
    /** Price of the whole book. */
    public int needCoin;
    public List<ChapterItem> items = new ArrayList<>();
    /** From the list response: the reading page's activity, the ad cooling rule, the remove-ad banner. */
    public ReadPageActivityInfo activityInfo;
    public CoolingRule coolingRule;
    public DelAdInfo adInfo;
    /** The book's multi-chapter offers, copied here when they arrive. */
    public ArrayList<ContentResponse.MulityWMLInfo> wmlInfoList;
    private ContentResponse content;

    public ChapterInfo(String bookId) {
        this.bookId = bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setContent(ContentResponse content) {
        this.content = content;
        chargeAdmobDtos = content.chapterEndAdList;
        freeAdmobDtos = content.chapterEndAdFreeList;
        chargeInterval = content.showAdEveryChapterNum;
        freeInterval = content.showAdEveryFreeChapterNum;
        chargeAdPosition = content.chapterEndAdPositionId;
        freeAdPosition = content.chapterEndAdFreeAdPositionId;
        bannerAds = content.footerAdList;
        positionId = content.footerAdPositionId;
        delAdInfo = content.delAd;
        chapterEndDelAd = content.chapterEndDelAd;
        readPageInsertAdInfo = content.readPageInsertAdInfo;
        if (content.bookInfoDetail != null) {
            bookName = content.bookInfoDetail.bookName;
        }
        needCoin = content.fullPrice;
        activityInfo = content.readPageActivityInfo;
        coolingRule = content.coolingRule;
        adInfo = content.bannerDelAd;
    }

    public void setItems(List<ChapterItem> items) {
        this.items = items;
    }

    public ChapterItem getItem(int index) {
        for (ChapterItem item : items) {
            if (item.index == index) {
                return item;
            }
        }
        return null;
    }

    /** The watermark of chapter index, as the list response gave it. */
    public WaterMark getWaterMark(int index) {
        ChapterItem item = getItem(index);
        return item == null ? null : item.detail;
    }

    public ChapterItem getItemById(String chapterId) {
        for (ChapterItem item : items) {
            if (item.binary.id != null && item.binary.id.equalsIgnoreCase(chapterId)) {
                return item;
            }
        }
        return null;
    }

    /** Chapters in the whole book (the list's record count), or those loaded when it is unknown. */
    public int getCount() {
        return content != null && content.pageinfo != null ? content.pageinfo.recordNum : items.size();
    }

    /** The book is sold only whole. */
    public boolean isLocked() {
        return content != null && content.isfull != null && content.isFullBook();
    }

    /** Free chapters download from the normal base url; others are bought from the vip base url. */
    public String getUrl(ChapterItem item) {
        if (content == null) {
            return null;
        }
        if (item.binary.isFree()) {
            return content.normalBaseUrl + item.binary.url;
        }
        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("BookId", bookId);
        builder.putParam("ChapterId", item.binary.id);
        builder.setBaseUrl(content.vipBaseUrl);
        return builder.getDefaultUrl();
    }
}
