package com.tormelin.beandata.response;

import java.io.Serializable;

public class SubscribeDataGroup implements Serializable {
    public String chargeBonuses;
    public String vipItem;
}
