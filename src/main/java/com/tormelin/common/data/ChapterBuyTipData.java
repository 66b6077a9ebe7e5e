/*
 * A serializable holder with public fields that groups one chapter's info with its index, a file
 * path, a read flag and an OnlineHanderObject.
 */
package com.tormelin.common.data;

import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;

public class ChapterBuyTipData implements Serializable {
    public ContentResponse.PandaChapterInfoForBinary chapter;
    public int chapterIndex;
    public String filePath;
    public boolean isReaded;
    public OnlineHanderObject object;
}
