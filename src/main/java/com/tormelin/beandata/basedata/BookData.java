/*
 * Serializable book record that mixes display strings, int ids and a nested Chapter. Its
 * cornerMark reuses Response141.CornerMarkDto, so corner badges share one type with the bookstore
 * lists. CardData and GuessLikeData hold lists of these records.
 */
package com.tormelin.beandata.basedata;

import java.io.Serializable;

public class BookData implements Serializable {
    public String Author;
    public int BookId;
    public String Cover;
    public String Img;
    public String Introduction;
    public String Name;
    public String Title;
    public String Url;
    public int cardType;
    public String category;
    public BookData.Chapter chapter;
    public int chapterIndex;
    public com.tormelin.beandata.bookstore.Response141.CornerMarkDto cornerMark;
    public String href;
    public String introduce;
    public String readNumText;
    public String score;
    public String scoreNumber;
    public String trackPosition;

    /**
     * A nested id and name pair for the chapter field; the field stays null until set.
     */
    public static class Chapter implements Serializable {
        public int id;
        public String name;
    }
}
