package com.tormelin.beandata.shelf;

import com.tormelin.welfare.data.CornerMarkDto;
import java.io.Serializable;

public class BookShelfData implements Serializable {
    public String BookId;
    public String Cover;
    public int Index;
    public String Name;
    public int NewChapterNum;
    public int Type;
    public String authorName;
    public String bookFullText;
    public CornerMarkDto cornerMark;
    public boolean isAddType;
    public boolean isPush;
    public String readHistory;
    public String readNumClient;
    public String readNumText;
    public int totalChapterNum;
    public String updateChapterName;
}
