/*
 * Serializable list of LogItem rows, each with name, remark, image and button fields. A row's
 * remarkHighLight lists HighLight entries, and each entry holds one lIGHTS string.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;
import java.util.List;

public class Response_3506 implements Serializable {
    public List<Response_3506.LogItem> logItems;

    public static class LogItem implements Serializable {
        public String btnText;
        public String btnUrl;
        public String imgUrl;
        public String name;
        public String remark;
        public List<HighLight> remarkHighLight;
    }

    public static class HighLight implements Serializable {
        public String lIGHTS;
    }
}
