/*
 * Callback that receives a ConstraintLayout Group, declared non-null.
 */
package com.tormelin.kotlin.common;

import androidx.constraintlayout.widget.Group;

import annotations.NotNull;

public interface GroupCallback {
    void onGroup(@NotNull Group group);
}
