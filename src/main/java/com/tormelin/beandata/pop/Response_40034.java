/*
 * Holds a chargeNdaction string and a PopInfo list; each PopInfo pairs an int id and type with
 * image, href and sensorsData strings.
 */
package com.tormelin.beandata.pop;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_40034 implements Serializable {
    public String chargeNdaction;
    public ArrayList<PopInfo> popInfoList;

    public static class PopInfo implements Serializable {
        public String href;
        public int id;
        public String imgSrc;
        public String sensorsData;
        public int type;
    }
}
