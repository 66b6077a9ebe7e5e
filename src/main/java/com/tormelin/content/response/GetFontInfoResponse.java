package com.tormelin.content.response;

import java.io.Serializable;

public class GetFontInfoResponse implements Serializable {
    public String fonts;
    public int resultState;

    public static class FontInfo implements Serializable {
        public boolean download;
        public String downloadUrl;
        public String fontName;
        public boolean isSel;
        public boolean isSysDefault;
        public String localRes;
        public String showName;
    }
}
