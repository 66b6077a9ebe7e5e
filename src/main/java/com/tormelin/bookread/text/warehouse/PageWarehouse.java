/*
 * Contract for the holder of the reader's pages. It keeps a PageList of TextPages, exposes the
 * current page and draw start y, replaces or disposes single pages, and fetches a page by a
 * boolean flag.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.text.textpanel.PageList;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;

public interface PageWarehouse {
    void setPageInfo(TextDraw.PageInfo pageInfo);
    float getDrawYStart();
    void clearPages();
    void refreshPages();
    TextPage getCurrentPage();
    PageList<TextPage> getPageBitmaps();
    void disposePage(TextPage disposedPage);
    void setPage(int position, TextPage page);
    void setFrontPage(int page, TextPage frontPanel);
    void setPageBitmaps(PageList<TextPage> pageList);
    TextPage fetchPage(boolean notBuild);
}
