/*
 * Serializable task entry with a name, texts, a link, progress text, and hasFinished and
 * hasGetReward flags.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenTaskItem implements Serializable {
    public String description;
    public boolean hasFinished;
    public boolean hasGetReward;
    public int id;
    public String imgUrl;
    public String link;
    public String name;
    public String progress;
}
