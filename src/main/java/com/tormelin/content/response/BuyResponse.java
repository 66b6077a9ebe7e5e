/*
 * Decodes a purchase reply from a byte packet into public fields that callers read afterwards.
 * parseData wraps the bytes in a PacketReader and decides from the reader's leading values whether
 * a body is present. If one is, it fills the fields in one fixed sequence, mixing direct reads
 * with nested sections built by hand or by ProtocolParserFactory parsers that are handed the same
 * reader. Whether or not a body is read, resultState and errMsg are set from the reader at the
 * end. Because each field depends on its place in that sequence, reads can only be added, removed
 * or reordered in step with the packet layout.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.pay.SignCardEntranceInfo;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.HalfScreenInfo;
import com.tormelin.beandata.response.Response_20002_AdReadMode;
import com.tormelin.beandata.response.Response_20002_AdUnitItem;
import com.tormelin.beandata.response.Response_20002_Admob;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.parser.ProtocolParserFactory;
import com.tormelin.netutil.PacketReader;

import java.util.ArrayList;

public class BuyResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String downloadUrl;
    public String txtDownloadUrl;

    public int type;

    public String imgUrl;
    public String linkUrl;
    public int money;
    public int need;

    public Response_20002_AmountNotEnough forAmountNotEnough;
    public boolean isAdReadMode;//是否广告（false=不显示广告/true=显示）
    /**
     * Built only when the count read right after the isAdReadMode flag is above zero; otherwise it
     * stays null, so callers must check it before use.
     */
    public Response_20002_AdReadMode adReadMode;
    public String voiceDownloadUrl;//声音章节下载地址
    /**
     * Holds entries of ContentResponse's MulityWMLInfo type. This parse fills only autoID, name,
     * value, discount and href; coin, origin_Coin, chargeUrl, trackPosition and isDefault keep
     * their defaults.
     */
    public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;

    public int voiceLength;//声音章节时长

    public int status;
    public String prompt;
    public String message;

    public String speedDescription;

    public String speedDetailedDescription;

    public int locktype;

    public AdmobAdDto20018 admobAdNew;

    /**
     * Typed as Void, so it can only ever hold null; the parse that assigns it matters for its
     * place in the read sequence, not for the value stored.
     */
    public Void ThirdChargeInfo;

    public SignCardEntranceInfo NewSignCardEntranceInfo;

    public SpeedDescriptionInfo speedDescriptionNew;

    public int uiType;

    public HalfScreenInfo halfScreenItem;

    public WholeBookBuy wholeBookBuyInfo;
    public boolean isWholeBookBuy;

    public int userGroup;
    public String trackPosition;
    public String sensorsData;

    //弹框活动
    public PopPriceDiscountVo popPriceDiscount;

    //书籍原价金额
    public String originalCoins;

    public int giftMoney;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;

    /**
     * Created only when the length read after need is above zero; otherwise it stays null.
     */
    public Response_20002_Admob admob;

    public BuyResponse(byte[] buf) {
        super(buf);
    }

    @Override
    public void parseData(byte[] data) {
        // The nested ProtocolParserFactory parsers below are given this same reader, so they and
        // the direct reads here share one position in the data.
        PacketReader pr = new PacketReader(data);
        // The value from this first f() call is not kept; only the calls in the condition below
        // decide whether the body is read.
        pr.f();
        // Short-circuit order matters: when a() is true no f() call is made here; otherwise f() is
        // compared with 10011 and, if that is false, called again and compared with 10015. Only
        // after one of these holds is p() read, and the body is parsed only when that value is
        // above zero; otherwise every field keeps its default.
        if ((pr.a() || pr.f() == 10011 || pr.f() == 10015) && pr.p() > 0) {
            pr.u();
            downloadUrl = pr.s();
            txtDownloadUrl = pr.s();
            type = pr.p();

            voiceDownloadUrl = pr.s();
            voiceLength = pr.p();
            imgUrl = pr.s();
            linkUrl = pr.s();
            this.money = pr.p();
            this.giftMoney = pr.p();
            this.need = pr.p();
            //AdmobAd
            int datalength = pr.p();
            // A length of zero or below skips the whole admob section and leaves admob null.
            if (datalength > 0) {
                admob = new Response_20002_Admob();
                pr.u();
                admob.adUnitID = pr.s();
                admob.adImgUrl = pr.s();
                admob.title = pr.s();
                admob.desc = pr.s();
                admob.quantity = pr.p();
                admob.limitDesc = pr.s();
                admob.unitIDItems = new ArrayList<Response_20002_Admob.UnitIDItem>();
                int list_size = pr.p();
                // Each loop runs list_size times, and a count of zero or below runs none and
                // leaves the list empty. add(i, ...) with i equal to the current size appends, so
                // a count of 2 puts entries at indexes 0 and 1.
                for (int i = 0; i < list_size; i++) {
                    Response_20002_Admob.UnitIDItem unitIDItem = new Response_20002_Admob.UnitIDItem();
                    pr.u();
                    unitIDItem.unitID = pr.s();
                    pr.v();
                    admob.unitIDItems.add(i, unitIDItem);
                }
                admob.AdInfos = new ArrayList<Response_20002_Admob.AdvertiseUnit>();
                list_size = pr.p();
                for (int i = 0; i < list_size; i++) {
                    Response_20002_Admob.AdvertiseUnit advertiseUnit = new Response_20002_Admob.AdvertiseUnit();
                    pr.u();
                    advertiseUnit.AdId = pr.s();
                    advertiseUnit.adsdkType = pr.p();
                    advertiseUnit.adType = pr.p();
                    advertiseUnit.ratio = pr.o();
                    pr.v();
                    admob.AdInfos.add(i, advertiseUnit);
                }
                pr.v();
            }
            // Only this nested parse is guarded. Any Throwable is caught and handed to LogUtils.s,
            // forAmountNotEnough keeps its prior value, and reading carries on from wherever the
            // reader stands. Failures in the later nested parses are not caught here and leave
            // parseData.
            try {
                forAmountNotEnough = ProtocolParserFactory.createParser(Response_20002_AmountNotEnough.class).parse(pr);
            } catch (Throwable e) {
                LogUtils.s(e);
            }
            // Only a value of exactly 1 sets the flag; 0, 2 or any other value leaves it false.
            isAdReadMode = pr.k() == 1;
            if (pr.p() > 0) {
                adReadMode = new Response_20002_AdReadMode();
                pr.u();
                adReadMode.unitIds = new ArrayList<Response_20002_AdUnitItem>();
                int list_size = pr.p();
                for (int i = 0; i < list_size; ++i) {
                    Response_20002_AdUnitItem mode = new Response_20002_AdUnitItem();
                    pr.u();
                    mode.adType = pr.p();
                    mode.unitId = pr.s();
                    mode.maxShowNum = pr.p();
                    pr.v();
                    adReadMode.unitIds.add(i, mode);
                }
                // The charge item is optional inside the ad read mode section; when its count is
                // zero or less, chargeItem is not set here.
                if (pr.p() > 0) {
                    adReadMode.chargeItem = new Response_20002_AmountNotEnough.Response_20002_FootLink();
                    pr.u();
                    adReadMode.chargeItem.title = pr.s();
                    adReadMode.chargeItem.linkUrl = pr.s();
                    pr.v();
                }
                adReadMode.showAdPageSpace = pr.p();

                adReadMode.footLinks = new ArrayList<Response_20002_AmountNotEnough.Response_20002_FootLink>();
                list_size = pr.p();
                for (int i = 0; i < list_size; ++i) {
                    Response_20002_AmountNotEnough.Response_20002_FootLink mode = new Response_20002_AmountNotEnough.Response_20002_FootLink();
                    pr.u();
                    mode.title = pr.s();
                    mode.linkUrl = pr.s();
                    pr.v();
                    adReadMode.footLinks.add(i, mode);
                }
                adReadMode.defaultDesc = pr.s();
                adReadMode.defaultImg = pr.s();
                adReadMode.defaultImgDark = pr.s();
                adReadMode.defaultBg = pr.s();
                adReadMode.defaultBgDark = pr.s();
                pr.v();
            }
            // The list is always created when the body is read, so a count of zero gives an empty
            // list rather than null.
            this.pandaMulityWMLInfoList = new ArrayList<ContentResponse.MulityWMLInfo>();
            int list_size = pr.p();
            for (int i = 0; i < list_size; i++) {
                ContentResponse.MulityWMLInfo wmlInfo = new ContentResponse.MulityWMLInfo();
                pr.u();
                wmlInfo.autoID = pr.s();
                wmlInfo.name = pr.s();
                wmlInfo.value = pr.s();
                wmlInfo.discount = pr.s();
                wmlInfo.href = pr.s();
                pr.v();

                this.pandaMulityWMLInfoList.add(i, wmlInfo);
            }

            this.status = pr.p();
            this.prompt = pr.s();
            this.message = pr.s();
            this.speedDescription = pr.s();
            this.speedDetailedDescription = pr.s();
            this.locktype = pr.p();
            this.admobAdNew = ProtocolParserFactory.createParser(AdmobAdDto20018.class).parse(pr);
            this.ThirdChargeInfo = ProtocolParserFactory.createParser(Void.class).parse(pr);

            this.NewSignCardEntranceInfo = ProtocolParserFactory.createParser(SignCardEntranceInfo.class).parse(pr);
            this.speedDescriptionNew = ProtocolParserFactory.createParser(SpeedDescriptionInfo.class).parse(pr);
            this.uiType = pr.p();
            this.halfScreenItem = ProtocolParserFactory.createParser(HalfScreenInfo.class).parse(pr);

            this.wholeBookBuyInfo = ProtocolParserFactory.createParser(WholeBookBuy.class).parse(pr);
            // Same rule as isAdReadMode: only 1 yields true.
            this.isWholeBookBuy = pr.k() == 1;
            this.userGroup = pr.p();
            this.trackPosition = pr.s();
            this.sensorsData = pr.s();
            //弹窗活动
            this.popPriceDiscount = ProtocolParserFactory.createParser(PopPriceDiscountVo.class).parse(pr);
            this.originalCoins = pr.s();
            pr.v();
        }
        // Runs whether or not the body was parsed, so a reply with no body still carries
        // resultState and errMsg taken from the reader.
        resultState = pr.f();
        this.errMsg = pr.e();
    }
}
