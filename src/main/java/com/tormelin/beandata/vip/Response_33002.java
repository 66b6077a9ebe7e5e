/*
 * A list of books with a cfgId and a rule text.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;
import java.util.List;

public class Response_33002 implements Serializable {
    public List<Response_33002_Book> books;
    public String cfgId;
    public String rule;
}
