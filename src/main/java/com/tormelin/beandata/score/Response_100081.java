/*
 * One page of rating tags, with its index and its page info.
 */
package com.tormelin.beandata.score;

import java.io.Serializable;
import java.util.List;

public class Response_100081 implements Serializable {
    public int index;
    public Response_100081.Pageinfo pageinfo;
    public List<EvaluateTag> tagList;

    /**
     * Page number and size as plain ints; no range is enforced here.
     */
    public static class Pageinfo implements Serializable {
        public int pageIndex;
        public int pageSize;
    }
}
