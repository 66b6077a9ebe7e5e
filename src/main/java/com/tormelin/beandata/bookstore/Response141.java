/*
 * Serializable bookstore reply built from nested lists: bookList holds BookListViewDto sections,
 * each with an optional header, banners, books and tags. BookInfoViewDto carries one book's
 * display and price fields. CornerMarkDto is the badge type that BookData, BookDetailData and
 * ListBookData also use, and Response142 extends BookListViewDto, so a single section has the same
 * shape.
 */
package com.tormelin.beandata.bookstore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response141 implements Serializable {
    /**
     * Starts as an empty ArrayList rather than null, so a freshly built instance can be iterated
     * at once; every other list in this file starts null.
     */
    public List<BookListViewDto> bookList = new ArrayList<>();
    public int skip;
    public int skipBooks;

    /**
     * One section of bookList; its own skip field is separate from the outer skip and skipBooks.
     */
    public static class BookListViewDto implements Serializable {
        public ArrayList<BannerDto> banner;
        public ArrayList<BookInfoViewDto> books;
        public BookListHeaderInfoDto header;
        public int skip;
        public List<Response141.BookListTagDto> tags;
    }

    /**
     * price, priceType and buyoutPrice are ints, while readNum and wordCount are kept as text.
     */
    public static class BookInfoViewDto implements Serializable {
        public String author;
        public int bookId;
        public int buyoutPrice;
        public com.tormelin.beandata.bookstore.Response141.CornerMarkDto cornerMark;
        public boolean hasHistory;
        public String href;
        public String img;
        public String introduce;
        public boolean isInShelf;
        public int price;
        public int priceType;
        public String readNum;
        public String startReadingHref;
        public ArrayList<TagInfo> tags;
        public String title;
        public String trackPosition;
        public String wordCount;
    }

    public static class BookListHeaderInfoDto implements Serializable {
        public long appCountDownEndTime;
        public String buttonHref;
        public String buttonText;
        public int countDown;
        public int id;
        public int rows;
        public String style;
        public String title;
        /** Set when the list's header offers watching an ad for ad-free reading. */
        public AdFreeHeaderDto adFreeHeader;
    }

    /**
     * Holds no fields, so only whether adFreeHeader is null carries meaning.
     */
    public static class AdFreeHeaderDto implements Serializable {
    }

    public static class BannerDto implements Serializable {
        public String href;
        public String img;
        public String sensorsData;
        public int timer;
    }

    public static class TagInfo implements Serializable {
        public String tagName;
    }

    /**
     * Colors and opacity are kept as strings, not as parsed numbers.
     */
    public static class CornerMarkDto implements Serializable {
        public String backColor;
        public String backOpacity;
        public String foreColor;
        public String text;
    }

    public static class BookListTagDto implements Serializable {
        public String href;
        public String tagName;
    }
}
