package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class BookshelfModule implements Serializable {
    public List<BookShelfData> BookSelves;
    public List<BookshelfModule.Top> Tops;
    public boolean langListIsShow;
    public ShelfAdInfo shelfAdInfo;

    public static class Top implements Serializable {}
}
