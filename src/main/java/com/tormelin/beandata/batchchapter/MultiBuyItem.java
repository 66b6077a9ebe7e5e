/*
 * Serializable pair of a name and a downloadUrl; MultiBuyResponse lists these.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;

public class MultiBuyItem implements Serializable {
    public String downloadUrl;
    public String name;
}
