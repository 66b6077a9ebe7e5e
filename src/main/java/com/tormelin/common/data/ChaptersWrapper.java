/*
 * A serializable holder with public fields that pairs a book's data with its chapter list and a
 * readNow flag.
 */
package com.tormelin.common.data;


import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;
import java.util.List;

public class ChaptersWrapper implements Serializable {
    public FullBookData bookData;
    public List<ContentResponse.PandaChapterInfoForBinary> chapters;
    public boolean readNow;
}
