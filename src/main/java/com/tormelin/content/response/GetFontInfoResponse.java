package com.tormelin.content.response;

import java.io.Serializable;
import java.util.List;

public class GetFontInfoResponse implements Serializable {
    public List<GetFontInfoResponse.FontInfo> fonts;
    public int resultState;

    public static class FontInfo implements Serializable {
        public boolean download;
        public String downloadUrl;
        public String fontName;
        public boolean isSel;
        public boolean isSysDefault;
        public int localRes;
        public String showName;
    }
}
