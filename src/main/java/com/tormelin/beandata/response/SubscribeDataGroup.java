/*
 * Groups two lists: bonus cards of the Response_3708.CardInfo type and svip items of the
 * StoreSvipDto type.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.List;

public class SubscribeDataGroup implements Serializable {
    public List<Response_3708.CardInfo> chargeBonuses;
    public List<StoreSvipDto> vipItem;
}
