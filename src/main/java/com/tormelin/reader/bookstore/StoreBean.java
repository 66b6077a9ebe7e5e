package com.tormelin.reader.bookstore;

import android.view.View;

import com.tormelin.beandata.bookstore.Response141;

/**
 * One row of a store list: the book list it belongs to, and for the one-book styles (A1-A5) the
 * book and its index in that list. A custom type (header, footer, title, button, local view, A4
 * books after the first) decides the view type before the list's style does.
 */
public class StoreBean {
    private static final int NO_TYPE = -1;

    private int customType = NO_TYPE;
    private Response141.BookListViewDto bookListViewDto;
    private Response141.BookInfoViewDto bookInfo;
    private int index;
    private boolean a7Style;
    private int currentPosition;
    /** The view a TYPE_LOCAL_VIEW row shows as it is. */
    public View customView;

    public StoreBean() {
    }

    public StoreBean(int customType) {
        this.customType = customType;
    }

    public boolean hasCustomType() {
        return customType != NO_TYPE;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    /** The view type of this row, -1 when neither a custom type nor a known style gives one. */
    public int getStyleType() {
        return StoreViewHolderFactory.resolveStyleType(this);
    }

    public Response141.BookListViewDto getBookListViewDto() {
        return bookListViewDto;
    }

    public void setBookListViewDto(Response141.BookListViewDto bookListViewDto) {
        this.bookListViewDto = bookListViewDto;
    }

    public Response141.BookListViewDto getData() {
        return bookListViewDto;
    }

    public Response141.BookInfoViewDto getBookInfo() {
        return bookInfo;
    }

    public Response141.BookInfoViewDto getBook() {
        return bookInfo;
    }

    public void setBookInfo(Response141.BookInfoViewDto bookInfo) {
        this.bookInfo = bookInfo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setA7Style(boolean a7Style) {
        this.a7Style = a7Style;
    }

    /** The page a pager row showed last, so a recycled holder shows the same page again. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
