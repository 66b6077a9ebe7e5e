/*
 * Serializable aggregate around one BookDetailData. It adds a comment list and count, buyout
 * price, fans bar, market info, team add-more and VIP banner, plus ad entries built from the
 * readend Response_40026 types. Any part left unset stays null, and hasCollect defaults to false.
 */
package com.tormelin.beandata.book;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.readend.Response_40026_AdInfo;
import com.tormelin.beandata.readend.Response_40026_Banner;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookModule implements Serializable {
    public Response_40026_Banner adsbanner;
    public ArrayList<Response_40026_AdInfo> advlist;
    public BookDetailData book;
    public BuyOutPriceInfo buyOutPriceInfo;
    public int commentCount;
    public List<CommentData> commentList;
    public FansBar fansBar;
    public boolean hasCollect;
    public MarketInfo marketInfo;
    public TeamAddMore teamAddMores;
    public VipBanner vipBanner;
}
