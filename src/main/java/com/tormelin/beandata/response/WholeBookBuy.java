/*
 * Price texts for buying a whole book; both prices are Strings, not numbers.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class WholeBookBuy implements Serializable {
    public String description;
    public String originalPrice;
    public String price;
}
