package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response145 implements Serializable {
    public Response145.ChangeBook changeBook;
    public String channel;
    public int schemeId;

    public static class EndChapterBookInfoDto implements Serializable {
        public String firstChapterName;
        public String firstChapterUrl;
    }

    public static class ChangeBook implements Serializable {
        public String startReadingHref;
    }
}
