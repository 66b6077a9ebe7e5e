/*
 * Two Response3726AllItemVo lists plus a dataMd5 string and an int, not boolean,
 * isShowLocalizedCurrency.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response3726 implements Serializable {
    public ArrayList<Response3726AllItemVo> chargeItems;
    public String dataMd5;
    public int isShowLocalizedCurrency;
    public ArrayList<Response3726AllItemVo> subscriptionItems;
}
