/*
 * An empty Serializable type whose instances carry no fields or values.
 */
package com.tormelin.localprice.data;

import java.io.Serializable;

public class PriceData implements Serializable {
}
