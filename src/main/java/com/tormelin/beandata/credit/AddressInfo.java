/*
 * Serializable triple of name, phone and address strings.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    public String address;
    public String name;
    public String phone;
}
