package com.tormelin.content.response;

import java.io.Serializable;

public class BookBasicInfo implements Serializable {
    public String authorName;
    public String bookName;
    public String imgUrl;
}
