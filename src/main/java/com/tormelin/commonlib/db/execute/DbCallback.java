package com.tormelin.commonlib.db.execute;

/** A database result of any type. */
public interface DbCallback extends QueryCallback<Object> {
}
