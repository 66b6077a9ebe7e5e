/*
 * An image url and the jumpUrl string paired with it.
 */
package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response_40026_Banner implements Serializable {
    public String imgUrl;
    public String jumpUrl;
}
