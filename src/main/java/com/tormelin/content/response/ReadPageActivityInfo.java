/*
 * Serializable reading-page activity entry: its text, link, and black and white icons.
 */
package com.tormelin.content.response;

import java.io.Serializable;

public class ReadPageActivityInfo implements Serializable {
    public String iconBlack;
    public String iconWhite;
    public String info;
    public String link;
}
