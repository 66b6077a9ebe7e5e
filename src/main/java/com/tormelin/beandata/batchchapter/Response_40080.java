/*
 * Serializable type with no fields, so an instance carries no data of its own.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;

public class Response_40080 implements Serializable {
}
