/*
 * Reward task text with a link.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;

public class VipRewardTask implements Serializable {
    public String _title;
    public String link;
    public String subTitle;
    public String title;

    /**
     * Returns title, not _title.
     */
    public String getTitle() { return title; }
}
