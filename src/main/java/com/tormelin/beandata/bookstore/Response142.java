/*
 * Serializable subtype of Response141.BookListViewDto that adds nothing, so it carries one list
 * section's fields.
 */
package com.tormelin.beandata.bookstore;

public class Response142 extends Response141.BookListViewDto {
}
