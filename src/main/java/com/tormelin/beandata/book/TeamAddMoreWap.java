/*
 * Serializable wrapper that holds one TeamAddMore in its teamAddMores field.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class TeamAddMoreWap implements Serializable {
    public TeamAddMore teamAddMores;
}
