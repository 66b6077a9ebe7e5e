/*
 * Outcome of handleLink: whether it acted, and the book id found.
 */
package com.tormelin.reader.common;

public class DeepLinkResult {
    public boolean handled; // 事件是否处理
    public String bookId; // 书籍id
}
