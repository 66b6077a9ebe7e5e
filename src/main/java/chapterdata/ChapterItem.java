package chapterdata;

import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.common.ChapterLoader;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.WaterMark;

/** One chapter of a book's chapter list (1007), at its place in the whole list. */
public class ChapterItem {
    public final ContentResponse.PandaChapterInfoForBinary binary;
    /** Index of the chapter in the whole book. */
    public final int index;
    /** The chapter's watermark from the same list response. */
    public WaterMark detail;
    /** The chapter file once it is on disk. */
    public String filePath;

    public ChapterItem(ContentResponse.PandaChapterInfoForBinary binary, int index) {
        this.binary = binary;
        this.index = index;
    }

    /** The chapter zip named by the chapter name: /download/<book>/<name>.zip. */
    public String getDownloadPath(String bookId) {
        return folder(bookId) + StringUtils2.removeIllegalChars(binary.name) + ".zip";
    }

    /** The chapter zip named by the chapter id: /download/<book>/<id>.zip. */
    public String getCacheFile(String bookId) {
        return folder(bookId) + binary.id + ".zip";
    }

    /** The chapter file already cached under either name, or null. */
    public String findLocalFile(String bookId) {
        String file = ChapterLoader.findCachedFile(getCacheFile(bookId));
        return file != null ? file : ChapterLoader.findCachedFile(getDownloadPath(bookId));
    }

    private static String folder(String bookId) {
        return "/download/" + StringUtils2.removeIllegalChars(bookId) + "/";
    }
}
