/*
 * The sign push card's content: texts, colours as Strings, images, a link and an int template.
 */
package com.tormelin.beandata.sign;

import java.io.Serializable;

public class SignPushInfo implements Serializable {
    public String backgroundImg;
    public int id;
    public String link;
    public String rightImg;
    public String subTitle;
    public String subTitleColor;
    public int template;
    public String title;
    public String titleColor;
}
