package com.tormelin.beandata.score;

import java.io.Serializable;
import java.util.List;

public class Response_10008 implements Serializable {
    public boolean hasAppEvaluate;
    public boolean isShow;
    public List<EvaluateTag> tagList;
    /** Sent back as "index" when the dialog pages the tag list. */
    public int index;
    /** The tag list offers a refresh (another page of tags). */
    public boolean hasRefresh;
    /** The coins a rating earns, if the server offers any. */
    public ExtraBonus extraBonus;

    public static class ExtraBonus implements Serializable {
        public String ndaction;
        public String btnStr;
        public String coinsStr;
        public String tips;
    }
}
