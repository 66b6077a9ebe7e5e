/*
 * One entry of StoreSvipDto.allItemIdList, with its own button text, code, item id and subtitle.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class SvipChargeInfoDto implements Serializable {
    public String btnText;
    public int code;
    public String itemId;
    public String subTitle;
}
