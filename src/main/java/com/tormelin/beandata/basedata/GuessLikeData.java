/*
 * Serializable wrapper that holds only a list of BookData in its Data field.
 */
package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.List;

public class GuessLikeData implements Serializable {
    public List<BookData> Data;
}
