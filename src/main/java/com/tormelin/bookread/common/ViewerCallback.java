/*
 * Defines a callback that both orders values of type T, as a Comparator, and can be told to
 * refresh.
 */
package com.tormelin.bookread.common;

import java.util.Comparator;

public interface ViewerCallback<T> extends Comparator<T> {

    void refresh();

}
