/*
 * Wraps SearchData under its single field, module.
 */
package com.tormelin.beandata.search;

import java.io.Serializable;

public class SearchModuleWrapper implements Serializable {
    public SearchData module;
}
