/*
 * Serializable wrapper whose problemList lists HotProblemRepInfo entries.
 */
package com.tormelin.beandata.message;

import java.io.Serializable;
import java.util.List;

public class GetHostProblemResponse implements Serializable {
    public List<HotProblemRepInfo> problemList;
}
