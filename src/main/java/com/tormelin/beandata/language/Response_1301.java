/*
 * Serializable list of nested LangInfo entries, each an int langId with a langName.
 */
package com.tormelin.beandata.language;

import java.io.Serializable;
import java.util.List;

public class Response_1301 implements Serializable {
    public List<Response_1301.LangInfo> langInfoList;

    public static class LangInfo implements Serializable {
        public int langId;
        public String langName;
    }
}
