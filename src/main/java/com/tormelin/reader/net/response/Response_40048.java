/*
 * Serializable holder of a canLottery flag, an awardLog string and a Response_40048_Items list.
 */
package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.Response_40048_Items;
import java.io.Serializable;
import java.util.List;

public class Response_40048 implements Serializable {
    public String awardLog;
    public boolean canLottery;
    public List<Response_40048_Items> items;
}
