/*
 * Serializable holder of JiFenLogItem entries with their page position and two sum strings, sumAdd
 * and sumConsume.
 */
package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.Response_3506;
import java.io.Serializable;
import java.util.List;

public class Response_3507 implements Serializable {
    public List<com.tormelin.beandata.credit.JiFenLogItem> logItems;
    public Response_3507.Pageinfo pageinfo;
    public String sumAdd;
    public String sumConsume;

    /**
     * Holds only the two ints pageIndex and pageNum.
     */
    public static class Pageinfo implements Serializable {
        public int pageIndex;
        public int pageNum;
    }
}
