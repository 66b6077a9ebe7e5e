/*
 * Serializable entry of name, cover2 image, categoryUrl and trackPosition strings.
 */
package com.tormelin.beandata.classify;

import java.io.Serializable;

public class ClassifyItemData implements Serializable {
    public String categoryUrl;
    public String cover2;
    public String name;
    public String trackPosition;
}
