/*
 * One recommended book: an int BookId and a Title.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class RecomsData implements Serializable {
    public int BookId;
    public String Title;
}
