/*
 * Title and remark pair listed by Response_3901.DayTaskCarouselInfo.trailerRemarkInfo.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class TrailerRemarkInfo implements Serializable {
    public String trailerRemark;
    public String trailerTitle;
}
