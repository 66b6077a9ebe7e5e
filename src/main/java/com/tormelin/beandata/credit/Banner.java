package com.tormelin.beandata.credit;

import java.io.Serializable;

public class Banner implements Serializable {
    public String href;
    public String imgUrl;
}
