/*
 * Supplies a non-null string for an integer index.
 */
package com.tormelin.extend.data;

import annotations.NotNull;

public interface IndexedStringProvider {
    @NotNull
    String getString(int index);
}
