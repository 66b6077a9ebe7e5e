/*
 * Serializable wrapper that holds one BookModule in its module field.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class BookModuleWrapper implements Serializable {
    public BookModule module;
}
