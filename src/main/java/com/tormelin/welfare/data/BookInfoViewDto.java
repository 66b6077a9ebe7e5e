/*
 * Carries one book's listing data (text, cover, prices, rating, tags and a corner badge) as
 * mutable fields with plain accessors and no validation. hashCode combines every field except
 * contentHashCode, so that field can be set from outside without moving the object's own hash. The
 * nested cornerMark and tags contribute through CornerMarkDto.hashCode and TagInfo.hashCode.
 */
package com.tormelin.welfare.data;

import java.util.ArrayList;
import java.util.Objects;

import annotations.Nullable;

/**
 * 书籍信息
 */
public final class BookInfoViewDto {
    @Nullable
    private String author;                      //作者名称

    private long bookId;                        //书籍id

    private int buyoutPrice;                    //固定价格

    /**
     * Marked transient and left out of hashCode, so writing it never alters hashCode(). It changes
     * only through setContentHashCode and reads 0 until that is called.
     */
    private transient long contentHashCode;

    @Nullable
    private CornerMarkDto cornerMark;           //角标

    @Nullable
    private String href;                        //跳转地址

    @Nullable
    private String img;                         //封面图

    @Nullable
    private String introduce;                   //书籍简介

    private int price;                          //价格

    private int priceType;                      //价格类型

    @Nullable
    private String readNum;                     //阅读数

    private int sort;                           //排序

    /**
     * Goes into hashCode boxed as a Float, whose hash comes from its bit pattern, so 0.0f and
     * -0.0f hash differently.
     */
    private float star;                         //评分

    @Nullable
    private String startReadingHref;

    /**
     * Stored and returned by reference, so edits to the list after setTags change hashCode.
     */
    @Nullable
    private ArrayList<TagInfo> tags;            //标签

    @Nullable
    private String title;                       //书籍名字

    @Nullable
    private String trackPosition;               //埋点字段

    @Nullable
    private String wordCount;                   //字数描述

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Seventeen values (every field but contentHashCode) go to Objects.hash in this order.
        // Primitives are boxed first (bookId as Long, star as Float), nulls add 0 at their
        // position, and reordering or adding a field changes every result. For example, two
        // instances that differ only in contentHashCode give the same hash.
        return Objects.hash(
            bookId, title, tags, introduce, cornerMark,
            href, startReadingHref, img, readNum, author,
            wordCount, sort, price, priceType, buyoutPrice,
            trackPosition, star
        );
    }

    @Nullable
    public final String getAuthor() {
        return author;
    }

    public final long getBookId() {
        return bookId;
    }

    public final int getBuyoutPrice() {
        return buyoutPrice;
    }


    /**
     * Returns whatever setContentHashCode last stored, or 0. Nothing in this class computes it,
     * and hashCode does not read it.
     */
    public final long getContentHashCode() {
        return contentHashCode;
    }

    @Nullable
    public final CornerMarkDto getCornerMark() {
        return cornerMark;
    }

    @Nullable
    public final String getHref() {
        return href;
    }

    @Nullable
    public final String getImg() {
        return img;
    }

    @Nullable
    public final String getIntroduce() {
        return introduce;
    }

    public final int getPrice() {
        return price;
    }

    public final int getPriceType() {
        return priceType;
    }

    @Nullable
    public final String getReadNum() {
        return readNum;
    }

    public final int getSort() {
        return sort;
    }

    public final float getStar() {
        return star;
    }

    @Nullable
    public final String getStartReadingHref() {
        return startReadingHref;
    }

    @Nullable
    public final ArrayList<TagInfo> getTags() {
        return tags;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    @Nullable
    public final String getTrackPosition() {
        return trackPosition;
    }

    @Nullable
    public final String getWordCount() {
        return wordCount;
    }

    public final void setAuthor(@Nullable String author) {
        this.author = author;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final void setBuyoutPrice(int buyoutPrice) {
        this.buyoutPrice = buyoutPrice;
    }

    /**
     * Only writer of the transient field, and it touches no field that hashCode reads.
     */
    public final void setContentHashCode(long contentHashCode) {
        this.contentHashCode = contentHashCode;
    }

    public final void setCornerMark(@Nullable CornerMarkDto cornerMark) {
        this.cornerMark = cornerMark;
    }

    public final void setHref(@Nullable String href) {
        this.href = href;
    }

    public final void setImg(@Nullable String img) {
        this.img = img;
    }

    public final void setIntroduce(@Nullable String introduce) {
        this.introduce = introduce;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public final void setReadNum(@Nullable String readNum) {
        this.readNum = readNum;
    }

    public final void setSort(int sort) {
        this.sort = sort;
    }

    public final void setStar(float star) {
        this.star = star;
    }

    public final void setStartReadingHref(@Nullable String startReadingHref) {
        this.startReadingHref = startReadingHref;
    }

    public final void setTags(@Nullable ArrayList<TagInfo> tags) {
        this.tags = tags;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setTrackPosition(@Nullable String trackPosition) {
        this.trackPosition = trackPosition;
    }

    public final void setWordCount(@Nullable String wordCount) {
        this.wordCount = wordCount;
    }
}
