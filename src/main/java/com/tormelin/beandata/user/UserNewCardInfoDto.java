/*
 * New-card offer on top of ActiveData: a proportion text, an ndAction and an int total.
 */
package com.tormelin.beandata.user;

import com.tormelin.beandata.response.ActiveData;

public class UserNewCardInfoDto extends ActiveData {
    public String bonusProportion;
    public String ndAction;
    public int total;
}
