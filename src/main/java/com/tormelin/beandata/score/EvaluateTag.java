/*
 * One rating tag: a long id and a display name.
 */
package com.tormelin.beandata.score;

import java.io.Serializable;

public class EvaluateTag implements Serializable {
    public long id;
    public String name;
}
