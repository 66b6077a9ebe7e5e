/*
 * Empty class with no members or behavior.
 */
package com.tormelin.reader.pop;

public class PopStub {
}
