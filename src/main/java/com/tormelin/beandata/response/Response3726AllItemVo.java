/*
 * Item id, title and an int price for Response3726's lists.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response3726AllItemVo implements Serializable {
    public String itemId;
    public int price;
    public String title;
}
