/*
 * Decodes a chapter-content reply into public fields and nested holder types, and offers small
 * lookups over the decoded data. parseData reads everything in one fixed sequence from a
 * PacketReader: book-level strings, the chapter list, optional pagination, book flags, label
 * entries, ad and promotion sections built by ProtocolParserFactory parsers, and trailing timers
 * and position ids. When the leading check fails, it skips all of that. resultState and errMsg are
 * set from the reader in every case. isFullBook and getByChapterId read fields that parseData
 * fills, and isFullBook throws while isfull is still null.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.netutil.PacketReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 摘要：
 * 用来接收章节内容
 */
public class ContentResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public String buymessageformat;
    public String caption;
    public String normalBaseUrl;
    public String vipBaseUrl;
    public String bookLicense;
    /**
     * 章节信息
     */
    public ArrayList<PandaChapterInfoForBinary> pandanotes;
    /**
     * 分页信息
     */
    public ContentResponse.Pagination pageinfo;

    public String bookismulity;

    /**
     * isFullBook compares this with "3", ignoring case. It is null until parseData reads a body,
     * and isFullBook then throws a NullPointerException.
     */
    public String isfull;
    public int isdaoban;
    public String fromurl;
    public int coinimg;
    public String daobantip;
    public int expireTimeSpan;
    public int fullPrice;
    public int fullPrice_original;
    public String md5;
    public int bookStat;

    public boolean isIncrement;

    /**
     * 音频base url
     */
    public String voiceBase;
    /**
     * 提示
     */
    public String freeTips;

    /**
     * 标签信息
     */
    public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;

    /**
     * VIP 提示语
     */
    public String vipPromptStr;
    /**
     * VIP 提示语的跳转链接
     */
    public String vipPromptLink;

    public boolean isAdReadMode;//是否广告（false=不显示广告/true=显示）
    public BookInfoDetail bookInfoDetail;
    public String tips;//概述
    public int showAdEveryChapterNum;//多少章显示一次广告
    public AdmobAdDto footerAd;
    public AdmobAdDto chapterEndAd;
    //章末 page Id
    public int chapterEndAdPositionId;
    //尾页推荐 page Id
    public int footerAdPositionId;
    //章末免广 page Id
    public int chapterEndAdFreeAdPositionId;
    /**
     * 底部及章节末端广告
     */
    public List<AdmobAdDto> footerAdList;

    public List<AdmobAdDto> chapterEndAdList;
    //章末免广责显示推荐广告
    public List<AdmobAdDto> chapterEndAdFreeList;
    public int showAdEveryFreeChapterNum;//多少章显示一次广告--免广
    public DelAdInfo delAd;
    public ReadPageInsertAdInfo readPageInsertAdInfo;

    /**
     * Typed as Void, so it only ever holds null, as does returnPush; their parses matter for their
     * place in the read sequence.
     */
    public Void watchVideoDelAd;

    /**
     * 限免卡过期时间戳，单位秒
     */
    public long limitFreeCardSeconds;

    public Void returnPush;

    public boolean hasFreeCard;
    public boolean hasBuyCard;

    public long cardPopSeconds;


    // 评论落地页免广配置信息
    public DelAdInfo menuDelAd;

    // 阅读头免广配置信息
    public DelAdInfo bannerDelAd;

    //阅读页面功能活动弹窗
    public ReadPageActivityInfo readPageActivityInfo;

    //冷却提示
    public CoolingRule coolingRule;

    //章末免广配置信息
    public DelAdInfo chapterEndDelAd;

    //水印信息集合
    public List<WaterMark> waterMarks;

    @Override
    public void parseData(byte[] data) {
        // Unlike BuyResponse, entry depends only on a() being true and the next p() being above
        // zero; no f() comparison is involved.
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            // 购买信息描述
            this.buymessageformat = pr.s();
            // 书名
            this.caption = pr.s();
            this.normalBaseUrl = pr.s();
            this.vipBaseUrl = pr.s();
            this.bookLicense = pr.s();
            {// 章节信息
                // Always created when the body is read, so an empty chapter list means a count of
                // zero or below, not a missing section.
                this.pandanotes = new ArrayList<ContentResponse.PandaChapterInfoForBinary>();
                int listsize = pr.p();
                for (int i = 0; i < listsize; ++i) {
                    PandaChapterInfoForBinary noteinfo = new PandaChapterInfoForBinary();
                    pr.u();
                    noteinfo.id = pr.s();
                    noteinfo.name = pr.s();
                    noteinfo.license = pr.s();
                    noteinfo.url = pr.s();
                    noteinfo.coin = pr.s();
                    noteinfo.itemid = pr.s();
                    noteinfo.coin_original = pr.s();
                    noteinfo.buymessagevalue = pr.s();
                    noteinfo.voice_url = pr.s();
                    noteinfo.voice_length = pr.p();

                    noteinfo.volumeallindex = pr.p();
                    // isLock keeps the raw value from k() rather than a boolean, so callers
                    // compare it themselves; the boolean flags elsewhere in this method are true
                    // only for exactly 1.
                    noteinfo.isLock = pr.k();
                    noteinfo.adModel = pr.p();
                    noteinfo.lockType = pr.p();
                    noteinfo.iconType = pr.p();
                    pr.v();
                    this.pandanotes.add(i, noteinfo);
                }
            }
            // pageinfo is left null when the count read here is zero or less, so callers must
            // handle a reply without pagination.
            if (pr.p() > 0) { // 分页信息
                pageinfo = new ContentResponse.Pagination();
                pr.u();
                pageinfo.pageIndex = pr.p();
                pageinfo.pageNum = pr.p();
                pageinfo.pageSize = pr.p();
                pageinfo.recordNum = pr.p();
                pr.v();
            }
            this.bookismulity = pr.s();
            this.isfull = pr.s();
            this.isdaoban = pr.p();
            this.fromurl = pr.s();
            this.coinimg = pr.p();
            this.daobantip = pr.s();
            this.expireTimeSpan = pr.p();
            this.fullPrice = pr.p();
            this.fullPrice_original = pr.p();
            // The read order here, bookStat before md5, follows the data, not the order in which
            // the fields are declared.
            this.bookStat = pr.p();
            this.md5 = pr.s();
            this.isIncrement = pr.k() == 1;

            this.voiceBase = pr.s();
            this.freeTips = pr.s();
            {// 标签信息
                this.pandaMulityWMLInfoList = new ArrayList<ContentResponse.MulityWMLInfo>();
                int listsize = pr.p();
                for (int i = 0; i < listsize; i++) {
                    ContentResponse.MulityWMLInfo mulityWMLInfo = new ContentResponse.MulityWMLInfo();
                    pr.u();
                    mulityWMLInfo.autoID = pr.s();
                    mulityWMLInfo.name = pr.s();
                    mulityWMLInfo.value = pr.s();
                    mulityWMLInfo.discount = pr.s();
                    mulityWMLInfo.href = pr.s();
                    pr.v();

                    this.pandaMulityWMLInfoList.add(i, mulityWMLInfo);
                }
            }
            this.vipPromptStr = pr.s();
            this.vipPromptLink = pr.s();
            this.isAdReadMode = pr.k() == 1;
            // bookInfoDetail is optional and stays null unless the count read here is above zero.
            if (pr.p() > 0) {
                bookInfoDetail = new BookInfoDetail();
                pr.u();
                bookInfoDetail.bookName = pr.s();
                bookInfoDetail.bookImg = pr.s();
                bookInfoDetail.bookAuthor = pr.s();
                bookInfoDetail.bookGenre = pr.s();
                pr.v();
            }
            this.tips = pr.s();
            this.showAdEveryChapterNum = pr.p();

            // Single ads and ad lists go through factory parsers handed this reader. footerAd and
            // chapterEndAd use createParser, the three lists use createArrayParser, and all of
            // them read in exactly this order.
            this.footerAd = ProtocolParserFactory.createParser(AdmobAdDto.class).parse(pr);
            this.chapterEndAd = ProtocolParserFactory.createParser(AdmobAdDto.class).parse(pr);

            footerAdList = ProtocolParserFactory.createArrayParser(AdmobAdDto.class).parse(pr);

            chapterEndAdList = ProtocolParserFactory.createArrayParser(AdmobAdDto.class).parse(pr);
            chapterEndAdFreeList = ProtocolParserFactory.createArrayParser(AdmobAdDto.class).parse(pr);

            this.showAdEveryFreeChapterNum = pr.p();
            this.delAd = ProtocolParserFactory.createParser(DelAdInfo.class).parse(pr);
            this.readPageInsertAdInfo = ProtocolParserFactory.createParser(ReadPageInsertAdInfo.class).parse(pr);

            this.menuDelAd = ProtocolParserFactory.createParser(DelAdInfo.class).parse(pr);
            this.bannerDelAd = ProtocolParserFactory.createParser(DelAdInfo.class).parse(pr);
            this.readPageActivityInfo = ProtocolParserFactory.createParser(ReadPageActivityInfo.class).parse(pr);
            this.coolingRule = ProtocolParserFactory.createParser(CoolingRule.class).parse(pr);
            this.chapterEndDelAd = ProtocolParserFactory.createParser(DelAdInfo.class).parse(pr);
            this.waterMarks = ProtocolParserFactory.createArrayParser(WaterMark.class).parse(pr);

            this.watchVideoDelAd = ProtocolParserFactory.createParser(Void.class).parse(pr);
            this.limitFreeCardSeconds = pr.q();
            this.returnPush = ProtocolParserFactory.createParser(Void.class).parse(pr);
            this.hasFreeCard = pr.k() == 1;
            this.hasBuyCard = pr.k() == 1;
            this.cardPopSeconds = pr.q();
            // The three position ids come last in the order footer, chapter end, chapter-end
            // ad-free, which differs from their declaration order; swapping two reads would
            // silently exchange their values.
            footerAdPositionId = pr.p();
            chapterEndAdPositionId = pr.p();
            chapterEndAdFreeAdPositionId = pr.p();
            pr.v();
        }
        // Set whether or not the body was read, so a reply without a body still reports
        // resultState and errMsg.
        resultState = pr.f();
        this.errMsg = pr.e();
    }


    /**
     * One label or package entry. The parseData methods in this document fill only autoID, name,
     * value, discount and href; coin, origin_Coin, chargeUrl, trackPosition and isDefault are not
     * set by them.
     */
    public static class MulityWMLInfo implements Serializable {
        public MulityWMLInfo() {
        }

        public String autoID;
        public String name;
        public String value;
        public String discount;
        public String href;
        // Also sent in the JSON packages list of the buy responses.
        public int coin;
        public int origin_Coin;
        public String chargeUrl;
        public String trackPosition;
        public boolean isDefault;

        /**
         * Two entries are equal when name, value and href match, whatever their autoID, discount
         * or coin. The other entry's three fields must be non-null, or equals throws a
         * NullPointerException. For null or any other type it falls back to Object identity, which
         * returns false.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof MulityWMLInfo) {
                MulityWMLInfo obj = (MulityWMLInfo) o;
                return obj.name.equals(this.name) && obj.value.equals(this.value) && obj.href.equals(this.href);
            }
            return super.equals(o);
        }

    }

    /**
     * Filled only when parseData finds the optional book detail section, which holds four strings
     * read in the order name, image, author, genre.
     */
    public static class BookInfoDetail implements Serializable {
        public BookInfoDetail() {
        }

        public String bookName;
        public String bookImg;
        public String bookAuthor;
        public String bookGenre;
    }

    /**
     * 章节信息
     */
    public static class PandaChapterInfoForBinary {
        public String id;
        public String name;
        public String license;
        public String url;
        public String coin;
        public String itemid;
        public String coin_original;
        public String buymessagevalue;
        public String voice_url;
        public int voice_length;
        public int volumeallindex;
        public int isLock;
        public int adModel;
        /**
         * 功能：章节收费类型，1-读者特权章
         * */
        public int lockType;
        /**
         * 功能：章节icon类型
         * */
        public int iconType;

        public PandaChapterInfoForBinary() {
        }

        /**
         * 是否免费
         */
        public boolean isFree() {
            // Exact text match against "0": a null license or any other text, such as "00" or "
            // 0", is not free.
            return "0".equals(license);
        }

        /**
         * 是否读者特权章
         */
        public boolean isLockType() {
            // Equivalent to lockType == 1: 1 becomes "1" and matches, while 10 becomes "10" and
            // does not.
            return "1".equals(String.valueOf(lockType));
        }

    }

    public static class Pagination implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 当前请求的页码
         */
        public int pageIndex;
        /**
         * 总页码
         */
        public int pageNum;
        /**
         * 每页显示的记录条数
         */
        public int pageSize;
        /**
         * 数据总记录条数
         */
        public int recordNum;

        /**
         * 设置分页信息
         */
        public void setPageInfo(ContentResponse.Pagination info) {
            // A null argument leaves all four counters unchanged instead of resetting them.
            if (info != null) {
                recordNum = info.recordNum;
                pageSize = info.pageSize;
                pageIndex = info.pageIndex;
                pageNum = info.pageNum;
            }
        }

        @Override
        public String toString() {
            // For example, pageIndex 2, pageNum 5, pageSize 20 and recordNum 93 give "recordNum:
            // 93, pageSize: 20, pageIndex: 2, pageNum: 5".
            return "recordNum: " + recordNum + ", pageSize: " + pageSize + ", pageIndex: " + pageIndex + ", pageNum: "
                    + pageNum;
        }
    }

    public boolean isFullBook() {
        // Only the text "3" counts as a full book, so "03" or " 3" gives false; isfull must be
        // non-null.
        return isfull.equalsIgnoreCase("3");
    }

    /*
         * 描述：根据章节id获取水印信息
         */
    public WaterMark getByChapterId(String chapterId) {
        // Returns null early for an id that StringUtils.isEmptyString rejects, and for a null or
        // empty waterMarks list.
        if (StringUtils.isEmptyString(chapterId))
            return null;
        if (waterMarks == null || waterMarks.size() == 0)
            return null;
        // A linear scan that returns the first match, so with duplicate chapter ids only the
        // earliest entry is found, and null entries are skipped. Matching is on exact text from
        // String.valueOf, so "01024" does not find a mark whose chapterId prints as "1024".
        for (WaterMark water : waterMarks) {
            if (water != null) {
                if (String.valueOf(water.chapterId).equals(chapterId)) {
                    return water;
                }
            }
        }
        // No match gives null, so callers must check the result.
        return null;
    }
}
