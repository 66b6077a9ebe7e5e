/*
 * Svip member info for Action_1201.svipInfo; expireTime is a String.
 */
package com.tormelin.beandata.user;

import java.io.Serializable;

public class UserSvipDto implements Serializable {
    public String expireTime;
    public String ndAction;
    public String ruleText;
    public String title;
}
