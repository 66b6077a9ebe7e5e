/*
 * The shelf: two BookShelfData lists, Tops and BookSelves, plus the shelf ad settings.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class BookshelfModule implements Serializable {
    public List<BookShelfData> BookSelves;
    public List<BookShelfData> Tops;
    public boolean langListIsShow;
    public ShelfAdInfo shelfAdInfo;
}
