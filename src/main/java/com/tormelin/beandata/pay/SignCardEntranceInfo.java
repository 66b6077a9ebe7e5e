/*
 * Field-less Serializable type; Action_20018_Response holds one as newSignCardEntranceInfo.
 */
package com.tormelin.beandata.pay;

import java.io.Serializable;

public class SignCardEntranceInfo implements Serializable {
}
