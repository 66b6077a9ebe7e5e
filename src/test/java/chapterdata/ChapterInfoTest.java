/*
 * Robolectric test of a paged ChapterInfo. Each item carries its absolute index in the whole list,
 * so getItem looks items up by that index and not by position in the page. The count comes from
 * the page info and not from the number of loaded items. getUrl picks the base url by the
 * chapter's license: license "0" joins normalBaseUrl with the chapter url, while license "1" goes
 * to the vip url with the chapter and book ids as query values. The asserted paths show that the
 * ':' is dropped from the book id and the '?' from the chapter name.
 */
package chapterdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tormelin.commonlib.AppContext;
import com.tormelin.content.response.ContentResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChapterInfoTest {

    private static ContentResponse.PandaChapterInfoForBinary chapter(String id, String name, String license) {
        ContentResponse.PandaChapterInfoForBinary c = new ContentResponse.PandaChapterInfoForBinary();
        c.id = id;
        c.name = name;
        c.license = license;
        c.url = "/c/" + id;
        return c;
    }

    /** A page of the list starting at chapter 100: lookups by absolute index and id; free and paid urls; paths. */
    @Test
    public void pagedListFindsChaptersAndBuildsTheirUrlsAndPaths() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ContentResponse content = new ContentResponse();
        content.normalBaseUrl = "http://free";
        content.vipBaseUrl = "http://vip/buy";
        content.pageinfo = new ContentResponse.Pagination();
        // Only two items are loaded, but getCount must report 250, the page info's record total.
        content.pageinfo.recordNum = 250;
        ChapterInfo info = new ChapterInfo("b:1");
        info.setContent(content);
        ChapterItem free = new ChapterItem(chapter("7", "One?", "0"), 100);
        ChapterItem paid = new ChapterItem(chapter("8", "Two", "1"), 101);
        info.setItems(new ArrayList<>(Arrays.asList(free, paid)));

        assertSame(paid, info.getItem(101));
        // Index 1 falls outside this page, which holds only indices 100 and 101, so the lookup
        // gives null.
        assertNull(info.getItem(1));
        assertSame(free, info.getItemById("7"));
        assertEquals(250, info.getCount());
        assertEquals("http://free/c/7", info.getUrl(free));
        String vip = info.getUrl(paid);
        assertTrue(vip, vip.startsWith("http://vip/buy") && vip.contains("ChapterId=8") && vip.contains("BookId=b"));
        // The download path uses the chapter name "One?" reduced to "One", while the cache file
        // below uses the chapter id "7".
        assertEquals("/download/b1/One.zip", free.getDownloadPath("b:1"));
        assertEquals("/download/b1/7.zip", free.getCacheFile("b:1"));
    }
}
