/*
 * Empty Serializable base type that declares no fields or methods.
 */
package com.tormelin.reader.net.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
}
