/*
 * Only a list of PandaAdvInfo, named by its full package path.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_1012 implements Serializable {
    public ArrayList<com.tormelin.beandata.response.PandaAdvInfo> pandaAdvInfoList;
}
