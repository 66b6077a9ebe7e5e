/*
 * Serializable wrapper that holds one ListModuleData in its module field.
 */
package com.tormelin.beandata.list;

import java.io.Serializable;

public class ListModuleWrapper implements Serializable {
    public ListModuleData module;
}
