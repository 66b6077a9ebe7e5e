/*
 * Parses the font list reply into FontInfo items, appending the three strings of each record in
 * wire order. The state and the message are read after the body, or read alone when the opening
 * check fails.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The fonts to download (20008, read by ByteResolver): each a record of name, shown name and download url. */
public class GetFontInfoResponse extends BaseNdData {
    /**
     * Because the list is created here, fonts is empty rather than null when no body is parsed,
     * and parsing twice into the same object appends again.
     */
    public List<GetFontInfoResponse.FontInfo> fonts = new ArrayList<>();

    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            int count = pr.p();
            for (int i = 0; i < count; i++) {
                FontInfo font = new FontInfo();
                pr.u();
                font.fontName = pr.s();
                font.showName = pr.s();
                font.downloadUrl = pr.s();
                pr.v();
                fonts.add(font);
            }
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }

    /**
     * Only fontName, showName and downloadUrl come from the packet; download, isSel, isSysDefault
     * and localRes keep their defaults for callers to set.
     */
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
