package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class ShelfDataWrapper implements Serializable {
    public List<ShelfDataWrapper.Recom> Recoms;
    public String advertiseViewResult;
    public ShelfDataWrapper.BookShelfData bookShelfData;
    public int clientType;
    public String lastShowAd;

    public static class Recom implements Serializable {
        public String BookId;
    }

    public static class BookShelfData implements Serializable {
        public String BookId;
        public boolean isAddType;
        public boolean isPush;
        public String readHistory;
    }
}
