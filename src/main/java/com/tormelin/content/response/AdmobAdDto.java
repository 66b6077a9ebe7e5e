/*
 * Serializable ad slot settings: show type, ad type and unit ID.
 */
package com.tormelin.content.response;

import java.io.Serializable;

public class AdmobAdDto implements Serializable {
    public int adShowType;
    public int adType;
    public String unitID;
}
