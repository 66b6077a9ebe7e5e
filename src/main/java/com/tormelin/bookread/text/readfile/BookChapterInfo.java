/*
 * Holds the reader's state for one chapter. This covers the chapter file path and book identity,
 * bookmarks, paragraph side comments, ad settings, a font-license watermark and a cached price or
 * purchase response. The full constructor names the chapter from the path when no name is given
 * and records the file size. It then loads a cached BuyResponse and, if that file is newer, a
 * cached 20018 action response, both found through ChapterCache, and stamps the kept response's
 * shop-screen entries with the cache time. The money, discount, group and tracking getters branch
 * on which of the two response types the Object field response holds. They fall back to -1, 0,
 * null or "" for anything else. updateWatermark recomputes the watermark paragraph index by
 * reading paragraph offsets from the chapter file.
 */
package com.tormelin.bookread.text.readfile;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.pay.SignCardEntranceInfo;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response20018Wapper;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.lib.readfile.ChapterExtraInfo;
import com.tormelin.bookread.lib.readfile.ChapterFileReader;
import com.tormelin.bookread.lib.util.FileUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.text.ChapterChargeHelper;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.content.response.DelAdInfo;
import com.tormelin.content.response.ReadPageInsertAdInfo;
import com.tormelin.content.response.WaterMark;
import com.tormelin.netprotocol.Response_200186;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookChapterInfo implements Serializable {
    /**
     * Volatile, so a write on one thread is seen by reads on another; this class reads it only in
     * getLogMessage.
     */
    public volatile boolean newResponseUpdate = false;

    public String filePath;
    public String bookId;
    public String bookName;
    public String chapterUrl;
    public int chapterIndex;
    public String chapterName;
    public String assistantPath;
    public int chapterNum;
    public long fileSize;
    public boolean isCharge = false;
    /**
     * 0未锁章
     * 1金币锁章
     * 2包月锁章
     * 3VIP锁章
     */
    public int lockType;
    /**
     * 广告图片信息，一级目录、二级目录、广告信息（图片地址、广告图片跳转地址等）
     */
    public List<ChapterExtraInfo.ChapterLink> links;
    /**
     * 原作者的话，用数字开头：127|xxx...
     */
    public ChapterExtraInfo.AuthorWord authorWord;

    /**
     * 书签信息
     */
    public List<BookNote> bookNoteBeans;
    /**
     * 章节末尾广告位数据
     */
    private AdvertiseParagraph.AdvertiseParaData chapterEndAdvertiseParaData;
    /**
     * 是否支持正文沉浸式广告条
     */
    public boolean supportBannerInjectOnContent = false;

    /**
     * 侧边评论数据
     */
    private ArrayList<Response_31002.Response_31002_Item> items;

    /**
     * 章末去广告数据
     */
    public DelAdInfo chapterEndDelAd;
    /**
     * 字体授权字符水印
     */
    public WaterMark waterMark;
    /**
     * 插入广告引用id
     */
    public ReadPageInsertAdInfo readPageInsertAdInfo;
    /**
     * 字体授权字符水印当前水印的段落索引
     */
    public int watermarkParaIndex = 0;
    /**
     * 章节价格/购买和购买后接口
     */
    public Object response;
    /**
     * 章节价格/购买和购买后接口
     */
    public Response_200186 response200186;
    /**
     * 9085接口返回数据
     */
    public Response9085Data response9085Data;
    /**
     * Is -1 after the full constructor when no cache file was kept; otherwise it is the
     * last-modified time of the kept cache file. The no-arg constructor leaves it at 0.
     */
    public long responseCacheTime;

    /**
     * Set when the buy-response cache file exists, even if parsing it fails; cleared again when a
     * newer action cache file is chosen.
     */
    private boolean hasPayInfo = false;
    /**
     * Set as soon as the action cache file is chosen, before it is parsed, so it stays true even
     * if parsing fails.
     */
    private boolean hasHintInfo = false;

    private String chapterId;//点点豆章节ID

    /**
     * Creates the list lazily; nothing stops the same note from being added twice.
     */
    public void addNoteBean(BookNote tempBookNoteBean) {
        if (bookNoteBeans == null) {
            bookNoteBeans = new ArrayList<BookNote>();
        }
        bookNoteBeans.add(tempBookNoteBean);
    }

    /**
     * A null item is dropped; otherwise items is made non-null before
     * ParaCommentHelper.addParaComment receives this chapter.
     */
    public void addParaCommentData(int paraIndex, Response_31002.PCommentEntity item) {
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<Response_31002.Response_31002_Item>();
        }
        ParaCommentHelper.addParaComment(this, paraIndex, item);
    }

    /**
     * Resets the chapter-end ad data, the banner flag and the insert-ad info; chapterEndDelAd and
     * waterMark are left as they are.
     */
    public void clearAdvertiseConfig() {
        setChapterEndAdvertiseParaData(null);
        setSupportBannerInjectOnContent(false);
        this.readPageInsertAdInfo = null;
    }

    /**
     * Reads popPriceDiscount from whichever of the two response types is held; any other value, or
     * null, gives null.
     */
    public PopPriceDiscountVo getChapterDiscountInfo() {
        if (response != null) {
            if (response instanceof BuyResponse) {
                return ((BuyResponse) response).popPriceDiscount;
            } else if (response instanceof Action_20018_Response) {
                return ((Action_20018_Response) response).popPriceDiscount;
            }
        }
        return null;
    }

    /**
     * -1 stands for "no gift money known": there is no response, or it is neither known type.
     */
    public int getGiftMoney() {
        if (response == null) {
            return -1;
        } else if (response instanceof Action_20018_Response) {
            return ((Action_20018_Response) response).giftMoney;
        } else if (response instanceof BuyResponse) {
            return ((BuyResponse) response).giftMoney;
        }
        return -1;
    }

    /**
     * Capacity 100 is only the starting size; the builder grows as needed. Response data and the
     * note and comment lists are left out of the message.
     */
    public String getLogMessage() {
        StringBuilder builder = new StringBuilder(100);
        builder.append("BookChapterInfo{");
        builder.append("newResponseUpdate=");
        builder.append(newResponseUpdate);
        builder.append(", isCharge=");
        builder.append(isCharge);
        builder.append(", supportBannerInjectOnContent=");
        builder.append(supportBannerInjectOnContent);
        builder.append(", filePath='");
        builder.append(filePath);
        builder.append('\'');
        builder.append(", bookId='");
        builder.append(bookId);
        builder.append('\'');
        builder.append(", bookName='");
        builder.append(bookName);
        builder.append('\'');
        builder.append(", chapterUrl='");
        builder.append(chapterUrl);
        builder.append('\'');
        builder.append(", chapterIndex=");
        builder.append(chapterIndex);
        builder.append(", chapterName='");
        builder.append(chapterName);
        builder.append('\'');
        builder.append(", chapterId='");
        builder.append(chapterId);
        builder.append('\'');
        builder.append(", fileSize=");
        builder.append(fileSize);
        builder.append(", hasPayInfo=");
        builder.append(hasPayInfo);
        builder.append(", hasHintInfo=");
        builder.append(hasHintInfo);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Same dispatch as getGiftMoney, returning -1 when no known response is held.
     */
    public int getMoney() {
        if (response == null) {
            return -1;
        } else if (response instanceof Action_20018_Response) {
            return ((Action_20018_Response) response).money;
        } else if (response instanceof BuyResponse) {
            return ((BuyResponse) response).money;
        }
        return -1;
    }

    /**
     * Takes forAmountNotEnough from whichever type matches and returns its
     * newShopScreen.pageStyle; a missing amount-not-enough block or shop screen gives 0.
     */
    public int getPageStyle() {
        if (response == null) {
            return 0;
        }
        Response_20002_AmountNotEnough forAmountNotEnough = null;
        if (response instanceof BuyResponse) {
            forAmountNotEnough = ((BuyResponse) response).forAmountNotEnough;
        }
        if (response instanceof Action_20018_Response) {
            forAmountNotEnough = ((Action_20018_Response) response).forAmountNotEnough;
        }
        if (forAmountNotEnough != null && forAmountNotEnough.newShopScreen != null) {
            return forAmountNotEnough.newShopScreen.pageStyle;
        }
        return 0;
    }

    /**
     * Linear scan that returns the first item whose pIndex equals paraIndex, or null when none
     * matches or no list exists yet.
     */
    public Response_31002.Response_31002_Item getParaCommentData(int paraIndex) {
        if (items == null) {
            return null;
        }

        for (Response_31002.Response_31002_Item item : items) {
            if (item.pIndex == paraIndex) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; it is null until a comment is added or updateCommentData
     * runs.
     */
    public ArrayList<Response_31002.Response_31002_Item> getParaCommentData() {
        return items;
    }

    /**
     * instanceof is false for null, so no response also gives "".
     */
    public String getSensorsData() {
        if (response instanceof BuyResponse) {
            return ((BuyResponse) response).sensorsData;
        } else if (response instanceof Action_20018_Response) {
            return ((Action_20018_Response) response).sensorsData;
        }
        return "";
    }

    /**
     * Note the field name differs by type: NewSignCardEntranceInfo on BuyResponse,
     * newSignCardEntranceInfo on the action response.
     */
    public SignCardEntranceInfo getSignCardEntranceInfo() {
        if (response instanceof BuyResponse) {
            return ((BuyResponse) response).NewSignCardEntranceInfo;
        } else if (response instanceof Action_20018_Response) {
            return ((Action_20018_Response) response).newSignCardEntranceInfo;
        }
        return null;
    }

    /**
     * -1 when the held response is neither known type.
     */
    public int getUserGroup() {
        if (response instanceof BuyResponse) {
            return ((BuyResponse) response).userGroup;
        } else if (response instanceof Action_20018_Response) {
            return ((Action_20018_Response) response).userGroup;
        }
        return -1;
    }

    /**
     * True when no known response is held; a held BuyResponse always counts as not enough money,
     * while the action response reports its own isMoneyEnough.
     */
    public boolean hasEnoughMoney() {
        boolean hasEnoughMoney = true;
        if (response instanceof BuyResponse) {
            hasEnoughMoney = false;
        } else if (response instanceof Action_20018_Response) {
            hasEnoughMoney = ((Action_20018_Response) response).isMoneyEnough;
        }
        return hasEnoughMoney;
    }

    /**
     * List.remove(Object) removes only the first element equal to currentBean.
     */
    public void removeBookNote(BookNote currentBean) {
        if (bookNoteBeans != null && currentBean != null) {
            bookNoteBeans.remove(currentBean);
        }
    }

    /**
     * Replaces the contents in place, keeping the same list instance, so a list obtained earlier
     * from getParaCommentData() sees the new items; null newItems just empties it.
     */
    public void updateCommentData(List<Response_31002.Response_31002_Item> newItems) {
        if (items == null) {
            items = new ArrayList<Response_31002.Response_31002_Item>();
        } else {
            items.clear();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * Compares the JSON forms of the new and current watermark, so an equal watermark returns
     * false and skips re-reading the chapter file.
     */
    public boolean updateWatermark(WaterMark waterMark) {
        boolean needUpdate = !JSON.toJSONString(waterMark).equals(JSON.toJSONString(this.waterMark));
        if (needUpdate) {
            this.waterMark = waterMark;
            watermarkParaIndex = calculateWaterMarkParaIndex();
        }
        return needUpdate;
    }

    /**
     * @return 水印段落的索引
     */
    private int calculateWaterMarkParaIndex() {
        // Picks the paragraph that carries the watermark, or 0 when none applies: for preview
        // chapters, a missing bookId, empty watermark words, an unreadable file or too few
        // paragraphs.
        if (hasPreview()) {
            return 0;
        }
        if(StringUtils.isEmpty(bookId))
            return 0;
        if(waterMark == null || waterMark.wordWaterMark == null || StringUtils.isEmpty(waterMark.wordWaterMark.words)) {
            return 0;
        }
        long[] offsets = null;
        ChapterFileReader chapterReader = null;
        try {
            // Any failure opening or reading the file is printed and leaves offsets null, which
            // yields 0; the finally block closes the reader whether or not reading worked.
            chapterReader = new ChapterFileReader(filePath, 0L);
            chapterReader.open();
            offsets = chapterReader.getParagraphOffsets();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (chapterReader != null) {
                chapterReader.close();
            }
        }
        // At least four offsets are needed so the random range below, nextInt(paragraphCount - 3),
        // has a positive bound.
        if(offsets == null || offsets.length <= 3){
            return 0;
        }

        int index = 0;
        boolean matchRule;
        int paragraphCount = offsets.length;
        long charCount = 0;
        // 基于段落索引+段落字数的规则计算出段落
        Random random = new Random();
        boolean flagPos = waterMark.wordWaterMark.pos == 1;
        boolean forward = false;// 反向查找
        if(flagPos) {
            // With pos 1 the start is random in 2..paragraphCount-2; for example 10 offsets give
            // nextInt(7) + 2, so 2 to 8. Otherwise the start is fixed at paragraphCount - 2, here
            // 8. A new Random on each call means the pos 1 result can differ every time.
            index = random.nextInt(paragraphCount - 3) + 2;
        } else {
            index = paragraphCount - 2;
        }
        // Only a start of exactly 2 searches forward; every other start walks backward.
        if(index <= 2) {
            forward = true; // 正向查找
        }
        do {
            matchRule = true;
            // A paragraph is accepted only when 3 <= index <= paragraphCount - 2 and it starts
            // more than 10 past the previous offset. For example offsets 385 and 400 give 15 and
            // pass; 395 and 400 give 0 and fail.
            if(index < paragraphCount - 1 &&  index > 2) { // 段落字数
                charCount = offsets[index] > offsets[index - 1] + 10 ? offsets[index] - offsets[index - 1] : 0;
                if(charCount <= 10) {
                    matchRule = false;
                }
            } else {
                matchRule = false;
            }
            if(!matchRule) {
                index = forward ? index + 1 : index - 1;
                // Stops once index leaves 2..paragraphCount-3. A backward walk thus tests down to
                // index 2, which always fails the rule above, and a forward walk tests up to
                // paragraphCount - 3.
                if (index < 2 || index >= paragraphCount - 2) { //找到最后均没有符合条件的，退出
                    break;
                }
            }
        } while (!matchRule);
        if(!matchRule) {
            return 0;
        }
        // offsets段落偏移量，其中 0:序章 1:空段落(用于后面占位) 2:第一段 。。。。。paragraphCount - 1:终章
        // 返回的索引是startLine,其中0:序章 1:第一段 。。。。。 paragraphCount - 1:终章
        return index + 1;
    }

    /**
     * Leaves every field at its default; no cache files are read and fileSize stays 0.
     */
    public BookChapterInfo() {
    }

    /**
     * Delegates with an empty assistantPath.
     */
    public BookChapterInfo(String filePath, String bookId, String bookName,
                           String chapterUrl, int chapterIndex, String chapterName) {
        this(filePath, bookId, bookName, chapterUrl, chapterIndex, chapterName, "");
    }

    public BookChapterInfo(String filePath, String bookId, String bookName,
                           String chapterUrl, int chapterIndex, String chapterName,
                           String assistantPath) {
        super();
        this.filePath = filePath;
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterUrl = chapterUrl;
        this.chapterIndex = chapterIndex;
        this.assistantPath = assistantPath;
        // With no name given, the name is the file name between the last '/' and the last '.'. For
        // example, "/x/012 Title.txt" gives "012 Title" before stripLeadingIndex. If the last '.'
        // comes before the last '/', the name runs to the end of the path.
        if (StringUtils.isEmpty(chapterName)) {
            // Errors here, such as a null filePath throwing at lastIndexOf, are swallowed and
            // leave chapterName null.
            try {
                int startIndex = filePath.lastIndexOf('/') + 1;
                int endIndex = filePath.lastIndexOf(".");
                if (endIndex < startIndex) {
                    endIndex = filePath.length();
                }
                chapterName = filePath.substring(startIndex, endIndex).trim();
                chapterName = ReaderUtils.stripLeadingIndex(chapterName);
                this.chapterName = chapterName;
            } catch (Throwable e) {
            }
        } else {
            this.chapterName = ReaderUtils.stripLeadingIndex(chapterName);
        }

        // File.length gives 0 for a missing file; a null path throws in the File constructor,
        // which is swallowed and leaves fileSize at 0.
        try {
            File file = new File(filePath);
            long fileLen = file.length();
            this.fileSize = fileLen;
        } catch (Throwable ex) {
        }

        // Resets the preview state before loading caches; -1 in responseCacheTime marks "no cache
        // kept" for the comparison below.
        hasPayInfo = false;
        hasHintInfo = false;
        response = null;
        responseCacheTime = -1;
        Response_20002_AmountNotEnough buyResponse = null;
        Response_20002_AmountNotEnough action18Response = null;
        try {
            // The buy cache's timestamp is recorded before its bytes are parsed, so a parse
            // failure still leaves hasPayInfo and responseCacheTime set.
            String cachePath = ChapterCache.getBuyResponsePath(filePath);
            File cacheFile = new File(cachePath);
            hasPayInfo = cacheFile.exists();
            if (hasPayInfo) {
                responseCacheTime = cacheFile.lastModified();
                byte[] buf = FileUtils.readFileBytes(cachePath);
                BuyResponse buyRsp = new BuyResponse(buf);
                this.response = buyRsp;

                if (buyRsp.forAmountNotEnough != null) {
                    buyResponse = buyRsp.forAmountNotEnough;
                }
            }
        } catch (Throwable e) {
        }

        try {
            String cachePath = ChapterCache.getActionResponsePath(filePath);
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                // An action cache is dropped when a buy cache exists and is at least as new. For
                // example, buy at 1000 and action at 900 keeps the buy response, while action at
                // 1200 replaces it. With no buy cache, any action file is used.
                if (hasPayInfo && responseCacheTime != -1) {
                    if (cacheFile.lastModified() <= responseCacheTime) {
                        cacheFile = null;
                    }
                }
                if (cacheFile != null) {
                    hasHintInfo = true;
                    hasPayInfo = false;
                    byte[] buf = FileUtils.readFileBytes(cachePath);
                    // new String(byte[]) decodes with the platform default charset before fastjson
                    // parses the wrapper.
                    String jsonStr = new String(buf);
                    BaseData respObj = JSON.parseObject(jsonStr, Response20018Wapper.class);
                    if (respObj != null) {
                        // Only the first entry of ResponseObject is used, cast to
                        // Action_20018_Response; an empty list keeps whatever response was already
                        // loaded.
                        List responseList = respObj.ResponseObject;
                        if (responseList != null && responseList.size() > 0) {
                            Action_20018_Response actionRsp = (Action_20018_Response) respObj.ResponseObject.get(0);
                            this.response = actionRsp;
                            responseCacheTime = cacheFile.lastModified();
                            // the loaded action response replaces the buy response's shop screen
                            buyResponse = null;
                            if (actionRsp.forAmountNotEnough != null) {
                                action18Response = actionRsp.forAmountNotEnough;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        // The action response's shop screen wins when present; the buy response's is cleared above
        // whenever an action response is loaded.
        Response_20002_NewShopScreen newShopScreen = null;
        if (buyResponse != null) {
            newShopScreen = buyResponse.newShopScreen;
        }
        if (action18Response != null) {
            newShopScreen = action18Response.newShopScreen;
        }
        // Every charge item, the svip item, each bonus card and each subscribe module receives the
        // same responseCacheTime, the time of the kept cache file.
        if (newShopScreen != null) {
            if (newShopScreen.items != null) {
                for (ChargeItem_3707 item : newShopScreen.items) {
                    item.updateLocal(responseCacheTime);
                }
            }
            if (newShopScreen.svipItem != null) {
                newShopScreen.svipItem.updateLocal(responseCacheTime);
            }
            if (newShopScreen.newChargeBonusList != null) {
                for (Response_3708.CardInfo item : newShopScreen.newChargeBonusList) {
                    item.updateLocal(responseCacheTime);
                }
            }
            if (newShopScreen.subscribeModuleList != null) {
                for (SubscribeModule item : newShopScreen.subscribeModuleList) {
                    item.updateLocal(responseCacheTime);
                }
            }
        }
        if (!StringUtils.isEmpty(chapterId)) {
            //设置阅读器章节点点豆接口缓存返回值
            response9085Data = ChapterChargeHelper.loadCachedChargeData(bookId, chapterId);
        }
    }

    public AdvertiseParagraph.AdvertiseParaData getChapterEndAdvertiseParaData() {
        return chapterEndAdvertiseParaData;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getResponseCacheTime() {
        return responseCacheTime;
    }

    /**
     * True when either cached response file was taken; calculateWaterMarkParaIndex returns 0 for
     * such chapters.
     */
    public boolean hasPreview() {
        return hasPayInfo || hasHintInfo;
    }

    public boolean isHasHintInfo() {
        return hasHintInfo;
    }

    public boolean isSupportBannerInjectOnContent() {
        return supportBannerInjectOnContent;
    }

    public void setChapterEndAdvertiseParaData(AdvertiseParagraph.AdvertiseParaData chapterEndAdvertiseParaData) {
        this.chapterEndAdvertiseParaData = chapterEndAdvertiseParaData;
    }

    /**
     * The constructor checks chapterId before loading cached 9085 data.
     */
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSupportBannerInjectOnContent(boolean supportBannerInjectOnContent) {
        this.supportBannerInjectOnContent = supportBannerInjectOnContent;
    }
}
