/*
 * Serializable response type that declares no fields of its own.
 */
package com.tormelin.content.response;

import java.io.Serializable;

public class Response_1033 implements Serializable {
}
