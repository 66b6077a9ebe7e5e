/*
 * Holds the reading history as a list of ReadingHistoryItem.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class Response_8102 implements Serializable {
    public List<ReadingHistoryItem> readingHistorys;
}
