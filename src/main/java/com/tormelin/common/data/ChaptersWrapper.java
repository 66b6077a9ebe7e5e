package com.tormelin.common.data;

import com.tormelin.beandata.basedata.BookData;
import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;
import java.util.List;

public class ChaptersWrapper implements Serializable {
    public BookData bookData;
    public List<ContentResponse.PandaChapterInfoForBinary> chapters;
    public boolean readNow;
}
