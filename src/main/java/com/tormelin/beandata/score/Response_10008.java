package com.tormelin.beandata.score;

import java.io.Serializable;
import java.util.List;

public class Response_10008 implements Serializable {
    public boolean hasAppEvaluate;
    public boolean isShow;
    public List<EvaluateTag> tagList;
}
