/*
 * Lists Response90080ReadBackgroundDto entries, each with an int id and mode, two image url
 * strings and a core12Config string held as-is.
 */
package com.tormelin.beandata.read;

import java.io.Serializable;
import java.util.ArrayList;

public class Response90080 implements Serializable {
    public ArrayList<Response90080ReadBackgroundDto> hasBuyReadBackList;

    public static class Response90080ReadBackgroundDto implements Serializable {
        public String core12Config;
        public int id;
        public int mode;
        public String readBackImg;
        public String thumbnailImg;
    }
}
