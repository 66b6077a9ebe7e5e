/*
 * Serializable holder of a single list, adInfos, of Response_20002_Admob.AdvertiseUnit entries.
 */
package com.tormelin.reader.net.json;

import com.tormelin.beandata.response.Response_20002_Admob;
import java.io.Serializable;
import java.util.List;

public class Response_1035 implements Serializable {
    public List<Response_20002_Admob.AdvertiseUnit> adInfos;
}
