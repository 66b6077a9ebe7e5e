/*
 * One shelf entry, held in the BookshelfModule lists and in ShelfDataWrapper; its field names keep
 * their mixed case as they stand.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class BookShelfData implements Serializable {
    /**
     * A String, unlike the int bookId of SearchBookData and the int BookId of RecomsData.
     */
    public String BookId;
    public String Cover;
    public int Index;
    public String Name;
    public int NewChapterNum;
    public int Type;
    public String authorName;
    public String bookFullText;
    public com.tormelin.beandata.bookstore.Response141.CornerMarkDto cornerMark;
    public boolean isAddType;
    public boolean isPush;
    /**
     * Typed Object, so a caller must cast it before use.
     */
    public Object readHistory;
    public String readNumClient;
    public String readNumText;
    public int totalChapterNum;
    public String updateChapterName;
}
