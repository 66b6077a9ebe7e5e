/*
 * Serializable titled list of SimpleBookData, used by BookDetailData and Response_90021.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;
import java.util.List;

public class SimilarData implements Serializable {
    public List<SimpleBookData> data;
    public String title;
}
