/*
 * One row of Response_20006.items: book id, name, author, image and action url.
 */
package com.tormelin.beandata.pay;

import java.io.Serializable;

public class AutoBuyItem implements Serializable {
    public String ActionUrl;
    public String AuthorName;
    public int BookId;
    public String BookImg;
    public String BookName;
}
